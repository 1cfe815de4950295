// Stand-in for the wristband maker's SDK class com.zenbeza.hw.bleservice.util.Keeper: what the SDK
// remembers about the bound band (and the transit card in it), kept in the app's shared preferences.
// The SDK reconnects to the band whose address is stored here.
package com.zenbeza.hw.bleservice.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Keeper {

	private static final String PREFS = "zenbeza_ble_keeper";
	private static final String MAC = "bind_mac";
	private static final String NAME = "bind_name";
	private static final String TYPE = "device_type";
	private static final String ROM = "rom_version";
	private static final String PROTOCOL = "protocol_version";
	private static final String OLD_PROTOCOL = "old_protocol";
	private static final String LIGHT = "band_light_color";
	private static final String CARD_NO = "bind_card_no";
	private static final String HAS_BIND = "user_has_bind_band";

	private static SharedPreferences sp(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getBindDeviceMacAddress(Context context) {
		return sp(context).getString(MAC, "");
	}

	public static void setBindDeviceMacAddress(Context context, String mac) {
		sp(context).edit().putString(MAC, mac).commit();
	}

	public static String getBindDeviceName(Context context) {
		return sp(context).getString(NAME, "");
	}

	public static void setBindDeviceName(Context context, String name) {
		sp(context).edit().putString(NAME, name == null ? "" : name).commit();
	}

	public static String getDeviceType(Context context) {
		return sp(context).getString(TYPE, "");
	}

	public static void setDeviceType(Context context, String type) {
		sp(context).edit().putString(TYPE, type == null ? "" : type).commit();
	}

	/** Numeric text, "0" when unknown. */
	public static String getDeviceRomVersion(Context context) {
		return sp(context).getString(ROM, "0");
	}

	public static void setDeviceRomVersion(Context context, String romVersion) {
		sp(context).edit().putString(ROM, romVersion).commit();
	}

	public static String getProtocolVersion(Context context) {
		return sp(context).getString(PROTOCOL, "0");
	}

	public static void setProtocolVersion(Context context, String protocolVersion) {
		sp(context).edit().putString(PROTOCOL, protocolVersion).commit();
	}

	public static boolean getChangeToOldProtocol(Context context) {
		return sp(context).getBoolean(OLD_PROTOCOL, false);
	}

	public static void setChangeToOldProtocol(Context context, boolean oldProtocol) {
		sp(context).edit().putBoolean(OLD_PROTOCOL, oldProtocol).commit();
	}

	public static int getBandLightColor(Context context) {
		return sp(context).getInt(LIGHT, 0);
	}

	public static void setBandLightColor(Context context, int color) {
		sp(context).edit().putInt(LIGHT, color).commit();
	}

	public static void setUserHasBindBand(Context context, boolean hasBind) {
		sp(context).edit().putBoolean(HAS_BIND, hasBind).commit();
	}

	public static String getBindCardNo(Context context) {
		return sp(context).getString(CARD_NO, "");
	}

	public static void setBindCardNo(Context context, String cardNo) {
		sp(context).edit().putString(CARD_NO, cardNo).commit();
	}

	/** Cached balance text of one card, "" when none is cached. */
	public static String getKeyCardBalance(Context context, String cardNo) {
		return sp(context).getString("card_balance_" + cardNo, "");
	}

	public static void setKeyCardBalance(Context context, String cardNo, String balance) {
		sp(context).edit().putString("card_balance_" + cardNo, balance).commit();
	}

	/** Forgets the bound band (the cached card balances stay). */
	public static void clearBindDeviceMessage(Context context) {
		sp(context).edit().remove(MAC).remove(NAME).remove(TYPE).remove(ROM).remove(PROTOCOL).remove(OLD_PROTOCOL)
				.remove(LIGHT).remove(CARD_NO).commit();
	}
}
