/*
 * Reports whether the active network is connected; a missing connectivity service and no active
 * network both give false.
 */
package com.jaltalor.wentianji.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check before a Tianji request.
 */
public class NetworkState {

	public boolean isConneted(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
