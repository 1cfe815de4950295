package com.zenbeza.standin.sns;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbeza.standin.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Part of the libsns_api stand-in: form posts to the stand-in server (LocalServer.base()), and the
 * callbacks the real library makes, className.methodName(int msg, String json) on the class named in
 * the call, answered later from the library's own thread.
 */
class Net {

	static final Gson GSON = new Gson();
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "sns_api-callback");
		t.setDaemon(true);
		return t;
	});

	/** POSTs name/value pairs to base()/path and returns the body (also of an error status). */
	static String post(String path, Object... kv) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(String.valueOf(kv[i]), "UTF-8")).append('=')
					.append(URLEncoder.encode(kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(LocalServer.base() + "/" + path).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(15000);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream os = c.getOutputStream();
		os.write(form.toString().getBytes(StandardCharsets.UTF_8));
		os.close();
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return in == null ? "" : new String(read(in), StandardCharsets.UTF_8);
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			bo.write(b, 0, n);
		in.close();
		return bo.toByteArray();
	}

	/** error_code of a reply, -1 when it has none; a list (the sport records) is a success. */
	static int errorCode(String json) {
		if (json.trim().startsWith("["))
			return 0;
		try {
			JsonObject o = JsonParser.parseString(json).getAsJsonObject();
			return o.has("error_code") ? o.get("error_code").getAsInt() : -1;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static void later(Runnable r) {
		WORKER.execute(r);
	}

	/** Calls back className.methodName(msg, json); className is in slash form. No name, no call. */
	static void callback(String className, String methodName, int msg, String json) {
		if (className == null || methodName == null || className.isEmpty() || methodName.isEmpty())
			return;
		try {
			Class<?> k = Class.forName(className.replace('/', '.'), true, Net.class.getClassLoader());
			Method m = k.getMethod(methodName, int.class, String.class);
			m.invoke(null, msg, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The async pattern of most natives: posts to path on the worker thread, then calls back with
	 * 0 and the reply when its error_code is 0, else -1 (and {"error_code":-1} when unreachable).
	 */
	static int forward(final String path, final String className, final String methodName, final Object... kv) {
		later(() -> {
			String reply;
			try {
				reply = post(path, kv);
			} catch (IOException e) {
				reply = "{\"error_code\":-1}";
			}
			callback(className, methodName, errorCode(reply) == 0 ? 0 : -1, reply);
		});
		return 0;
	}

	/** The sync pattern: the reply of path, or null when the server has no answer. */
	static String fetch(String path, Object... kv) {
		try {
			String reply = post(path, kv);
			return errorCode(reply) == 0 || !reply.trim().startsWith("{") ? reply : null;
		} catch (IOException e) {
			return null;
		}
	}
}
