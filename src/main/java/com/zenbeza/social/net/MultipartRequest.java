/*
 * Builds a multipart/form-data POST body by hand and delivers the reply as a string.
 * getBodyContentType and getBody use the same BOUNDARY, fixed once when the class loads, so every
 * request in a process shares it. The body holds the text fields first, then the optional file,
 * then the closing boundary. Volley calls getBody when it sends the request.
 */
package com.zenbeza.social.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A multipart/form-data POST of text fields and one file; the reply body goes to the listener as text.
 */
public class MultipartRequest extends Request<String> {

	/**
	 * The time suffix makes the boundary unlikely to appear inside a value or file. The header and
	 * the body must use the same string, or the server cannot split the parts.
	 */
	private static final String BOUNDARY = "----ZenbezaFormBoundary" + System.currentTimeMillis();
	private final Response.Listener<String> listener;
	private final String filePartName;
	private final File file;
	private final HashMap<String, String> params;

	public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
			String filePartName, File file, HashMap<String, String> params) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.filePartName = filePartName;
		this.file = file;
		this.params = params;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// Each field becomes one part: a boundary line, its header, a blank line, then the
			// value and CRLF. Names and values are written as UTF-8 without escaping.
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					write(bos, "--" + BOUNDARY + "\r\n");
					write(bos, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
					write(bos, e.getValue() + "\r\n");
				}
			}
			if (file != null) {
				write(bos, "--" + BOUNDARY + "\r\n");
				// Example: filePartName "avatar" and a file a.jpg give name="avatar";
				// filename="a.jpg".
				write(bos, "Content-Disposition: form-data; name=\"" + filePartName + "\"; filename=\""
						+ file.getName() + "\"\r\n");
				write(bos, "Content-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(file);
				try {
					// The file is copied in 8 KB chunks, but the whole body is held in memory, so
					// its size grows with the file.
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						bos.write(buf, 0, n);
					}
				} finally {
					// Closed in finally, so a read error still releases the file.
					in.close();
				}
				// CRLF ends the file part before the closing boundary line.
				write(bos, "\r\n");
			}
			// The trailing "--" marks the last boundary.
			write(bos, "--" + BOUNDARY + "--\r\n");
		} catch (IOException e) {
			// Any I/O error, such as a missing file, is rethrown as AuthFailureError because
			// getBody's signature allows only that checked exception.
			throw new AuthFailureError("cannot read " + file, e);
		}
		return bos.toByteArray();
	}

	private static void write(ByteArrayOutputStream bos, String s) throws IOException {
		bos.write(s.getBytes("UTF-8"));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String body;
		try {
			// The charset comes from Content-Type, with UTF-8 when none is given; an unknown
			// charset name falls back to the platform default.
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			body = new String(response.data);
		}
		// Never reports an error here: every reply that Volley passes in is delivered as text.
		return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
