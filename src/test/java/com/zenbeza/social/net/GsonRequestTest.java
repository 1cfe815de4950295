/*
 * Feeds GsonRequest's parseNetworkResponse hand-made Volley responses, with no network involved,
 * and checks that a JSON body fills a LoginResponse while a non-JSON body yields a failed Response
 * whose error is a ParseError.
 */
package com.zenbeza.social.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.zenbeza.social.net.pojo.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

	private GsonRequest<LoginResponse> request() {
		// Only parsing is tested, so the URL is never contacted and the other constructor
		// arguments are null.
		return new GsonRequest<LoginResponse>("http://127.0.0.1/sns/login", LoginResponse.class, null, null, null);
	}

	@Test
	public void parsesUtf8ReplyIntoTheClass() throws Exception {
		// The error_text is non-ASCII, so encoding the body as UTF-8 and getting it back unchanged
		// shows the bytes are decoded as UTF-8; error_code becomes an int and the ids stay
		// strings.
		String json = "{\"error_code\":3,\"error_text\":\"密码错误\",\"user_id\":\"1234509876\",\"reply_id\":\"42\"}";
		Response<LoginResponse> r = request().parseNetworkResponse(
				new NetworkResponse(200, json.getBytes("UTF-8"), Collections.<String, String> emptyMap(), false));
		assertTrue(r.isSuccess());
		assertEquals(3, r.result.getError_code());
		assertEquals("密码错误", r.result.getError_text());
		assertEquals("1234509876", r.result.getUser_id());
		assertEquals("42", r.result.getReply_id());
	}

	@Test
	public void brokenReplyIsAParseError() throws Exception {
		// An HTML body with status 200 still fails, since the JSON parse alone decides.
		Response<LoginResponse> r = request().parseNetworkResponse(
				new NetworkResponse(200, "<html>busy</html>".getBytes("UTF-8"), Collections.<String, String> emptyMap(), false));
		assertFalse(r.isSuccess());
		assertTrue(r.error instanceof ParseError);
	}
}
