package com.zenbeza.social.main.chat.util;

import java.io.UnsupportedEncodingException;

/**
 * Turns Chinese names into pinyin initials for the A-Z contact lists ("张三" gives "zs"). Level-1
 * GB2312 characters (the 3755 common ones) are stored in pinyin order, so the code range a
 * character falls in gives its initial. Other characters are kept as they are (letters stay
 * letters; rare characters, digits and signs then sort under "#").
 */
public class CharacterParser {

	/** First GB2312 code of each initial; the last entry ends the level-1 block. */
	private static final int[] CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final char[] INITIALS = "abcdefghjklmnopqrstwxyz".toCharArray();

	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * @return the text with each common Chinese character replaced by its lower-case pinyin initial
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			char initial = convert(c);
			buffer.append(initial != 0 ? initial : c);
		}
		return buffer.toString();
	}

	/** Pinyin initial of one character, 0 when it is not a level-1 GB2312 character. */
	private char convert(char c) {
		if (c < 0x80) {
			return 0;
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
		if (bytes.length != 2) {
			return 0;
		}
		int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		for (int i = 0; i < INITIALS.length; i++) {
			if (code >= CODES[i] && code < CODES[i + 1]) {
				return INITIALS[i];
			}
		}
		return 0;
	}
}
