/*
 * A pending friend request as read from JSON: the sender's user_id, nick and icon, the message,
 * create_time and talk_id, all as strings. The fields are public and also have setters, so Gson
 * and app code can both fill it. Being Serializable, it can be put into an Intent or Bundle.
 */
package com.zenbeza.social.net.pojo;

import java.io.Serializable;

/**
 * A friend request waiting for an answer (FriendResponse.unauth).
 */
public class ContactsResponse implements Serializable {

	public String user_id;
	public String nick;
	public String icon;
	public String msg;
	public String create_time;
	public String talk_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getTalk_id() {
		return talk_id;
	}

	public void setTalk_id(String talk_id) {
		this.talk_id = talk_id;
	}
}
