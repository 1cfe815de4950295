/*
 * A single static helper, needing only an Application, flips NotificationListener's component
 * state off and then back on; it keeps no state between calls.
 */
package com.zenbeza.social.sport.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

/**
 * 先禁用再启用通知监听组件，使系统重新绑定该服务
 */  
public class RegisNotificationServiceUtil {
	public static void toggleNotificationListenerService(Application app) {
		PackageManager pm = app.getPackageManager();
		pm.setComponentEnabledSetting(
				new ComponentName(app, NotificationListener.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		// The enable call must follow the disable call, or the component ends up disabled.
		// DONT_KILL_APP keeps the app's process running through both changes.
		pm.setComponentEnabledSetting(
				new ComponentName(app, NotificationListener.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

	}

}
