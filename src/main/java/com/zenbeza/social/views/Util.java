/*
 * Converts dp to whole pixels using the display density, so 10 dp at density 1.5 gives 15 px, and
 * the int cast truncates fractions.
 */
package com.zenbeza.social.views;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
	/**
	 * dp转换为px
	 */
	public static int dpToPx(Resources res, int dp) {

		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, res.getDisplayMetrics());

	}
}
