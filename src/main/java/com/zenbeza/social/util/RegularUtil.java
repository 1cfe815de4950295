package com.zenbeza.social.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input rules of the account screens (register, forgot password, change password) and the number
 * in a stored height/weight text such as "170cm" or "132lb".
 */
public class RegularUtil {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/** Mainland mobile number: 11 digits starting 13x-19x. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 6 to 16 letters or digits. */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isVaildPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/** The first number in the text, or null when there is none. */
	public static String getHeightOrWeight(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = NUMBER.matcher(text);
		return m.find() ? m.group() : null;
	}
}
