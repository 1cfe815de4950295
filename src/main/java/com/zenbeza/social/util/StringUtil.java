package com.zenbeza.social.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class StringUtil {

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String getMD5Str(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			Lug.e("StringUtil", e);
			return "";
		}
	}

	public static String getFileMD5(File file) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md.update(buf, 0, n);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			Lug.e("StringUtil", e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** Random letters and digits (nonces of the pay requests). */
	public static String getRandomString(int length) {
		String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(base.charAt(random.nextInt(base.length())));
		}
		return sb.toString();
	}

	/**
	 * Makes a text safe for URLDecoder.decode: a "%" not followed by two hex digits becomes "%25".
	 */
	public static String processUrlCode(String url) {
		if (url == null) {
			return null;
		}
		return url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
	}

	/** The text, or "" for null. */
	public static String getTextValue(String text) {
		return text == null ? "" : text;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/** "aabbccddeeff" or "aa-bb-..." as the upper-case "AA:BB:CC:DD:EE:FF" that Bluetooth uses. */
	public static String formatBtMac(String mac) {
		if (mac == null) {
			return null;
		}
		String hex = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.US);
		if (hex.length() != 12) {
			return mac.toUpperCase(Locale.US);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 12; i += 2) {
			if (i > 0) {
				sb.append(':');
			}
			sb.append(hex, i, i + 2);
		}
		return sb.toString();
	}

	/** Now as "yyyy-MM-dd HH:mm:ss" (the ctime format of the records). */
	public static String formatCurrDate() {
		return formatCurrDate(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatCurrDate(String pattern) {
		return formatCurrDate(new Date(), pattern);
	}

	/** The day as "yyyyMMdd" (callers parse it as a number). */
	public static String formatCurrDate(Date date) {
		return formatCurrDate(date, "yyyyMMdd");
	}

	public static String formatCurrDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** Today as "yyyy-MM-dd". */
	public static String formatCurrDay() {
		return formatCurrDate(new Date(), "yyyy-MM-dd");
	}

	/** Now as "HH:mm:ss". */
	public static String formatCurrTime() {
		return formatCurrDate(new Date(), "HH:mm:ss");
	}
}
