package com.zenbeza.social.watch.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ToggleButton;

import com.zenbeza.social.R;
import com.zenbeza.social.watch.WatchFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the settings screen shows the watch's settings, the admin changes them, and shuts the online watch down. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest extends WatchFlowTest {

	@Test
	public void adminTurnsSettingsOffAndShutsTheWatchDown() throws Exception {
		watchOf(true);
		watch.settings.put("type", "1");
		watch.settings.put("mode", "1");
		report("ol", "on", "eqp", "70");
		openHome();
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
}
