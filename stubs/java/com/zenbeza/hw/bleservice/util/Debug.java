// Stand-in for the wristband maker's SDK class com.zenbeza.hw.bleservice.util.Debug: the SDK's log.
package com.zenbeza.hw.bleservice.util;

import android.util.Log;

public class Debug {

	public static void logV(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void logBleByTag(String tag, String msg) {
		Log.d("ble " + tag, msg);
	}
}
