/*
 * Holds the fields of one login reply together with the TianjiToken built from it; the bean only
 * carries data, so filling it from the reply and calling setaToken is left to the code that parses
 * the reply.
 */
package com.jaltalor.wentianji.sdk.bean.account;

import com.jaltalor.wentianji.sdk.bean.BaseResult;

/**
 * Reply of the Tianji login (JSON): status "true" on success, the account's ids and token; the
 * token built from it is attached with setaToken.
 */
public class LoginResult extends BaseResult {
	private String status;
	private String message;
	private String isIMEI;
	private String tjId;
	private String token;
	private String uid;
	private String userName;
	/**
	 * This field does not come from the reply text; it stays null until setaToken is called.
	 */
	private TianjiToken aToken;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getIsIMEI() {
		return isIMEI;
	}

	public void setIsIMEI(String isIMEI) {
		this.isIMEI = isIMEI;
	}

	public String getTjId() {
		return tjId;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public TianjiToken getaToken() {
		return aToken;
	}

	public void setaToken(TianjiToken aToken) {
		this.aToken = aToken;
	}

	@Override
	public String toString() {
		// token and aToken are left out of this text, so the printed form shows the ids and the
		// status but no token.
		return "LoginResult{status=" + status + ", message=" + message + ", isIMEI=" + isIMEI + ", tjId=" + tjId
				+ ", uid=" + uid + ", userName=" + userName + "}";
	}
}
