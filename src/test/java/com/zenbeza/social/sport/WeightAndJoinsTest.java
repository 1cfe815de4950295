package com.zenbeza.social.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.sport.activity.BMITestActivity;
import com.zenbeza.social.sport.activity.DeviceSettingActivity;
import com.zenbeza.social.sport.activity.WeightAcitvity;
import com.zenbeza.social.sport.view.TuneVerticalWheel;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.views.pickerview.lib.WheelView;
import com.zenbeza.social.water.WaterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The weight log through the device tab's water-and-weight panel; the BMI page; the GPS
 * track sub-tab of the device tab.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightAndJoinsTest extends SportAppTest {

	/**
	 * Passes EXTRA_PAGE_NUMBER 2 in the start intent, so the main screen comes up on the Device
	 * tab without the tab tap that openDeviceTab makes. The 100 ms of looper time lets work posted
	 * during setup run before a test reads the views.
	 */
	private ActivityController<MainTabActivity> deviceTab() {
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(app, MainTabActivity.class).putExtra(MainTabActivity.EXTRA_PAGE_NUMBER, 2)).setup();
		BandFixture.run(100);
		return c;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private List<Map<String, Object>> weights() {
		List<Map<String, Object>> l = server.plaza.history.get("1/" + account.uid);
		return l == null ? Collections.<Map<String, Object>>emptyList() : l;
	}

	/** The weight picker of the weight page: kg, tenths, confirmed. */
	private static void addWeight(WeightAcitvity w, int kg, int tenths) {
		// The kg wheel's item index is kg minus one, so 70 kg is index 69. The tenths wheel's
		// index is the tenths digit itself, so 5 gives .5. The half second after confirming lets
		// the upload and the page's refresh finish before the caller checks.
		w.findViewById(R.id.tv_add_weight).performClick();
		((WheelView) w.findViewById(R.id.weight_one)).setCurrentItem(kg - 1);
		((WheelView) w.findViewById(R.id.weight_two)).setCurrentItem(tenths);
		w.findViewById(R.id.tv_confirm).performClick();
		BandFixture.run(500);
	}

	/**
	 * Logs 70.5 and then 69.0, checks the newer one is selected with the difference 70.5 − 69.0 =
	 * 1.5, and deletes it so only 70.5 is left on the server, the page and the panel.
	 */
	@Test
	public void weightsAreLoggedComparedAndDeletedFromTheWaterAndWeightPanel() {
		ActivityController<MainTabActivity> c = deviceTab();
		MainTabActivity main = c.get();
		// the panel's water half opens the water page (WaterActivityTest)
		main.findViewById(R.id.ll_fragment_water).performClick();
		assertEquals(WaterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The water page's intent was already taken off the started-activity queue, so the next
		// read returns the intent that the weight half started.
		main.findViewById(R.id.ll_fragment_weight).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(WeightAcitvity.class.getName(), open.getComponent().getClassName());
		WeightAcitvity w = Robolectric.buildActivity(WeightAcitvity.class, open).setup().get();

		addWeight(w, 70, 5);
		addWeight(w, 69, 0);
		assertEquals(2, weights().size());
		// the newest is selected, 1.5 kg down on the one before
		assertEquals("69.0kg", text(w, R.id.tv_weight_value));
		assertEquals("1.5kg", text(w, R.id.tv_compare_value));

		w.findViewById(R.id.tv_delete_weight).performClick();
		// The delete asks for confirmation in a popup window, not a dialog, so its confirm button
		// is found through the application's latest popup.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
		BandFixture.run(100);
		assertEquals(1, weights().size());
		assertEquals("70.5", String.valueOf(weights().get(0).get("value")));
		assertEquals("70.5kg", text(w, R.id.tv_weight_value));

		// back on the panel, the latest weight
		c.pause().resume();
		// Pausing and resuming the main screen makes the panel load again and show the weight left
		// after the delete.
		BandFixture.run(100);
		assertEquals("70.5kg", text(main, R.id.tv_last_weigt));
	}

	@Test
	public void theWeightPageRatesTheNewestWeight() {
		MainTabActivity main = deviceTab().get();
		main.findViewById(R.id.ll_fragment_weight).performClick();
		WeightAcitvity w = Robolectric.buildActivity(WeightAcitvity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The rating uses the "170cm" height written to the profile at sign-in: 90 / 1.7² = 90 /
		// 2.89 ≈ 31.14, shown to one decimal as 31.1.
		addWeight(w, 90, 0);
		// 90 kg at the profile's 170 cm
		assertEquals("31.1", text(w, R.id.tv_bmi_value));
	}

	@Test
	public void theBmiPageRatesTheProfileAndANewWeight() {
		// the profile as the app saves it ("<number> <unit>")
		User user = (User) SerializeUtils.deserialization(User.FILENAME);
		// The profile file is rewritten before any screen is built, so the BMI page starts from
		// 175 cm and 70 kg: 70 / 1.75² = 70 / 3.0625 ≈ 22.86, shown as 22.9.
		user.getUserResponse().setHeight("175.0 cm");
		user.getUserResponse().setWeight("70.0 kg");
		SerializeUtils.serialization(User.FILENAME, user);
		// Binds the band without connecting it, and builds the settings screen with no intent;
		// only its BMI row is used.
		BandFixture.bind(app, false);
		DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
		settings.findViewById(R.id.device_rela_bmi).performClick();
		BMITestActivity bmi = Robolectric.buildActivity(BMITestActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		// 70 kg at 1.75 m
		assertEquals("BMI 22.9", text(bmi, R.id.result_text));
		assertEquals(bmi.getString(R.string.str_settings_bmi_normal_text), text(bmi, R.id.bmi_result_remind_text));

		// tested again: the same birthday, sex and height, the weight wheel drawn up to 90 kg
		for (int id : new int[] { R.id.btn_bmi, R.id.birthday_next, R.id.sex_next, R.id.height_next }) {
			// The clicks come in this order: the result page's button first, then one click per
			// question, which brings up the weight wheel.
			bmi.findViewById(id).performClick();
		}
		TuneVerticalWheel wheel = (TuneVerticalWheel) bmi.findViewById(R.id.tuneWeightWheel);
		// Sets a drag of 160 dp, turned into pixels with the screen density so the wheel moves as
		// far on any screen. The down, move and up events share one x, so together they form a
		// single vertical drag.
		float drag = 20 * 8 * bmi.getResources().getDisplayMetrics().density;
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		wheel.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + drag, 0));
		wheel.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + drag, 0));
		assertEquals("90 kg", text(bmi, R.id.weight_result_tv));
		bmi.findViewById(R.id.weight_next).performClick();
		assertEquals(View.VISIBLE, bmi.findViewById(R.id.stub_choose_result_layout).getVisibility());
		// Keeps the same 1.75 m with the new 90 kg: 90 / 3.0625 ≈ 29.39, shown as 29.4 and rated
		// with the overweight text.
		assertEquals("BMI 29.4", text(bmi, R.id.result_text));
		assertEquals(bmi.getString(R.string.str_settings_bmi_overweight_text), text(bmi, R.id.bmi_result_remind_text));
	}

	@Test
	public void theTrackSubTabHoldsTheRunWithTheDaysGoal() throws Exception {
		server.state.runGoals.put(account.uid, 8);
		MainTabActivity main = deviceTab().get();
		View track = main.findViewById(R.id.fl_movement);
		// The track sub-tab's frame stays gone until its tab is tapped.
		assertEquals(View.GONE, track.getVisibility());
		main.findViewById(R.id.movement_track).performClick();
		assertEquals(View.VISIBLE, track.getVisibility());
		assertNotNull(track.findViewById(R.id.start_movement));
		// The goal arrives after the sub-tab is shown, so the text is polled until it reads 8.0
		// followed by the km unit string.
		waitFor(() -> text(main, R.id.movement_aim_distance).equals("8.0" + main.getString(R.string.movement_distance_unit_km)));
	}

	@Test
	public void aRunOnTheTrackSubTabGoesOnAfterAPause() throws Exception {
		// The value is latitude then longitude, which the next moves rely on. The try/finally
		// clears the property so later tests start without a fixed location.
		System.setProperty("amap.location", "22.5400,114.0500");
		try {
			MainTabActivity main = deviceTab().get();
			main.findViewById(R.id.movement_track).performClick();
			View track = main.findViewById(R.id.fl_movement);
			TextView distance = (TextView) track.findViewById(R.id.movement_distance);
			track.findViewById(R.id.start_movement).performClick();
			// The phone is moved only after the countdown view is gone, so the first move counts
			// toward the run.
			waitFor(() -> track.findViewById(R.id.count_down).getVisibility() == View.GONE);
			// the phone moves about 111 m north
			String before = distance.getText().toString();
			System.setProperty("amap.location", "22.5410,114.0500");
			waitFor(() -> !distance.getText().toString().equals(before));
			String walked = distance.getText().toString();

			// paused and continued, the run goes on: the next 111 m count too
			track.findViewById(R.id.start_movement).performClick();
			// Tapping start again during a run brings up the pause choices, and continue resumes
			// the same run.
			assertEquals(View.VISIBLE, track.findViewById(R.id.button_pause_select).getVisibility());
			track.findViewById(R.id.btn_continue).performClick();
			System.setProperty("amap.location", "22.5420,114.0500");
			waitFor(() -> !distance.getText().toString().equals(walked));
			// Two moves of 0.001° latitude, about 111 m each, add up to about 222 m, so the km
			// distance starts with 0.22.
			assertTrue(distance.getText().toString(), distance.getText().toString().startsWith("0.22"));
		} finally {
			System.clearProperty("amap.location");
		}
	}
}
