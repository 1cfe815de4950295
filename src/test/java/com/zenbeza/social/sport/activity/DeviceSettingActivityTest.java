package com.zenbeza.social.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.sdk.SimBand;
import com.zenbeza.social.R;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/** The band's settings (find it, battery, light colour, heart-rate switch, clear its cache, unbind), as the device list opens them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest extends SportAppTest {

	/**
	 * Returns the band's most recent command; it throws IndexOutOfBoundsException when nothing has
	 * been received, so each caller acts before calling it.
	 */
	private static String last() {
		java.util.List<String> r = SimBand.get().received();
		return r.get(r.size() - 1);
	}

	/** The settings of the default band, opened from its row in the device list as the app does. */
	private static DeviceSettingActivity settings() throws Exception {
		// settle gives the list time to load the bound bands from the database before its rows are
		// built.
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		BandFixture.settle();
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.exlv_device_list);
		lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv).findViewById(R.id.iv_device_checked).performClick();
		// The click only records the intent; the activity is built from that intent, so it gets
		// the same extras the list set.
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(DeviceSettingActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(DeviceSettingActivity.class, open).setup().get();
	}

	@Test
	public void theBandIsFoundShowsItsBatteryAndIsUnbound() throws Exception {
		// bound on the server, as the bind left it
		new URL(server.url() + String.format(Constant.URL_BIND, account.uid, "C47C8D6A3B01", "W027L", "W027LZDA00000077", "%7B%7D")
				.replaceFirst("^https?://[^/]*", "")).openStream().close();
		BandFixture.bind(app, true);
		final DeviceSettingActivity a = settings();
		// One second of looper time lets the screen read the battery, which the simulated band
		// reports as 80%.
		BandFixture.run(1000);
		assertEquals("80%", ((TextView) a.findViewById(R.id.rl_device_power).findViewById(R.id.right_txt)).getText().toString());

		a.findViewById(R.id.rl_device_find).performClick();
		BandFixture.run(500);
		assertEquals("find device", last());

		a.findViewById(R.id.rl_device_unbind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_btn_yes).performClick();
		// The unbind completes over later looper turns, so the looper is advanced until the screen
		// has started its next activity.
		waitFor(() -> {
			BandFixture.run(200);
			return shadowOf(a).peekNextStartedActivity() != null;
		});
		// back to the first main tab
		assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("page_number", -1));
		assertEquals("unbind", last());
		assertNull(util.getDefaultDevice());
		assertFalse(util.isConnected());
		// The \A delimiter matches only at the start of the input, so next() returns the whole
		// response body. The colon-free MAC must be absent from it.
		String list = new java.util.Scanner(new URL(server.url() + "/hw_comm/bracelet_list?uid=" + account.uid).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertFalse(list, list.contains("C47C8D6A3B01"));
	}

	@Test
	public void theLightColourAndTheHeartRateSwitchGoToTheBand() throws Exception {
		BandFixture.bind(app, true);
		DeviceSettingActivity a = settings();
		TextView light = (TextView) a.findViewById(R.id.rl_device_light).findViewById(R.id.right_txt);
		// The light row's right text shows the current colour name, which is blue before any
		// change.
		assertEquals(a.getString(R.string.str_band_light_blue), light.getText().toString());
		// the colour dialog: red
		a.findViewById(R.id.rl_device_light).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.red).performClick();
		BandFixture.run(500);
		// Red goes to the band as colour 3, and the same value is stored both in Keeper and on the
		// default device bean.
		assertEquals("light color 3", last());
		assertEquals(a.getString(R.string.str_band_light_red), light.getText().toString());
		assertEquals(3, Keeper.getBandLightColor(app));
		assertEquals(3, util.getDefaultDevice().getBindLightColor());

		// the all-day heart rate switch, off at first
		CompoundButton heart = (CompoundButton) a.findViewById(R.id.rl_device_heartrate).findViewById(R.id.right_checkBox);
		assertFalse(heart.isChecked());
		heart.performClick();
		BandFixture.run(500);
		assertEquals("all-day heart rate on", last());
		// The switch turned on is stored on the device bean as 1.
		assertEquals(1, util.getDefaultDevice().getAllDataHearate());
	}

	@Test
	public void theCacheIsClearedOnlyOnAConnectedBand() throws Exception {
		// a W079C band, which has the clear-cache row
		DeviceBean band = BandFixture.bind(app, false);
		// Adds the bound bean again under type W079C, so the stored default band reads as that
		// type when the settings screen is built.
		band.setDeviceType("W079C");
		util.addDevice(band);
		DeviceSettingActivity a = settings();
		// Counts the commands before the click; an equal count after it shows that nothing reached
		// the band while it was disconnected.
		int sent = SimBand.get().received().size();
		a.findViewById(R.id.rl_device_clearcache).performClick();
		assertEquals(a.getString(R.string.please_wait_connect), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, SimBand.get().received().size());
		assertTrue(util.hasDevice());

		// once connected, the band clears it
		util.connectDefault();
		BandFixture.run(1000);
		a.findViewById(R.id.rl_device_clearcache).performClick();
		BandFixture.run(500);
		assertEquals("clear cache", last());
		assertEquals(a.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
	}
}
