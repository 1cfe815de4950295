package com.zenbeza.social.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenbeza.sdk.SimBand;
import com.zenbeza.social.R;
import com.zenbeza.social.watch.WatchFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The watch's steps today (sent by the watch when asked) and on the day before (from the archive); the
 * heart-rate chart; whether the watch is near (heard by a Bluetooth scan).
 */
@RunWith(RobolectricTestRunner.class)
public class WatchStepsTest extends WatchFlowTest {

	@Test
	public void stepsTodayAndYesterday() throws Exception {
		watchOf(true);
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		report("steps", "4321", "cal", "120", "t", yesterday + " 20:00:00");
		report("steps", "1234", "cal", "56");
		openHome();
		HealthStepActivity steps = open(press(R.id.watch_main_steps), HealthStepActivity.class);
		TextView count = (TextView) steps.findViewById(R.id.tv_steps);
		waitFor(() -> count.getText().toString().equals("1234"));
		assertEquals("56", ((TextView) steps.findViewById(R.id.tv_calories)).getText().toString());

		steps.findViewById(R.id.tv_calendar_pref).performClick();
		waitFor(() -> count.getText().toString().equals("4321"));
		assertEquals("120", ((TextView) steps.findViewById(R.id.tv_calories)).getText().toString());
	}

	@Test
	public void heartRateChart() throws Exception {
		watchOf(true);
		openHome();
		HeartActivity heart = open(press(R.id.watch_main_heart), HeartActivity.class);
		// a tap on the third point of the chart tells its value, a heart rate between 60 and 79
		int w = heart.getResources().getDisplayMetrics().widthPixels;
		float x = w / 8 + 2 * (w / 7) + w / 14;
		View chart = heart.findViewById(R.id.heart_chartview);
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 20, 0));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("value=[67][0-9]"));
	}

	@Test
	public void isTheWatchNearMe() throws Exception {
		watchOf(true);
		openHome();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// the screen's rings pulse for ever: frames are drawn only as the clock goes on
		ShadowChoreographer.setPaused(true);
		try {
			// the watch's radio is heard at -60 dBm: it is near
			radio("band.present=true\nband.mac=C4:7C:8D:6A:3B:09\nband.rssi=-60\n");
			InTheSideActivity side = open(press(R.id.watch_main_in_the_side), InTheSideActivity.class);
			TextView text = (TextView) side.findViewById(R.id.tv_link_text);
			waitFor(() -> text.getText().toString().equals("Tom is near you"));

			// not heard at all: not near, and the alarm dialog opens
			radio("band.present=false\n");
			InTheSideActivity away = open(press(R.id.watch_main_in_the_side), InTheSideActivity.class);
			Intent alarm = started(away);
			assertEquals(AlarmBleDialogActivity.class.getName(), alarm.getComponent().getClassName());
			assertEquals("Tom is not near you", ((TextView) away.findViewById(R.id.tv_link_text)).getText().toString());
		} finally {
			ShadowChoreographer.setPaused(false);
			System.clearProperty(SimBand.DATA_PROPERTY);
		}
	}

	/** What the Bluetooth scan hears (the simulated radio's data). */
	private static void radio(String lines) throws Exception {
		File f = File.createTempFile("watch-radio", ".properties");
		f.deleteOnExit();
		Files.write(f.toPath(), lines.getBytes("UTF-8"));
		System.setProperty(SimBand.DATA_PROPERTY, f.getPath());
	}
}
