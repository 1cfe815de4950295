/*
 * Holds the intent extra keys shared between screens and a fixed list of six city names.
 */
package com.zenbeza.social.buscardpay.comm.util;

public class Const {

	public static final String EXTRA_CITY = "city";
	public static final String EXTRA_MONEY = "money";
	public static final String EXTRA_ISFROMPAY = "isFromPay";
	public static String CITY[] = { "深圳", "武汉", "北京", "上海", "杭州", "广州" };
}
