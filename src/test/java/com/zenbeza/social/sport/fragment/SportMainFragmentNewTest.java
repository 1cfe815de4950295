package com.zenbeza.social.sport.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenbeza.bracelet.bean.BloodOxygenBean;
import com.zenbeza.bracelet.bean.ThermometerBean;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;
import com.zenbeza.social.sport.util.StepDataConverterUtil;
import com.zenbeza.social.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

/** The device tab's dashboard and its pull to refresh, from the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class SportMainFragmentNewTest extends SportAppTest {

	@Override
	protected String bandLines() {
		// 1000 steps an hour all day, last night's sleep from 22:30: 1.5 h light, 3 h deep, 2.7 h light; one value for each reading
		return "steps.per.hour=1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000\n"
				+ "sleep.blocks=22:30/90/1,00:00/180/0,03:00/162/1\nheartrate.values=72\nbloodoxygen.values=97\ntemperature.values=368";
	}

	private static String text(FragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger drags the page down 300 px and lets go. */
	private static void pull(FragmentActivity main) {
		View page = main.findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		for (int y = 0; y <= 300; y += 50)
			page.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
		BandFixture.run(100);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aRefreshSyncsTheBandUploadsAndRedraws() throws Exception {
		ActivityController<MainTabActivity> tabs = bindByScan();
		final FragmentActivity main = tabs.get();
		// the tab refreshes by itself on the first sync: sport, sleep, heart rate, SpO2, temperature
		// (the sleep shown is read back after its upload, which went after the sport upload): the whole night
		waitFor(() -> {
			BandFixture.run(200);
			return text(main, R.id.tv_sleep_duration).equals("7.2") && text(main, R.id.state_tv).equals(main.getString(R.string.refresh_succeed2))
					&& text(main, R.id.tv_blood_oxygen).equals("97%") && text(main, R.id.tv_thermometer).equals("36.8℃");
		});

		// the SpO2 and temperature readings are kept on the phone, newest first
		List<BloodOxygenBean> oxygen = (List<BloodOxygenBean>) StorageUtil.readSerialObject(app, BandFixture.BAND + "BloodOxgenListData");
		assertEquals(97, oxygen.get(0).getBloodOxygen());
		List<ThermometerBean> temps = (List<ThermometerBean>) StorageUtil.readSerialObject(app, BandFixture.BAND + "ThermometerData");
		assertEquals(368, temps.get(0).getTemp());
		// the heart rates went up to the server (hw/putMultiHeartRate)
		JsonArray rates = JsonParser.parseString(new Scanner(new URL(server.url() + "/hw/getHeartRate?uid=" + account.uid + "&timeStamp=0")
				.openStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonArray();
		assertFalse(rates.size() == 0);
		for (JsonElement r : rates) {
			assertEquals(72, r.getAsJsonObject().get("heartRate").getAsInt());
		}

		// back on the tab: the steps are the hours up to now, 1000 each, as the server sums the upload;
		// the score counts them (of the 7000 default goal: up to 60) with the sleep (7.2 h of 8 h: 36 of 40);
		// the only user today ranks first; the last heart rate is the server's, the temperature the phone's
		tabs.pause().resume();
		waitFor(() -> {
			BandFixture.run(200);
			return text(main, R.id.heart_rate_maxTv).equals(main.getString(R.string.heart_rate_m, 72f))
					&& text(main, R.id.tv_sport_ranking).equals(main.getString(R.string.sport_ranking, 1));
		});
		int steps = Integer.parseInt(text(main, R.id.tv_steps));
		assertEquals(0, steps % 1000);
		assertTrue(steps >= 1000);
		assertEquals(String.format("%.1f", StepDataConverterUtil.getDistance(steps)), text(main, R.id.tv_distance));
		assertEquals(main.getString(R.string.kilometre), text(main, R.id.tv_distance_unit));
		assertEquals("" + (Math.min(60, steps * 60 / 7000) + 36), text(main, R.id.tv_score));
		assertEquals("36.8℃", text(main, R.id.tv_thermometer));
	}

	@Test
	public void aBoundBandOutOfReachIsReconnectedByAPull() throws Exception {
		BandFixture.band(tmp, bandLines() + "\nband.present=false");
		BandFixture.bind(app, false);
		final FragmentActivity main = openDeviceTab().get();
		// the tab tries to reach the band and gives up
		assertEquals(main.getString(R.string.device_connecting), text(main, R.id.device_connect_state));
		BandFixture.run(3500);
		assertEquals(main.getString(R.string.disconnect_prompt), text(main, R.id.device_connect_state));
		// a pull while the band is away ends at once and tries again
		pull(main);
		assertEquals("", text(main, R.id.state_tv));
		assertEquals(main.getString(R.string.device_connecting), text(main, R.id.device_connect_state));
		BandFixture.run(3500);
		assertFalse(ZenbezaSDK.getInstance().isConnected());

		// the band is back: the next pull connects it, and the tab syncs it
		BandFixture.band(tmp, bandLines());
		pull(main);
		waitFor(() -> {
			BandFixture.run(200);
			return text(main, R.id.state_tv).equals(main.getString(R.string.refresh_succeed2));
		});
		assertTrue(ZenbezaSDK.getInstance().isConnected());
	}

	@Test
	public void withoutABandTheRefreshAsksForOne() throws Exception {
		FragmentActivity main = openDeviceTab().get();
		assertFalse(util.hasDevice());
		assertEquals("0", text(main, R.id.tv_steps));
		pull(main);
		assertEquals(main.getString(R.string.please_bind_device), text(main, R.id.state_tv));
	}
}
