/*
 * Result codes for server replies: NO_ERROR is an int while the failure codes are Strings, so each
 * must be compared against a value of the same type.
 */
package com.zenbeza.social.watch.http;

public class Errors {

	public static final int NO_ERROR = 0;
	public static final String REQUEST_FIAL = "-1000";// 请求失败
	public static final String SERVER_CANNOT_USE = "10";
	public static final String INVAILD_SEESIONID = "27";//seessionid 失效
	
	
}
