package com.zenbeza.social.main.chat.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size of a file or of a folder (all files below it) as a plain number string in the unit asked for.
 */
public class FileSizeUtil {
	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/**
	 * @param filePath file or folder
	 * @param sizeType 1 = B, 2 = KB, 3 = MB, 4 = GB
	 * @return the size with two decimals, e.g. "12.50"; "0.00" when the path does not exist
	 */
	public static String getFileOrFilesSize(String filePath, int sizeType) {
		long blockSize = 0;
		if (filePath != null) {
			blockSize = getSize(new File(filePath));
		}
		return formatFileSize(blockSize, sizeType);
	}

	private static long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] list = file.listFiles();
		if (list != null) {
			for (File f : list) {
				size += getSize(f);
			}
		}
		return size;
	}

	private static String formatFileSize(long size, int sizeType) {
		double value;
		switch (sizeType) {
		case SIZETYPE_B:
			value = size;
			break;
		case SIZETYPE_KB:
			value = size / 1024d;
			break;
		case SIZETYPE_MB:
			value = size / 1048576d;
			break;
		case SIZETYPE_GB:
			value = size / 1073741824d;
			break;
		default:
			value = size;
		}
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
