package com.zenbeza.social.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One short toast reused for every message, so a new text replaces the one on screen.
 * A null context (several callers pass one) falls back to the application context.
 */
public class ToastUtil {

	private static Toast toast;
	private static Context appContext;

	public static void showTextToast(Context context, String msg) {
		if (context != null) {
			appContext = context.getApplicationContext();
		}
		if (appContext == null) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public static void showTextToast(Context context, int resId) {
		Context c = context != null ? context : appContext;
		if (c != null) {
			showTextToast(c, c.getString(resId));
		}
	}
}
