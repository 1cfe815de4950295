/*
 * Keeps the logged-in account's credentials, contact ids, login type and server profile as one
 * Serializable object, so the whole account, profile included, is written to and read back from
 * the single file at FILENAME. UserResponse has to stay Serializable for that file to hold it.
 */
package com.zenbeza.social.net.pojo;

import com.zenbeza.social.main.ZenbezaSocialApplication;

import java.io.File;
import java.io.Serializable;

/**
 * The logged-in account, kept serialized in FILENAME (null there means logged out).
 * type: 0 own account (phone or email), 1 WeChat, 2 Weibo, 3 QQ.
 */
public class User implements Serializable {

	/**
	 * Built once, when the class loads, from the application's private files directory;
	 * ZenbezaSocialApplication.getInstance() has to return the app by then, or this initializer
	 * throws.
	 */
	public static final String FILENAME = ZenbezaSocialApplication.getInstance()
			.getFilesDir().getPath()
			+ File.separator
			+ "user.ddst";

	private String user_id;
	private String psw;
	private String phone;
	private String email;
	/**
	 * Login kind as listed in the class comment; an unset int reads 0, which is the own-account
	 * case.
	 */
	private int type;
	private UserResponse userResponse;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public UserResponse getUserResponse() {
		return userResponse;
	}

	public void setUserResponse(UserResponse userResponse) {
		this.userResponse = userResponse;
	}
}
