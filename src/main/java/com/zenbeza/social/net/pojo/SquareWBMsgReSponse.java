/*
 * Holds one plaza-post comment as plain Serializable data: who wrote it (uid, nick, icon), its
 * text and time, and the two ids that link it into a reply thread. The fields are public and also
 * have getters and setters, so callers may use either; nothing here checks or converts the
 * strings.
 */
package com.zenbeza.social.net.pojo;

import java.io.Serializable;

/**
 * One comment of a plaza post; reply_id/parent_id point at the comment it answers.
 */
public class SquareWBMsgReSponse implements Serializable {

	public String uid;
	public String nick;
	public String icon;
	public String ly_msg;
	public String ct;
	public String parent_id;
	/**
	 * Read together with parent_id to place this comment under the one it answers; nothing here
	 * fills a default, so an id never set stays null.
	 */
	public String reply_id;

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

	public String getLy_msg() {
		return ly_msg;
	}

	public void setLy_msg(String ly_msg) {
		this.ly_msg = ly_msg;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}
}
