/*
 * A Volley request that decodes the reply body with Gson into clazz and hands the object to
 * listener on delivery. The constructors fix the method, URL, target class and headers.
 * setPostParams has to be called before the queue sends the request, because Volley reads
 * getParams only when it builds the body. A bad encoding or malformed JSON becomes a ParseError
 * for the error listener instead of being thrown.
 */
package com.zenbeza.social.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * A Volley request whose JSON reply (UTF-8) is read by Gson into the given class.
 */
public class GsonRequest<T> extends Request<T> {

	private final Gson gson = new Gson();
	private final Class<T> clazz;
	private final Map<String, String> headers;
	private final Response.Listener<T> listener;
	private Map<String, String> postParams;

	/** A GET request; headers may be null. */
	public GsonRequest(String url, Class<T> clazz, Map<String, String> headers,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(Method.GET, url, clazz, headers, listener, errorListener);
	}

	public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.listener = listener;
	}

	/** The form fields of a POST request. */
	public void setPostParams(Map<String, String> postParams) {
		this.postParams = postParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A null headers argument becomes an empty map, so callers may pass null.
		return headers != null ? headers : Collections.<String, String> emptyMap();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Stays null when setPostParams was never called; Volley then sends no form body.
		return postParams;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, "UTF-8");
			// Cache entries follow the reply's headers. Valid JSON that lacks some fields still
			// succeeds, and Gson leaves those fields at their defaults.
			return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
