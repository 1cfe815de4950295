/*
 * Drives the thermometer screens, opened from the device tab, against a simulated band whose
 * temperature readings, 30-minute interval and type come from lines each test writes. deviceTab
 * binds the band, builds the main tab on page 2 and waits until the first sync has stored the
 * readings and the tab shows a Celsius value. open taps a view, finds the started screen, builds
 * it and keeps its controller in screens, so closeScreens can pause, stop and destroy every screen
 * after the test. Each test then checks monitoring through the commands the band received, the
 * reading text, the latest dialog, shared preferences and the vibrator shadow.
 */
package com.zenbeza.social.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenbeza.sdk.SimBand;
import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;
import com.zenbeza.social.thermometer.view.RangeSeekBar;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.views.dialog.TemBloodDialog;
import com.zenbeza.social.views.dialog.TemWarnDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The thermometer from the device tab over the simulated band, and its settings. */
@RunWith(RobolectricTestRunner.class)
public class ThermometerActivityTest extends SportAppTest {

	/**
	 * Index 0 is the main tab, 1 the first screen opened from it; the settings tests rely on index
	 * 1 being the thermometer when resuming it.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	private FragmentActivity main;

	@Override
	protected String bandLines() {
		// The band the base class sets up gets a single reading of 368; deviceTab writes each
		// test's own values again.
		return temperatures("368");
	}

	/**
	 * Values are in tenths of a degree: 368 shows as 36.8℃.
	 */
	private static String temperatures(String values) {
		return "temperature.interval.min=30\ntemperature.type=0\ntemperature.values=" + values;
	}

	@After
	public void closeScreens() {
		// the thermometer screens stop listening to the band
		for (ActivityController<?> c : screens)
			c.pause().stop().destroy();
	}

	/** The band (these readings), bound and connected; the device tab after its first sync has kept the band's readings. */
	private void deviceTab(String values) throws Exception {
		BandFixture.band(tmp, temperatures(values));
		BandFixture.bind(app, true);
		screens.add(Robolectric.buildActivity(MainTabActivity.class,
				new Intent(app, MainTabActivity.class).putExtra(MainTabActivity.EXTRA_PAGE_NUMBER, 2)).setup());
		main = (FragmentActivity) screens.get(0).get();
		// Runs 200 ms of band time per round until the synced readings are stored and the tab
		// shows a ℃ value.
		waitFor(() -> {
			BandFixture.run(200);
			return StorageUtil.readSerialObject(app, BandFixture.BAND + "ThermometerData") != null
					&& text(main, R.id.tv_thermometer).endsWith("℃");
		});
	}

