package com.zenbeza.social.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.sdk.SimBand;
import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;
import com.zenbeza.social.views.dialog.CommentRemindDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

/** The device tab's daily firmware check, the download with its MD5 check, and the update on the band with progress. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFirmwareActivityTest extends SportAppTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private UpdateFirmwareActivity open(Intent intent) {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return Robolectric.buildActivity(UpdateFirmwareActivity.class, intent).setup().get();
	}

	/** The screen opened, the server's build (W027L 33) downloaded and ready to go to the band. */
	private UpdateFirmwareActivity downloaded(Intent intent) throws Exception {
		final UpdateFirmwareActivity a = open(intent);
		waitFor(() -> {
			BandFixture.run(100);
			return a.getString(R.string.device_start_update).equals(text(a, R.id.tv_status));
		});
		return a;
	}

	@Test
	public void theDailyCheckOffersTheNewerBuildWhichIsDownloadedCheckedAndWrittenToTheBand() throws Exception {
		// the band (rom 32, older than the server's 33) bound as a bind records it
		BandFixture.bind(app, true).setRomVersion(Integer.parseInt(Keeper.getDeviceRomVersion(app)));
		final FragmentActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(app, MainTabActivity.class).putExtra(MainTabActivity.EXTRA_PAGE_NUMBER, 2)).setup().get();
		// the tab's first refresh of the day asks the server, which has a newer build
		waitFor(() -> {
			BandFixture.run(100);
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof CommentRemindDialog && d.isShowing();
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.new_version), ((TextView) dialog.findViewById(R.id.dialog_remind_title)).getText().toString());
		dialog.findViewById(R.id.dialog_remind_btn_yes).performClick();
		assertFalse(dialog.isShowing());
		Intent update = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdateFirmwareActivity.class.getName(), update.getComponent().getClassName());
		assertNull(update.getExtras());

		final UpdateFirmwareActivity a = downloaded(update);
		a.findViewById(R.id.btn_start).performClick();
		// the band's progress reaches the screen step by step, up to 100%
		final Set<String> shown = new LinkedHashSet<String>();
		waitFor(() -> {
			BandFixture.run(100);
			shown.add(text(a, R.id.tv_progress));
			return a.getString(R.string.device_update_success).equals(text(a, R.id.tv_status));
		});
		assertTrue(shown.toString(), shown.contains("50%"));
		assertTrue(shown.toString(), shown.contains("100%"));
		assertEquals(100, ((ProgressBar) a.findViewById(R.id.circleProgress)).getProgress());
		assertEquals("firmware W027L_33.bin", SimBand.get().received().get(SimBand.get().received().size() - 1));
		assertEquals("33", Keeper.getDeviceRomVersion(app));
		assertEquals(33, util.getDefaultDevice().getRomVersion());
		// a second later the band is reconnected and the main tabs come back
		BandFixture.run(1000);
		assertEquals(MainTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDownloadThatFailsTheMd5CheckIsNotWritten() throws Exception {
		BandFixture.bind(app, true);
		UpdateFirmwareActivity a = downloaded(new Intent(app, UpdateFirmwareActivity.class));
		// the file on the phone no longer matches the server's MD5
		FileOutputStream out = new FileOutputStream(new File(a.getFilesDir(), "W027L_33.bin"), true);
		out.write(1);
		out.close();
		int sent = SimBand.get().received().size();
		a.findViewById(R.id.btn_start).performClick();
		BandFixture.run(3000);
		assertEquals(a.getString(R.string.device_md5_fail), text(a, R.id.tv_status));
		assertEquals(sent, SimBand.get().received().size());
	}

	@Test
	public void theNewestBuildNeedsNoUpdate() throws Exception {
		BandFixture.bind(app, true);
		Keeper.setDeviceRomVersion(app, "33");
		final UpdateFirmwareActivity a = open(new Intent(app, UpdateFirmwareActivity.class));
		waitFor(() -> {
			BandFixture.run(100);
			return a.getString(R.string.device_already_newest).equals(text(a, R.id.tv_status));
		});
	}
}
