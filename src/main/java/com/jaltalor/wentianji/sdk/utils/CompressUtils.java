package com.jaltalor.wentianji.sdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * The Tianji server gzips its replies.
 */
public class CompressUtils {

	/**
	 * @return the gunzipped bytes as UTF-8 text, null when they are not gzip data
	 */
	public static String strByteUnCompress(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		try {
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) >= 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Logger.e("CompressUtils", e.toString());
			return null;
		}
	}
}
