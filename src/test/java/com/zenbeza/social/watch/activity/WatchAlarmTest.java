package com.zenbeza.social.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.watch.WatchFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the watch's fence alarm, pushed while the app is in front, opens the alarm dialog naming the watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchAlarmTest extends WatchFlowTest {

	@Test
	public void fenceAlarmOpensTheAlarmDialog() throws Exception {
		watchOf(true);
		openHome();
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		report("alarm", "fence-warn", "warnType", "out", "t", String.valueOf(System.currentTimeMillis() / 1000));
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		AlarmFenceDialogActivity alarm = open(next[0], AlarmFenceDialogActivity.class);
		String text = ((TextView) alarm.findViewById(R.id.tv_dialog_content)).getText().toString();
		assertEquals("Tom left a fence at", text.substring(0, 19));
	}
}
