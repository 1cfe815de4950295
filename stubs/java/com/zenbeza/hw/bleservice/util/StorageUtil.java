// Stand-in for the wristband maker's SDK class com.zenbeza.hw.bleservice.util.StorageUtil: file
// checks before a firmware update.
package com.zenbeza.hw.bleservice.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class StorageUtil {

	/** Hex MD5 of the file, or null when it cannot be read. */
	public static String getFileMD5(String path) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					md.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return Helper.bytesToNoSpaceHexString(md.digest()).toLowerCase();
		} catch (Exception e) {
			return null;
		}
	}
}
