package com.zenbeza.social.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.zenbeza.standin.LocalServer;

/**
 * The one Volley queue of the app, built on the application context at the first call.
 */
public class SingleRequestManager {

	private static SingleRequestManager instance;
	private final RequestQueue requestQueue;

	private SingleRequestManager(Context context) {
		// URLs go to the stand-in server when the zenbeza.server setting is on (LocalServer)
		requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(LocalServer.volleyRewriter()));
	}

	public static synchronized SingleRequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new SingleRequestManager(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		requestQueue.add(request);
	}
}
