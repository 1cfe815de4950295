package com.zenbeza.social.net.pojo;

/**
 * Whether the account has bound a device: bound 1 yes, 0 no.
 */
public class QueryBindResponse extends BaseResponseObject {

	public int bound;

	public int getBound() {
		return bound;
	}
}
