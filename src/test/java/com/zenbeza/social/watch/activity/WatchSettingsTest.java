package com.zenbeza.social.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenbeza.social.R;
import com.zenbeza.social.main.setting.SettingActivity;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.views.pickerview.lib.WheelView;
import com.zenbeza.social.watch.WatchFlowTest;
import com.zenbeza.social.watch.json.RingModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen shows the watch's settings, the admin changes them (fall-off alarm and low-battery
 * remind switched on, off while never set), and shuts the online watch down; the alarm ring picked, and kept when the
 * ring screen is left; the alarm clock, the limit-call window and the timed boot/shutdown are set, kept by the server
 * (each with its own days) and shown again (a window that ends when it starts is refused).
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest extends WatchFlowTest {

	@Test
	public void adminTurnsSettingsOffAndShutsTheWatchDown() throws Exception {
		watchOf(true);
		watch.settings.put("type", "1");
		watch.settings.put("mode", "1");
		report("ol", "on", "eqp", "70");
		openHome();
		// the settings screen takes the online state the home has stored
		TextView online = (TextView) home.getView().findViewById(R.id.watch_main_tv_online);
		waitFor(() -> online.getText().toString().equals(app.getString(R.string.watch_main_online)));
		MyDeviceSetting settings = open(press(R.id.watch_main_setting), MyDeviceSetting.class);
		ToggleButton limitCall = (ToggleButton) settings.findViewById(R.id.watch_limit_call_mode);
		ToggleButton silent = (ToggleButton) settings.findViewById(R.id.watch_toggle_scene_mode);
		waitFor(() -> limitCall.isChecked() && silent.isChecked());

		limitCall.performClick();
		silent.performClick();
		waitFor(() -> "0".equals(watch.settings.get("type")) && "0".equals(watch.settings.get("mode")));

		settings.findViewById(R.id.rl_watch_device_shutdown).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> watch.ol.equals("off"));
		assertEquals("70", watch.eqp);
	}

	@Test
	public void adminSwitchesOnFallOffAlarmAndLowBatteryRemind() throws Exception {
		watchOf(true); // its settings never set
		openHome();
		MyDeviceSetting settings = open(press(R.id.watch_main_setting), MyDeviceSetting.class);
		String remindFile = me.uid + "_" + IMEI + "_RemindModeJson";
		waitFor(() -> app.getSharedPreferences("fall_off", 0).contains(IMEI)
				&& StorageUtil.readSerialObject(app, remindFile) != null);

		ToggleButton fallOff = (ToggleButton) settings.findViewById(R.id.watch_fall_off_mode);
		assertFalse(fallOff.isChecked());
		fallOff.performClick();
		// the watch is told, then the app alarms when the watch is taken off
		waitFor(() -> app.getSharedPreferences("fall_off", 0).getBoolean(IMEI, false) && "1".equals(watch.settings.get("on")));
		assertEquals("1", watch.settings.get("falloff"));
		settings.findViewById(R.id.watch_toggle_low_battery).performClick();
		assertTrue(PreferenceUtils.getPrefBoolean(app, SettingActivity.SETTING_NOTITOGGLE_SHARE_KEY, false));
		waitFor(() -> "1".equals(watch.settings.get("remind")));
	}

	@Test
	public void aSwitchTheServerRefusesSpringsBack() throws Exception {
		watchOf(true);
		watch.settings.put("mode", "1");
		openHome();
		MyDeviceSetting settings = open(press(R.id.watch_main_setting), MyDeviceSetting.class);
		ToggleButton silent = (ToggleButton) settings.findViewById(R.id.watch_toggle_scene_mode);
		waitFor(() -> silent.isChecked());
		// the admin was handed over on another phone, so the server refuses Ann's change
		synchronized (server.state) {
			watch.members.get(0).admin = "0";
		}
		silent.performClick();
		waitFor(() -> silent.isChecked()
				&& settings.getString(R.string.watch_false).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", watch.settings.get("mode"));
	}

	@Test
	public void ringPickedIsKeptWhenTheRingScreenIsLeft() throws Exception {
		MyDeviceSetting settings = settings();
		String file = me.uid + "_" + IMEI;
		RingActivity ring = ring(settings, "music1");
		ListView rings = (ListView) ring.findViewById(R.id.ringlistview);
		waitFor(() -> rings.getChildCount() == 2);
		rings.getChildAt(1).performClick();
		ring.findViewById(R.id.right_tv).performClick();
		back(settings, ring);
		assertEquals("music2", ((RingModel) StorageUtil.readSerialObject(app, file)).getRingUrl());

		// left by the back key, the ring screen changes nothing
		ring = ring(settings, "music2");
		ring.onBackPressed();
		back(settings, ring);
		assertEquals("music2", ((RingModel) StorageUtil.readSerialObject(app, file)).getRingUrl());
		ring(settings, "music2");
	}

	private Intent ask;

	/** The ring screen from the settings, opened with the ring the settings hold. */
	private RingActivity ring(MyDeviceSetting settings, String now) {
		settings.findViewById(R.id.watch_device_ring).performClick();
		ask = shadowOf(settings).getNextStartedActivity();
		assertEquals(now, ask.getStringExtra("defaultRingUrl"));
		return open(ask, RingActivity.class);
	}

	/** The settings get what the ring screen, finished, returns. */
	private void back(MyDeviceSetting settings, RingActivity ring) {
		assertTrue(ring.isFinishing());
		shadowOf(settings).receiveResult(ask, shadowOf(ring).getResultCode(), shadowOf(ring).getResultIntent());
	}

	@Test
	public void adminSetsTheAlarmClock() throws Exception {
		MyDeviceSetting settings = settings();
		SettingAlarmActivity alarm = open(settings, R.id.watch_device_alarm, SettingAlarmActivity.class,
				R.string.watch_get_alarm_sucess);
		alarm.findViewById(R.id.watch_alarm_time).performClick();
		pick(alarm, 6, 45);
		alarm.findViewById(R.id.watch_tv_workday).performClick();
		alarm.findViewById(R.id.right_tv).performClick();
		waitFor(() -> alarm.isFinishing());
		assertEquals("06:45 1,2,3,4,5", watch.settings.get("clock.time") + " " + watch.settings.get("clock.repeatDate"));

		TextView time = (TextView) open(settings, R.id.watch_device_alarm, SettingAlarmActivity.class,
				R.string.watch_get_alarm_sucess).findViewById(R.id.watch_tv_alarm_time);
		waitFor(() -> time.getText().toString().equals("06:45"));
		// the limit-call window keeps days of its own: none yet
		View monday = open(settings, R.id.rl_watch_limit_call, SettingTimeActivity.class,
				R.string.watch_get_limit_call_sucess).findViewById(R.id.tv_monday);
		assertEquals(R.drawable.watch_week_default, shadowOf(monday.getBackground()).getCreatedFromResId());
	}

	@Test
	public void adminSetsTheLimitCallWindow() throws Exception {
		MyDeviceSetting settings = settings();
		SettingTimeActivity window = open(settings, R.id.rl_watch_limit_call, SettingTimeActivity.class,
				R.string.watch_get_limit_call_sucess);
		window.findViewById(R.id.watch_boot_time).performClick();
		pick(window, 8, 0);
		window.findViewById(R.id.watch_shutdown_time).performClick();
		pick(window, 8, 0);
		window.findViewById(R.id.right_tv).performClick();
		assertEquals(window.getString(R.string.watch_limit_time_tip), ShadowToast.getTextOfLatestToast());

		window.findViewById(R.id.watch_shutdown_time).performClick();
		pick(window, 12, 30);
		window.findViewById(R.id.tv_monday).performClick();
		window.findViewById(R.id.tv_wednesday).performClick();
		window.findViewById(R.id.right_tv).performClick();
		waitFor(() -> window.isFinishing());
		assertEquals("08:00-12:30 1,3", watch.settings.get("limit_call.startTime") + "-"
				+ watch.settings.get("limit_call.endTime") + " " + watch.settings.get("limit_call.repeatDate"));

		TextView end = (TextView) open(settings, R.id.rl_watch_limit_call, SettingTimeActivity.class,
				R.string.watch_get_limit_call_sucess).findViewById(R.id.watch_tv_shutdown_time);
		waitFor(() -> end.getText().toString().equals("12:30"));
	}

	@Test
	public void adminSetsTheTimedBootAndShutdown() throws Exception {
		MyDeviceSetting settings = settings();
		SettingTimeActivity boot = open(settings, R.id.watch_tv_alarm_boot, SettingTimeActivity.class,
				R.string.watch_get_boot_sucess);
		boot.findViewById(R.id.watch_boot_time).performClick();
		pick(boot, 7, 0);
		boot.findViewById(R.id.watch_shutdown_time).performClick();
		pick(boot, 21, 30);
		boot.findViewById(R.id.watch_tv_everyday).performClick();
		boot.findViewById(R.id.right_tv).performClick();
		waitFor(() -> boot.isFinishing());
		assertEquals("07:00-21:30 1,2,3,4,5,6,7", watch.settings.get("boot_shutdown.bootTime") + "-"
				+ watch.settings.get("boot_shutdown.shutdownTime") + " " + watch.settings.get("boot_shutdown.repeatDate"));

		TextView start = (TextView) open(settings, R.id.watch_tv_alarm_boot, SettingTimeActivity.class,
				R.string.watch_get_boot_sucess).findViewById(R.id.watch_tv_boot_time);
		waitFor(() -> start.getText().toString().equals("07:00"));
	}

	/** The settings of Ann's watch, Ann being its admin. */
	private MyDeviceSetting settings() throws Exception {
		watchOf(true);
		openHome();
		return open(press(R.id.watch_main_setting), MyDeviceSetting.class);
	}

	/** Opens the screen that this entry of the settings starts, once it has read the watch's setting (toast read). */
	private static <T extends Activity> T open(MyDeviceSetting settings, int entry, Class<T> type, int read)
			throws Exception {
		settings.findViewById(entry).performClick();
		T screen = open(shadowOf(settings).getNextStartedActivity(), type);
		waitFor(() -> screen.getString(read).equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idle(); // the screen shows what it read
		return screen;
	}

	/** Turns the wheels of the time picker just opened on this screen and presses its ok. */
	private static void pick(Activity screen, int hour, int minute) {
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		View picker = content.getChildAt(content.getChildCount() - 1);
		((WheelView) picker.findViewById(R.id.wheel_hour)).setCurrentItem(hour);
		((WheelView) picker.findViewById(R.id.wheel_min)).setCurrentItem(minute);
		picker.findViewById(R.id.btnSubmit).performClick();
	}
}
