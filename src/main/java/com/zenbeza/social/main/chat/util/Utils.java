package com.zenbeza.social.main.chat.util;

import android.content.Context;

/**
 * Size helpers for the wheel pickers.
 */
public class Utils {

	/**
	 * dp to px, rounded.
	 */
	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
