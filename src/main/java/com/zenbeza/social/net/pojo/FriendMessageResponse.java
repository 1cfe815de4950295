/*
 * A friend as read from JSON: uid, nick, alias and icon, all as strings. It has getters only; Gson
 * fills the public fields.
 */
package com.zenbeza.social.net.pojo;

import java.io.Serializable;

/**
 * A friend in the friend list (FriendResponse.friend).
 */
public class FriendMessageResponse implements Serializable {

	public String uid;
	public String nick;
	public String alias;
	public String icon;

	public String getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}

	public String getAlias() {
		return alias;
	}

	public String getIcon() {
		return icon;
	}
}
