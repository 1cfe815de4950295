// Stand-in for okhttputils' com.zhy.http.okhttp.request.RequestCall: runs a built request on the served
// okhttp 3 client. The callback parses the response off the main thread; onResponse, or onError for a
// transport failure, a bad URL, a non-2xx answer or a parse failure, comes on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {
	private static final Handler main = new Handler(Looper.getMainLooper());

	private final String url;
	private final RequestBody body;
	private final int id;

	public RequestCall(String url, RequestBody body, int id) {
		this.url = url;
		this.body = body;
		this.id = id;
	}

	public <T> void execute(final Callback<T> callback) {
		final Call call;
		try {
			call = OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(url).post(body).build());
		} catch (RuntimeException e) {
			error(callback, null, e);
			return;
		}
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call c, IOException e) {
				error(callback, c, e);
			}

			@Override
			public void onResponse(Call c, Response response) {
				try {
					if (!response.isSuccessful()) {
						error(callback, c, new IOException("HTTP " + response.code()));
						return;
					}
					final T result = callback.parseNetworkResponse(response, id);
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result, id);
						}
					});
				} catch (Exception e) {
					error(callback, c, e);
				} finally {
					response.close();
				}
			}
		});
	}

	private void error(final Callback<?> callback, final Call call, final Exception e) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e, id);
			}
		});
	}
}
