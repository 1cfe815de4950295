package com.zenbeza.social.main.chat.entity.search;

import java.io.Serializable;

/**
 * A group message found by the local search ("group_msg").
 */
public class SearchGroupMsgBean implements Serializable {

	private String gid;
	private String group_title;
	private String nick;
	private String text;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGroup_title() {
		return group_title;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
