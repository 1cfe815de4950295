/*
 * A mutable holder of one account's login state. Only token and uid have getters, so the other
 * fields are set and then read back only through toString.
 */
package com.jaltalor.wentianji.sdk.bean.account;

/**
 * Login state of the Tianji account (tourist or user) kept by TianjiSDK and used to sign the
 * web page URLs (uid + token).
 */
public class TianjiToken {
	private String loginname;
	private String nickname;
	/**
	 * Both flags start false, so a token that was never filled prints loggedIn=false and
	 * imei=false.
	 */
	private boolean loggedIn;
	private boolean imei;
	private String tjId;
	private String token;
	private String uid;
	private String logintype;

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setImei(boolean imei) {
		this.imei = imei;
	}

	public void setTjId(String tjId) {
		this.tjId = tjId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setLogintype(String logintype) {
		this.logintype = logintype;
	}

	@Override
	public String toString() {
		// uid is printed, but the token is left out of this text.
		return "TianjiToken{loginname=" + loginname + ", nickname=" + nickname + ", loggedIn=" + loggedIn + ", imei=" + imei
				+ ", tjId=" + tjId + ", uid=" + uid + ", logintype=" + logintype + "}";
	}
}
