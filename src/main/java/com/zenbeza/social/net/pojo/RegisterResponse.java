/*
 * Adds a public user_id String to the shared base response; it has no accessors and is read
 * directly.
 */
package com.zenbeza.social.net.pojo;

public class RegisterResponse extends BaseResponseObject {
	public String user_id;
}
