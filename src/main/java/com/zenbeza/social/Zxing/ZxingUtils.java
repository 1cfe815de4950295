package com.zenbeza.social.Zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.Hashtable;

/**
 * Reads a QR code (or another barcode) out of a picture.
 */
public class ZxingUtils {

	/** Longest side a picture file is decoded at; larger ones are sampled down. */
	private static final int MAX_SIDE = 1200;

	/**
	 * The code in the picture file at path, or null when the file is no picture or holds no code.
	 */
	public static Result scanningImage(String path) {
		if (path == null || path.equals("")) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		int sampleSize = 1;
		while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return scanningImage(decode(path, options));
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The code in the bitmap, or null when there is none (or no bitmap).
	 */
	public static Result scanningImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(binaryBitmap, hints);
		} catch (NotFoundException e) {
			return null;
		}
	}

	/**
	 * Mends a text whose UTF-8 bytes were read as ISO-8859-1 (codes without a character set hint);
	 * any other text comes back unchanged.
	 */
	public static String recode(String str) {
		if (str == null) {
			return null;
		}
		try {
			if (!Charset.forName("ISO-8859-1").newEncoder().canEncode(str)) {
				return str;
			}
			byte[] bytes = str.getBytes("ISO-8859-1");
			return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
		} catch (UnsupportedEncodingException e) {
			return str;
		} catch (CharacterCodingException e) {
			return str;
		}
	}
}
