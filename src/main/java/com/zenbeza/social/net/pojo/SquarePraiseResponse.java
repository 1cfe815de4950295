/*
 * One like on a plaza post as read from JSON: uid, nick, icon and ct. It has setters for all four
 * fields but no getter for ct, so ct is read through the public field.
 */
package com.zenbeza.social.net.pojo;

import java.io.Serializable;

/**
 * One like of a plaza post.
 */
public class SquarePraiseResponse implements Serializable {

	public String uid;
	public String nick;
	public String icon;
	public String ct;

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

	public void setCt(String ct) {
		this.ct = ct;
	}
}
