package com.zenbeza.social.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.watch.WatchFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The watch's alarms pushed while the app is in front open alarm dialogs naming the watch, with ring and
 * vibration (fence, low battery, taken off); admin changes are told; in the background an alarm is a notification;
 * an unbind goes back to binding.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchAlarmTest extends WatchFlowTest {

	@Test
	public void alarmsAsDialogsOrNotifications() throws Exception {
		watchOf(true);
		// the watch's low-battery remind and fall-off alarm are on (silent mode off); its settings screen reads them
		watch.settings.put("remind", "1");
		watch.settings.put("mode", "0");
		watch.settings.put("falloff", "1");
		openHome();
		open(press(R.id.watch_main_setting), MyDeviceSetting.class);
		waitFor(() -> app.getSharedPreferences("fall_off", 0).getBoolean(IMEI, false)
				&& StorageUtil.readSerialObject(app, me.uid + "_" + IMEI + "_RemindModeJson") != null);
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

		report("alarm", "fence-warn", "warnType", "out", "t", String.valueOf(System.currentTimeMillis() / 1000));
		assertEquals("Tom left a fence at", content(open(alarm(), AlarmFenceDialogActivity.class)).substring(0, 19));

		report("eqp", "20");
		AlarmBatteryDialogActivity battery = open(alarm(), AlarmBatteryDialogActivity.class);
		assertEquals(IMEI + ": battery below 30%, now 20%", content(battery));
		assertTrue(shadowOf(vibrator).isVibrating());

		report("alarm", "falloff", "t", String.valueOf(System.currentTimeMillis() / 1000));
		assertEquals("Tom has been taken off", content(open(alarm(), AlarmFallOffDialogActivity.class)));

		report("alarm", "admin", "isAdmin", "0");
		waitFor(() -> "The admin of Tom has changed".equals(ShadowToast.getTextOfLatestToast()));

		// with another app in front, the alarm is a notification
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		report("alarm", "falloff", "t", String.valueOf(System.currentTimeMillis() / 1000));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		assertEquals("Tom has been taken off",
				shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

		// unbound from the watch, the app goes back to binding one
		report("alarm", "unbind");
		assertEquals(RebindActivity.class.getName(), alarm().getComponent().getClassName());
	}

	private Intent alarm() throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String content(Activity dialog) {
		return ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString();
	}
}
