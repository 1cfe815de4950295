// Stand-in for the wristband maker's SDK class com.zenbeza.hw.bleservice.util.Helper: hex text and
// byte arrays.
package com.zenbeza.hw.bleservice.util;

public class Helper {

	/** "5A 19 00 02", for logs. */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02X", bytes[i] & 0xff));
		}
		return sb.toString();
	}

	/** "5A190002". */
	public static String bytesToNoSpaceHexString(byte[] bytes) {
		return bytesToHexString(bytes).replace(" ", "");
	}

	/** "5a190002" or "5A 19 00 02" to bytes. */
	public static byte[] hexToBytesArray(String hex) {
		String s = hex.replace(" ", "");
		byte[] bytes = new byte[s.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
