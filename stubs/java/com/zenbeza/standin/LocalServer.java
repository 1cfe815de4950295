package com.zenbeza.standin;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.URI;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the app at this machine's stand-in server (in place of its makers'
 * hosts): the system property zenbeza.server, e.g. -Dzenbeza.server=http://127.0.0.1:8080.
 * When it is set, rewrite() turns every http(s) URL for another host into the same path and query
 * on that server (used by Volley's HurlStack and an OkHttp interceptor); when it is unset URLs stay
 * as they are. The libsns_api stand-in always talks to base().
 */
public class LocalServer {

	public static final String PROPERTY = "zenbeza.server";
	static final String DEFAULT = "http://127.0.0.1:8080";

	/** The stand-in server's base URL (no trailing slash). */
	public static String base() {
		String s = System.getProperty(PROPERTY);
		return s == null || s.isEmpty() ? DEFAULT : s.replaceAll("/+$", "");
	}

	public static String rewrite(String url) {
		String s = System.getProperty(PROPERTY);
		if (s == null || s.isEmpty() || url == null || !url.matches("(?i)https?://.*"))
			return url;
		try {
			URI u = new URI(url.replace(" ", "%20"));
			URI to = new URI(base());
			if (to.getHost().equalsIgnoreCase(u.getHost()) && to.getPort() == u.getPort())
				return url;
		} catch (Exception e) {
			// not a URI java can read: rewrite by text below
		}
		String rest = url.replaceFirst("(?i)^https?://[^/?#]*", "");
		return base() + (rest.startsWith("/") || rest.isEmpty() ? rest : "/" + rest);
	}

	/** For Volley: new HurlStack(LocalServer.volleyRewriter()). */
	public static HurlStack.UrlRewriter volleyRewriter() {
		return new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				// Android's HTTP stack percent-encodes what a URL may not hold raw (e.g. a JSON
				// value or Chinese text in the query); java.net sends it as is and the server refuses it.
				StringBuilder sb = new StringBuilder();
				String url = rewrite(originalUrl);
				for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
					int c = url.codePointAt(i);
					if (c > 0x7f || c == '"' || c == '{' || c == '}' || c == ' ') {
						for (byte b : new String(Character.toChars(c)).getBytes(java.nio.charset.StandardCharsets.UTF_8))
							sb.append(String.format("%%%02X", b & 0xff));
					} else {
						sb.appendCodePoint(c);
					}
				}
				return sb.toString();
			}
		};
	}

	/** For OkHttp: new OkHttpClient.Builder().addInterceptor(LocalServer.okHttpInterceptor()). */
	public static Interceptor okHttpInterceptor() {
		return new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request r = chain.request();
				String to = rewrite(r.url().toString());
				return chain.proceed(to.equals(r.url().toString()) ? r : r.newBuilder().url(to).build());
			}
		};
	}
}
