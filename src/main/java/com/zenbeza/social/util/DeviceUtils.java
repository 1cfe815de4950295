package com.zenbeza.social.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenbeza.social.main.ZenbezaSocialApplication;

import java.util.Locale;

public class DeviceUtils {

	/**
	 * Language codes, by the index of R.array.language_array: 0 follows the system, 1 simplified
	 * Chinese, 2 traditional Chinese, 3 English, ... 7 Spanish. Codes up to 2 are the Chinese ones.
	 */
	private static final Locale[] LOCALES = { null, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE,
			Locale.ENGLISH, Locale.JAPANESE, Locale.KOREAN, Locale.FRENCH, new Locale("es") };
	private static final String[] LANG_STRINGS = { null, "zh_CN", "zh_TW", "en", "ja", "ko", "fr", "es" };

	/** Same key as SettingActivity.SETTING_LANG_SELECT_SHARE_KEY. */
	private static final String LANG_KEY = "sys_lang_select";

	/** The saved language code, or for "follow the system" the code of the system language (English when not listed). */
	public static int getLanguageInt(Context context) {
		int lang = PreferenceUtils.getPrefInt(context, LANG_KEY, 0);
		if (lang > 0 && lang < LOCALES.length) {
			return lang;
		}
		return getSystemLanguageInt(Locale.getDefault());
	}

	private static int getSystemLanguageInt(Locale locale) {
		String language = locale.getLanguage();
		if ("zh".equals(language)) {
			String country = locale.getCountry();
			if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
				return 2;
			}
			return 1;
		}
		for (int i = 3; i < LOCALES.length; i++) {
			if (LOCALES[i].getLanguage().equals(language)) {
				return i;
			}
		}
		return 3;
	}

	/** The language as sent to the servers and web pages ("zh_CN", "zh_TW", "en", ...). */
	public static String getLanuageString(Context context) {
		return LANG_STRINGS[getLanguageInt(context)];
	}

	/** Saves the language choice and applies it to the resources of the context and the application. */
	public static void changeLanguage(int lang, Context context) {
		PreferenceUtils.setPrefInt(context, LANG_KEY, lang);
		Locale locale = lang > 0 && lang < LOCALES.length ? LOCALES[lang] : Resources.getSystem().getConfiguration().locale;
		Locale.setDefault(locale);
		applyLocale(context.getResources(), locale);
		if (context.getApplicationContext() != null) {
			applyLocale(context.getApplicationContext().getResources(), locale);
		}
	}

	private static void applyLocale(Resources resources, Locale locale) {
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/** The app's version name; debug builds start with "D". */
	public static String getVersion() {
		Context app = ZenbezaSocialApplication.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Lug.e("DeviceUtils", e);
			return null;
		}
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** Hides the soft keyboard of the activity. */
	public static void InputMethodColse(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Opens the dialer with the number. */
	public static void callUp(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Copies the text to the clipboard. */
	public static void copeTxt(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/** Whether the address is a web video (mp4 and the like). */
	public static boolean isVideoHttpUrl(String url) {
		if (url == null) {
			return false;
		}
		String u = url.toLowerCase(Locale.US);
		int q = u.indexOf('?');
		if (q >= 0) {
			u = u.substring(0, q);
		}
		return u.startsWith("http") && (u.endsWith(".mp4") || u.endsWith(".3gp") || u.endsWith(".mov")
				|| u.endsWith(".avi") || u.endsWith(".flv") || u.endsWith(".m3u8"));
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The phone's profile sent with the bus-card pay requests: "android,<os version>,<model>" in URL-safe characters. */
	public static String getPayUeprof(Context context) {
		return ("android," + Build.VERSION.RELEASE + "," + Build.MODEL).replaceAll("[^A-Za-z0-9._,-]", "_");
	}
}
