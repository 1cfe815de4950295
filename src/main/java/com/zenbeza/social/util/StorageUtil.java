package com.zenbeza.social.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Objects kept as serialized files in the app's private files folder, and the folder for
 * temporary camera pictures.
 */
public class StorageUtil {

	public static Object readSerialObject(Context context, String fileName) {
		return SerializeUtils.deserialization(new File(context.getFilesDir(), fileName).getPath());
	}

	public static void writeSerialObject(Context context, Object obj, String fileName) {
		SerializeUtils.serialization(new File(context.getFilesDir(), fileName).getPath(), obj);
	}

	public static void deleteFile(Context context, String fileName) {
		new File(context.getFilesDir(), fileName).delete();
	}

	/**
	 * True when the path lies inside this app's private data directory, or cannot be resolved.
	 */
	public static boolean isPrivatePath(Context context, String path) {
		try {
			String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
			return new File(path).getCanonicalPath().startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	public static String getProjectDataDirPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "zenbeza" + File.separator + "data");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}
}
