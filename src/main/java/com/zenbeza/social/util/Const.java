package com.zenbeza.social.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.File;

/**
 * Folders of the app: the SnsApi root (messages, logo) in the private files folder, and the
 * record/photo and log folders on external storage.
 */
public class Const {

	private static final String SD_ROOT = Environment.getExternalStorageDirectory().getPath() + File.separator + "zenbeza";

	/** Folder where cropped photos are saved. */
	public static String RECORD_ROOT_PATH = SD_ROOT + File.separator + "photo";

	public static String getRootPath(Context context) {
		return mkdirs(context.getFilesDir().getPath() + File.separator + "sns");
	}

	public static String getMediaPath(Context context) {
		return mkdirs(getRootPath(context) + File.separator + "media");
	}

	public static String getLogParh() {
		return mkdirs(SD_ROOT + File.separator + "log");
	}

	/** Folder for recordings, downloads and temporary pictures; ends with a separator. */
	public static String getRecodeParh() {
		return mkdirs(SD_ROOT + File.separator + "record") + File.separator;
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null ? "" : info.getMacAddress();
	}

	private static String mkdirs(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}
}
