/*
 * Checks BaseModel.parseData on raw login-reply bytes: a reply built as JSON, then URL-encoded,
 * then gzipped must come back as a filled LoginResult with no error, and plain JSON bytes must
 * give null and report STATUS_505. The shared callback records in error[0] the status it is called
 * with.
 */
package com.jaltalor.wentianji.sdk.model.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaltalor.wentianji.sdk.bean.account.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

/** The Tianji login reply is gzipped, URL-encoded JSON (BaseModel.parseData). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginReplyParseTest {

	/**
	 * A one-element array lets the anonymous callback write the status; JUnit makes a new instance
	 * for each test, so it starts null each time.
	 */
	private final String[] error = new String[1];
	private final BaseModel.ErrorCallback callback = new BaseModel.ErrorCallback() {
		@Override
		public void onError(String msg, String status, int action) {
			error[0] = status;
		}
	};

	/**
	 * close() must come before toByteArray, because GZIPOutputStream writes its trailer only when
	 * finished.
	 */
	private static byte[] gzip(String text) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return bytes.toByteArray();
	}

	@Test
	public void gzippedReplyGivesLoginResult() throws Exception {
		// The user name has non-ASCII characters and a space, so this checks both the URL-decoding
		// and the UTF-8 handling.
		String json = "{\"status\":\"true\",\"userName\":\"游客 42\",\"isIMEI\":\"true\",\"tjId\":\"t9\","
				+ "\"token\":\"abcdefgh123\",\"uid\":\"42\",\"message\":\"ok\"}";
		LoginResult result = BaseModel.getInstance().parseData(null, gzip(URLEncoder.encode(json, "UTF-8")),
				LoginResult.class, callback, 0);
		assertEquals("true", result.getStatus());
		assertEquals("游客 42", result.getUserName());
		assertEquals("true", result.getIsIMEI());
		assertEquals("t9", result.getTjId());
		assertEquals("abcdefgh123", result.getToken());
		assertEquals("42", result.getUid());
		assertNull(error[0]);
	}

	@Test
	public void replyThatIsNotGzipIsAnError() throws Exception {
		// These bytes lack the gzip header, so decompression fails: parseData returns null and
		// passes STATUS_505 to the callback.
		assertNull(BaseModel.getInstance().parseData(null, "{\"status\":\"true\"}".getBytes("UTF-8"),
				LoginResult.class, callback, 0));
		assertEquals(BaseModel.STATUS_505, error[0]);
	}
}
