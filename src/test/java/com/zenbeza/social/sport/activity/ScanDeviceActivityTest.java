/*
 * Tests binding a band through ScanDeviceActivity under Robolectric, with location granted and GPS
 * enabled before each test. Each test builds the scan screen and runs the band fixture in steps of
 * 200 until a condition holds. One test checks the default device, its serial number, the server's
 * list of bound devices and the two screens started. The other first binds the band to uid 99999,
 * then checks that the prompt shows the already-bound text and no default device is stored.
 */
package com.zenbeza.social.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;
import com.zenbeza.social.sport.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Binding a band (scan, server check, bind, serial) makes it the default device. */
@RunWith(RobolectricTestRunner.class)
public class ScanDeviceActivityTest extends SportAppTest {

	@Before
	public void locationOn() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	private String get(String url) throws Exception {
		InputStream in = new URL(server.url() + url.replaceFirst("^https?://[^/]*", "")).openStream();
		// With the "\\A" delimiter, next() returns the whole response as one token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	private ScanDeviceActivity scan() {
		return Robolectric.buildActivity(ScanDeviceActivity.class, new Intent(app, ScanDeviceActivity.class).putExtra("data", 1)).setup().get();
	}

	@Test
	public void aScannedBandIsBoundAndBecomesTheDefault() throws Exception {
		final ScanDeviceActivity a = scan();
		waitFor(() -> {
			BandFixture.run(200);
			return a.isFinishing();
		});
		assertEquals(BandFixture.BAND, util.getDefaultDevice().getAddress());
		assertEquals("W027LZDA00000077", util.getDefaultDevice().getSerialNumber());
		// The band's MAC is sent without colons and is matched that way in the JSON list.
		String list = get(String.format(Constant.URL_GET_BOUNDS, account.uid));
		assertTrue(list, list.contains("\"mac\":\"C47C8D6A3B01\"") && list.contains("\"type\":\"W027L\""));
		// the pairing guide over the device tab
		assertEquals(DeviceConnetedGuidActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity takes each recorded start in order, so this second call yields
		// the start that follows the guide.
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(2, main.getIntExtra("page_number", -1));
	}

	@Test
	public void aBandOfAnotherAccountIsNotTaken() throws Exception {
		get(String.format(Constant.URL_BIND, "99999", "C47C8D6A3B01", "W027L", "W027LZDA00012345", "%7B%7D"));
		final ScanDeviceActivity a = scan();
		waitFor(() -> {
			BandFixture.run(200);
			// The loop ends only when the prompt text equals already_bind, so a failed bind still
			// ends the wait.
			return a.getString(R.string.already_bind).equals(((TextView) a.findViewById(R.id.tv_device_scan_prompt)).getText().toString());
		});
		assertFalse(a.isFinishing());
		assertNull(util.getDefaultDevice());
	}
}
