package com.zenbeza.social.main.chat.entity.search;

import java.io.Serializable;

/**
 * A one-to-one message found by the local search ("friend_msg").
 */
public class SearchFriendMsgBean implements Serializable {

	private String uid;
	private String nick;
	private String icon;
	private String text;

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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
