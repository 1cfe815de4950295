package com.zenbeza.social.net.pojo;

/**
 * Reply of sns/info_get: the profile, plus the account's email and phone (m0).
 */
public class personalInfoResponse extends BaseResponseObject {

	public UserResponse user;
	public String email;
	public String m0;

	public String getEmail() {
		return email;
	}

	public String getM0() {
		return m0;
	}
}
