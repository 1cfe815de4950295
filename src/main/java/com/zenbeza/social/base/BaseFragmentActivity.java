/*
 * Registers each fragment-hosting screen on the shared AppManager stack from onCreate until
 * onDestroy. On resume, it reapplies the saved language when the shared
 * BaseActivity.isChangeLanuage flag is set.
 */
package com.zenbeza.social.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenbeza.social.AppManager;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.PreferenceUtils;

/**
 * Base of the screens that hold support fragments; same duties as BaseActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (BaseActivity.isChangeLanuage) {
			// The flag is cleared before the language is applied, so later resumes skip this until
			// the flag is set again.
			BaseActivity.isChangeLanuage = false;
			DeviceUtils.changeLanguage(PreferenceUtils.getPrefInt(this, "sys_lang_select", 0), this);
		}
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
