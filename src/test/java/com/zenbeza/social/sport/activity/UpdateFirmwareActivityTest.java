package com.zenbeza.social.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.sdk.SimBand;
import com.zenbeza.social.R;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the firmware check, download with its MD5 check, and the update on the band with progress. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFirmwareActivityTest extends SportAppTest {

	private static String status(UpdateFirmwareActivity a) {
		return ((TextView) a.findViewById(R.id.tv_status)).getText().toString();
	}

	private UpdateFirmwareActivity open() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return Robolectric.buildActivity(UpdateFirmwareActivity.class).setup().get();
	}

	@Test
	public void aNewerBuildIsDownloadedCheckedAndWrittenToTheBand() throws Exception {
		BandFixture.bind(app, true);
		final UpdateFirmwareActivity a = open();
		waitFor(() -> {
			BandFixture.run(100);
			return a.getString(R.string.device_start_update).equals(status(a));
		});
		a.findViewById(R.id.btn_start).performClick();
		waitFor(() -> {
			BandFixture.run(500);
			return a.getString(R.string.device_update_success).equals(status(a));
		});
		assertEquals("firmware W027L_33.bin", SimBand.get().received().get(SimBand.get().received().size() - 1));
		assertEquals("33", Keeper.getDeviceRomVersion(app));
	}

	@Test
	public void theNewestBuildNeedsNoUpdate() throws Exception {
		BandFixture.bind(app, true);
		Keeper.setDeviceRomVersion(app, "33");
		final UpdateFirmwareActivity a = open();
		waitFor(() -> {
			BandFixture.run(100);
			return a.getString(R.string.device_already_newest).equals(status(a));
		});
	}
}
