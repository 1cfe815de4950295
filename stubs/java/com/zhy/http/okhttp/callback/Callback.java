// Stand-in for okhttputils' com.zhy.http.okhttp.callback.Callback: turns an okhttp 3 response into T
// (off the main thread) and hears the outcome (on the main thread). See RequestCall.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	/** call is null when no request could be made (a bad URL). */
	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(T response, int id);
}
