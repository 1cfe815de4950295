package com.jaltalor.wentianji.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Device facts sent with the Tianji login.
 */
public class AppUtils {

	/**
	 * A stable id of this device (the Android id; apps may no longer read the IMEI).
	 */
	public static String getImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * First IPv4 address of this device that is not the loopback, "" when there is none.
	 */
	public static String getPhoneIp(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			Logger.w("AppUtils", e.toString());
		} catch (NullPointerException e) {
			Logger.w("AppUtils", e.toString());
		}
		return "";
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
