/*
 * Answers whether the context has an active network that reports itself connected, querying
 * ConnectivityManager afresh on each call; a missing service or no active network counts as
 * offline.
 */
package com.zenbeza.social.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the phone has a working network connection.
 */
public class ConnectivityReceiver {

	private final Context context;

	public ConnectivityReceiver(Context context) {
		this.context = context;
	}

	public boolean hasConnection() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
