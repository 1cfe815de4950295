/*
 * Static helpers that check the location and network state and open the matching system settings
 * screen. setGPS calls isOpenGps and opens the location settings only when neither provider is on.
 * isConn and setNetworkMethod are separate calls: the caller decides when to show the network
 * dialog, whose positive button opens the wireless settings.
 */
package com.zenbeza.social.movementtrack.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.zenbeza.social.R;

/**
 * 运动轨迹用到的GPS与网络状态工具
 */
public class GPSUtil {

	/**
	 * GPS或网络定位是否已打开
	 */
	public static boolean isOpenGps(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Either provider counts, so a phone with only network location on is reported as open
		// even while GPS is off.
		return gps || network;
	}

	/**
	 * 定位未打开时打开系统的定位设置
	 */
	public static void setGPS(Context context) {
		if (!isOpenGps(context)) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// NEW_TASK lets this start from a non-Activity Context such as the application
			// context; without the flag, startActivity throws there.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isConn(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Null means there is no default network; a network that exists but is still connecting
		// also counts as unavailable.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * 提示网络不可用，可进入系统网络设置
	 */
	public static void setNetworkMethod(final Context context) {
		// The dialog is built and shown at once, so context must be an Activity that can show
		// windows.
		new AlertDialog.Builder(context)
				.setMessage(R.string.movement_network_unavailable)
				.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
