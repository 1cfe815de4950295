/*
 * Carries the profile fields the server sends, all as strings with no parsing or range checks, so
 * numbers such as height, weight and age stay in whatever text form the server used. Being
 * Serializable lets it travel inside User's saved file, and personalInfoResponse holds one as
 * well.
 */
package com.zenbeza.social.net.pojo;

import java.io.Serializable;

/**
 * A user's profile as the server sends it; kept inside User.
 */
public class UserResponse implements Serializable {

	public String nick;
	public String icon;
	public String sex;
	public String birthday;
	public String height;
	public String weight;
	public String sign;
	public String location;
	public String m0;
	/**
	 * personalInfoResponse also sends an email at its top level; the two are separate fields, and
	 * nothing here copies one into the other.
	 */
	public String email;
	public String age;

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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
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

	public String getM0() {
		return m0;
	}

	public void setM0(String m0) {
		this.m0 = m0;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAge(String age) {
		this.age = age;
	}
}
