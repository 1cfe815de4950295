package com.zenbeza.social.sport.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音, for text shown on the band (which has no Chinese font).
 */
public class PinYinUtil {

	/**
	 * Each Chinese character becomes its pinyin without tone ("发信息" → "faxinxi"); other
	 * characters stay as they are.
	 */
	public static String getPingYin(String src) {
		Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < src.length(); ) {
			int c = src.codePointAt(i);
			String ch = new String(Character.toChars(c));
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				sb.append(toLatin.transliterate(ch).trim());
			} else {
				sb.append(ch);
			}
			i += Character.charCount(c);
		}
		return sb.toString();
	}
}
