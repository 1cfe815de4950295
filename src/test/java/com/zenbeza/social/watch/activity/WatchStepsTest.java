package com.zenbeza.social.watch.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.watch.WatchFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 8: the watch's steps today (sent by the watch when asked) and on the day before (from the archive). */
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
}
