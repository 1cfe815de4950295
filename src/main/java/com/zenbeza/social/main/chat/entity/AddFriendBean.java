/*
 * Serializable holder for a friend-info answer, with fields named like the answer's keys and
 * getters that return them as stored. Only uid, nick, icon, sex, sign and alias have setters; the
 * other fields have getters only.
 */
package com.zenbeza.social.main.chat.entity;

import com.zenbeza.social.net.pojo.BaseResponseObject;

import java.io.Serializable;

/**
 * Answer of sns/friendinfo_get: the user's profile, whether he is a friend ("false" if not),
 * black 1 when black-listed, the remark fields (alias, bz_*) and photos, the URL of his photo-wall background.
 */
public class AddFriendBean extends BaseResponseObject implements Serializable {

	private String uid;
	private String nick;
	private String icon;
	private String sex;
	private String sign;
	private String location;
	/**
	 * A string, not a boolean: "false" means not a friend.
	 */
	private String friend;
	/**
	 * An int, so it stays 0 unless it is set to 1 for a black-listed user.
	 */
	private int black;
	private String alias;
	private String bz_bq;
	private String bz_desc;
	private String bz_phone;
	private String photos;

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getLocation() {
		return location;
	}

	public String getFriend() {
		return friend;
	}

	public int getBlack() {
		return black;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getBz_bq() {
		return bz_bq;
	}

	public String getBz_desc() {
		return bz_desc;
	}

	public String getBz_phone() {
		return bz_phone;
	}

	public String getPhotos() {
		return photos;
	}

}
