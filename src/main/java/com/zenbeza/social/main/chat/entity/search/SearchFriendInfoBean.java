package com.zenbeza.social.main.chat.entity.search;

import java.io.Serializable;

/**
 * A friend found by the local search ("friend").
 */
public class SearchFriendInfoBean implements Serializable {

	private String uid;
	private String nick;
	private String icon;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
