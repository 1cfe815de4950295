/*
 * Runs the whole update path against the test server: a newer release is published, the about
 * screen's version row is tapped and the offer accepted, then the install intent, the saved file's
 * bytes and the completion notification are checked.
 */
package com.zenbeza.social.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.explore.MeFlowTest;
import com.zenbeza.social.main.setting.SettingAboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The version check offers a newer release, downloads it and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest extends MeFlowTest {

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		loggedIn();
		// 5000 bytes counting 0 to 255 over and over, so a truncated or reordered download fails
		// the byte comparison.
		byte[] apk = new byte[5000];
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) i;
		server.state.files.put("files/apk/microchat-2.1.0.apk", apk);
		Map<String, String> release = new HashMap<String, String>();
		release.put("version", "2.1.0");
		release.put("file", "files/apk/microchat-2.1.0.apk");
		release.put("chg_msg", "Faster chat");
		release.put("upgrade_type", "1");
		server.state.releases.put("microchat", release);
		File saved = new File(Const.getRecodeParh() + "/XIAOC.apk");
		// Deleted first so the later byte check cannot pass on a file left by an earlier run.
		saved.delete();

		SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
		about.findViewById(R.id.setting_about_rela_version).performClick();
		// The offer appears only after the version check returns, so the test waits until the
		// latest dialog has a yes button and is showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_btn_yes) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog offer = ShadowDialog.getLatestDialog();
		String text = ((TextView) offer.findViewById(R.id.dialog_remind_tv)).getText().toString();
		assertTrue(text, text.contains("2.1.0.0") && text.contains("Faster chat"));

		offer.findViewById(R.id.dialog_remind_btn_yes).performClick();
		waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification with id 10 must carry the completion text once the download ends.
		assertEquals(app.getString(R.string.download_complete),
				shadowOf(nm).getNotification(10).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
