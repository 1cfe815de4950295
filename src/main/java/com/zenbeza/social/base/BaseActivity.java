package com.zenbeza.social.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.zenbeza.social.AppManager;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.PreferenceUtils;

/**
 * Base of the app's screens: sets mContext and application, keeps the screen on the AppManager
 * stack while it lives, tints the status bar when asked, and puts the chosen language back after a
 * page that changed it (isChangeLanuage).
 */
public class BaseActivity extends Activity {

	/** Set by a screen whose web page resets the language; the next resumed screen applies the saved one again. */
	public static boolean isChangeLanuage = false;

	protected Context mContext;
	protected ZenbezaSocialApplication application;

	private int titleViewBackgroundColor = 0;

	/** Colour resource of the status bar; called before super.onCreate. */
	protected void setTitleViewBackgroundColor(int colorResId) {
		titleViewBackgroundColor = colorResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		application = (ZenbezaSocialApplication) getApplication();
		AppManager.getAppManager().addActivity(this);
		if (titleViewBackgroundColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(titleViewBackgroundColor));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isChangeLanuage) {
			isChangeLanuage = false;
			DeviceUtils.changeLanguage(PreferenceUtils.getPrefInt(this, "sys_lang_select", 0), this);
		}
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
