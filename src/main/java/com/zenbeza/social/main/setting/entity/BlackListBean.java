package com.zenbeza.social.main.setting.entity;

import java.io.Serializable;

/**
 * One user on my black list, with the A–Z letter it is sorted and grouped under.
 */
public class BlackListBean implements Serializable {

	private String uid;
	private String nick;
	private String himage;
	private String sortLetters;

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

	public String getHimage() {
		return himage;
	}

	public void setHimage(String himage) {
		this.himage = himage;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
