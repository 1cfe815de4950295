package com.zenbeza.social.util;

import android.content.Context;
import android.widget.Toast;

import com.zenbeza.social.main.ZenbezaSocialApplication;

/**
 * One short toast reused for every message, so a new text replaces the one on screen.
 * A null context (several callers pass one) falls back to the application context.
 */
public class ToastUtil {

	private static Toast toast;

	public static void showTextToast(Context context, String msg) {
		Context app = context != null ? context.getApplicationContext() : ZenbezaSocialApplication.getInstance();
		if (toast == null) {
			toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public static void showTextToast(Context context, int resId) {
		Context app = context != null ? context : ZenbezaSocialApplication.getInstance();
		showTextToast(app, app.getString(resId));
	}
}
