package com.zenbeza.social.main.chat.entity;

import java.io.Serializable;

/**
 * One member of groupMemberListFromCache "member" (JSON keys = field names).
 */
public class SearchGroupBean implements Serializable {

	private String uid;
	private String nick;
	private String icon;
	private String alias;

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

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

}
