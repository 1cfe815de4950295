package com.zenbeza.social.main.chat.util;

import android.content.Context;

/**
 * Small helpers shared by the chat, plaza and sport screens.
 */
public class PetUtils {

	/**
	 * Returns value, or defaultValue when value is null or blank (server fields that were never set).
	 */
	public static String FilterNullString(String value, String defaultValue) {
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		return value;
	}

	/**
	 * dp to px, rounded.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
