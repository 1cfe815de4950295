package com.zenbeza.social.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.sdk.SimBand;
import com.zenbeza.social.R;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;
import com.zenbeza.social.sport.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/** Job 4: the band's settings (find it, battery, clear its cache, unbind), as the device list opens them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest extends SportAppTest {

	private static String last() {
		java.util.List<String> r = SimBand.get().received();
		return r.get(r.size() - 1);
	}

	@Test
	public void theBandIsFoundShowsItsBatteryAndIsUnbound() throws Exception {
		// bound on the server, as the bind left it
		new URL(server.url() + String.format(Constant.URL_BIND, account.uid, "C47C8D6A3B01", "W027L", "W027LZDA00000077", "%7B%7D")
				.replaceFirst("^https?://[^/]*", "")).openStream().close();
		BandFixture.bind(app, true);
		final DeviceSettingActivity a = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
		BandFixture.run(1000);
		assertEquals("80%", ((TextView) a.findViewById(R.id.rl_device_power).findViewById(R.id.right_txt)).getText().toString());

		a.findViewById(R.id.rl_device_find).performClick();
		BandFixture.run(500);
		assertEquals("find device", last());

		a.findViewById(R.id.rl_device_unbind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_btn_yes).performClick();
		waitFor(() -> {
			BandFixture.run(200);
			return shadowOf(a).peekNextStartedActivity() != null;
		});
		// back to the first main tab
		assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("page_number", -1));
		assertEquals("unbind", last());
		assertNull(util.getDefaultDevice());
		assertFalse(util.isConnected());
		String list = new java.util.Scanner(new URL(server.url() + "/hw_comm/bracelet_list?uid=" + account.uid).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertFalse(list, list.contains("C47C8D6A3B01"));
	}

	@Test
	public void aBandThatIsNotConnectedKeepsItsCache() {
		BandFixture.bind(app, false);
		// a W079C band, which has the clear-cache row
		Keeper.setDeviceType(app, "W079C");
		DeviceSettingActivity a = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
		int sent = SimBand.get().received().size();
		a.findViewById(R.id.rl_device_clearcache).performClick();
		assertEquals(a.getString(R.string.please_wait_connect), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, SimBand.get().received().size());
		assertTrue(util.hasDevice());
	}
}
