// Stand-in for com.zhy.http.okhttp.OkHttpUtils (okhttputils): builds requests that run on the served
// okhttp 3 client.
package com.zhy.http.okhttp;

import com.zenbeza.standin.LocalServer;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
	private static OkHttpClient client;

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	/** The one client every request runs on. */
	public static synchronized OkHttpClient getOkHttpClient() {
		if (client == null) {
			client = new OkHttpClient.Builder().addInterceptor(LocalServer.okHttpInterceptor()).build();
		}
		return client;
	}
}