	/** Taps a view and opens the screen it starts. */
	private <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		Intent i;
		// Started intents without a component, such as permission requests, are skipped until the
		// screen's own intent comes up.
		do {
			i = shadowOf(app).getNextStartedActivity();
		} while (i != null && i.getComponent() == null);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		// visible() attaches the screen to a window so its views get laid out; the seek bar test
		// needs a width above zero.
		ActivityController<T> c = Robolectric.buildActivity(screen, i).setup().visible();
		screens.add(c);
		BandFixture.run(100);
		return c.get();
	}

	private ThermometerActivity thermometer() {
		return open(main, R.id.ll_thermometer, ThermometerActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String reading(Activity a, String value) {
		// Formats the value into the screen's reading text; an empty value is what the screen
		// shows with no reading.
		return a.getString(R.string.environment_temperature, value);
	}

	private boolean vibrating() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	/** The n-th last command the band received. */
	private static String last(int n) {
		List<String> got = SimBand.get().received();
		return got.get(got.size() - n);
	}

	/** Taps the monitoring button and lets the band's first reading (1 s later) come. */
	private static void monitor(ThermometerActivity a) {
		a.findViewById(R.id.tv_temperature_monitoring).performClick();
		// 1.5 s covers the band's first reading, which comes 1 s after monitoring starts.
		BandFixture.run(1500);
	}

	@Test
	public void theDeviceTabsReadingsShowInCelsiusAndFahrenheit() throws Exception {
		deviceTab("368");
		assertEquals("36.8℃", text(main, R.id.tv_thermometer));
		ThermometerActivity a = thermometer();
		assertEquals(reading(a, "36.8℃"), text(a, R.id.tv_temperature));
		assertTrue(text(a, R.id.tv_tiwen_data), text(a, R.id.tv_tiwen_data).startsWith("36.8"));
		List<?> kept = (List<?>) StorageUtil.readSerialObject(app, BandFixture.BAND + "ThermometerData");
		// The list has one row per reading the sync stored.
		assertEquals(kept.size(), ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());

		((ToggleButton) a.findViewById(R.id.thermomerter_toggle_btn)).setChecked(true);
		// Switched to Fahrenheit: 36.8 × 9 / 5 + 32 = 98.24 shows as 98.2℉, and the
		// thermometer_sheshidu preference turns false.
		BandFixture.run(100);
		assertEquals(reading(a, "98.2℉"), text(a, R.id.tv_temperature));
		assertFalse(PreferenceUtils.getPrefBoolean(app, "thermometer_sheshidu", true));
	}

	@Test
	public void monitoringStopsByTapOrAfterOneReadingThatWarnsOutOfRange() throws Exception {
		deviceTab("385");
		// Cleared so the screen opens without monitoring already on.
		PreferenceUtils.setPrefBoolean(app, "thermometer_IsMonitor", false);
		ThermometerActivity a = thermometer();
		// The first tap starts monitoring; the next tap asks for confirmation before stopping.
		a.findViewById(R.id.tv_temperature_monitoring).performClick();
		assertEquals(a.getString(R.string.stop_monitoring), text(a, R.id.tv_temperature_monitoring));
		// a tap stops it, once confirmed: no reading comes
		a.findViewById(R.id.tv_temperature_monitoring).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof TemBloodDialog);
		confirm.findViewById(R.id.dialog_tem_btn_yes).performClick();
		assertEquals(a.getString(R.string.temperature_monitoring), text(a, R.id.tv_temperature_monitoring));
		assertFalse(PreferenceUtils.getPrefBoolean(app, "thermometer_IsMonitor", true));
		BandFixture.run(1500);
		// The newest command turns the thermometer off, and the confirmation stays the latest
		// dialog because no reading came to raise a warning.
		assertEquals("thermometer off interval=30 mode=1 alarm=true", last(1));
		assertSame(confirm, ShadowDialog.getLatestDialog());

		monitor(a);
		// One reading arrived between on and off; 38.5 is outside the range, so a warning shows
		// and the phone vibrates until the warning is confirmed.
		assertEquals("thermometer on interval=30 mode=1 alarm=true", last(2));
		assertEquals(reading(a, "38.5℃"), text(a, R.id.tv_temperature));
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning instanceof TemWarnDialog);
		assertTrue(warning.isShowing());
		assertTrue(vibrating());
		// one reading ends the monitoring
		assertEquals("thermometer off interval=30 mode=1 alarm=true", last(1));
		assertEquals(a.getString(R.string.temperature_monitoring), text(a, R.id.tv_temperature_monitoring));
		assertFalse(PreferenceUtils.getPrefBoolean(app, "thermometer_IsMonitor", true));
		warning.findViewById(R.id.dialog_tem_btn_yes).performClick();
		assertFalse(vibrating());
	}

	@Test
	public void theSettingsNarrowTheRangeAndSilenceTheWarningsVibration() throws Exception {
		deviceTab("375");
		ThemometerSettingActivity s = open(thermometer(), R.id.right_tv, ThemometerSettingActivity.class);
		RangeSeekBar bar = (RangeSeekBar) s.findViewById(R.id.themometer_seekbak);
		assertTrue(bar.getWidth() > 0);
		// drag the upper end of the 34-42 bar to 37.2
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (37.2f - 34) / 8;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 5, 0));
		// A press and release at the same point move the upper end there, saved as the string
		// 37.2.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals("37.2", PreferenceUtils.getPrefString(app, "rangeseekbar_max", ""));
		// the warning popup: 30 s, volume 8, vibration switched off
		s.findViewById(R.id.rl_setting_warning).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View warn = popup.getContentView();
		assertEquals(s.getString(R.string.duration_time, "30"), ((TextView) warn.findViewById(R.id.tv_duration_time)).getText().toString());
		assertEquals("8", ((TextView) warn.findViewById(R.id.tv_volume_leble)).getText().toString());
		// Unchecking vibration stores false under checkbox_vibration.
		warn.findViewById(R.id.checkbox_vibration).performClick();
		assertFalse(PreferenceUtils.getPrefBoolean(app, "checkbox_vibration", true));

		// the thermometer opened again reads the new range: 37.5 warns, without vibrating
		PreferenceUtils.setPrefBoolean(app, "thermometer_IsMonitor", false);
		ThermometerActivity a = thermometer();
		monitor(a);
		assertEquals(reading(a, "37.5℃"), text(a, R.id.tv_temperature));
		assertTrue(ShadowDialog.getLatestDialog() instanceof TemWarnDialog);
		// 37.5 is above the new 37.2 limit, so the warning shows, but without vibration.
		assertFalse(vibrating());
	}

	@Test
	public void backFromTheSettingsTheSameScreenWarnsWithTheNewRange() throws Exception {
		deviceTab("375");
		PreferenceUtils.setPrefBoolean(app, "thermometer_IsMonitor", false);
		ThermometerActivity a = thermometer();
		ThemometerSettingActivity s = open(a, R.id.right_tv, ThemometerSettingActivity.class);
		RangeSeekBar bar = (RangeSeekBar) s.findViewById(R.id.themometer_seekbak);
		// drag the upper end of the 34-42 bar to 37.2
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (37.2f - 34) / 8;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals("37.2", PreferenceUtils.getPrefString(app, "rangeseekbar_max", ""));
		// Closes the settings and returns to the thermometer it was opened from.
		s.findViewById(R.id.back_tv).performClick();

		// back on the thermometer it was opened from: 37.5 is above the new range
		screens.get(1).pause().resume();
		monitor(a);
		assertEquals(reading(a, "37.5℃"), text(a, R.id.tv_temperature));
		assertTrue(ShadowDialog.getLatestDialog() instanceof TemWarnDialog);
	}

	@Test
	public void inAmbientModeTheAmbientRangeApplies() throws Exception {
		deviceTab("385");
		PreferenceUtils.setPrefBoolean(app, "thermometer_IsMonitor", false);
		ThermometerActivity a = thermometer();
		ThemometerSettingActivity s = open(a, R.id.right_tv, ThemometerSettingActivity.class);
		// Switches to ambient mode: checkbox_themometer turns false and the ambient bar replaces
		// the body range bar.
		s.findViewById(R.id.checkbox_environment).performClick();
		assertFalse(PreferenceUtils.getPrefBoolean(app, "checkbox_themometer", true));
		assertEquals(View.VISIBLE, s.findViewById(R.id.rl_enviroment_seekbak).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.rl_RangeSeekBar).getVisibility());
		s.findViewById(R.id.back_tv).performClick();
		assertTrue(s.isFinishing());

		// back on the thermometer: 38.5 is out of the body range (36-38), inside the ambient one (0-40)
		screens.get(1).pause().resume();
		monitor(a);
		// Monitoring still sends on and then off around the single reading.
		assertEquals("thermometer on interval=30 mode=1 alarm=true", last(2));
		assertEquals("thermometer off interval=30 mode=1 alarm=true", last(1));
		assertEquals(reading(a, "38.5℃"), text(a, R.id.tv_temperature));
		assertFalse(ShadowDialog.getLatestDialog() instanceof TemWarnDialog);
	}

	@Test
	public void withoutABandThereIsNoDataAndNoReading() {
		PreferenceUtils.setPrefBoolean(app, "thermometer_IsMonitor", false);
		// Built with no intent and no band bound, so no stored readings exist for it to show.
		ActivityController<ThermometerActivity> c = Robolectric.buildActivity(ThermometerActivity.class).setup();
		screens.add(c);
		ThermometerActivity a = c.get();
		assertEquals(a.getString(R.string.not_data), text(a, R.id.tv_tiwen_data));
		monitor(a);
		assertEquals(reading(a, ""), text(a, R.id.tv_temperature));
		// With no reading at all, no dialog was ever shown.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
