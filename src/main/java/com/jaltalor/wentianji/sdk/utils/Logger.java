/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null"
 * instead of passing null on.
 */
package com.jaltalor.wentianji.sdk.utils;

import android.util.Log;

/**
 * Log of the Tianji SDK.
 */
public class Logger {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
