package com.zenbeza.social.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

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

	public static String getProjectDataDirPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "zenbeza" + File.separator + "data");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}
}
