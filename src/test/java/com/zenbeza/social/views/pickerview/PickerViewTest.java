/*
 * Exercises the picker widgets in a plain activity: the numeric wheel adapter's range, a date-only
 * time picker that must hand back the full time set, a start and end dialog that confirms the
 * current time, and an area picker that reports a value with its unit.
 */
package com.zenbeza.social.views.pickerview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.zenbeza.social.R;
import com.zenbeza.social.views.pickerview.adapter.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerViewTest {

	/**
	 * JUnit builds a new instance for each test, so every test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void numericAdapterCountsFromMinToMax() {
		NumericWheelAdapter adapter = new NumericWheelAdapter(1, 200);
		assertEquals(200, adapter.getItemsCount());
		assertEquals(Integer.valueOf(1), adapter.getItem(0));
		assertEquals(Integer.valueOf(200), adapter.getItem(199));
		// Index 200 is one past the last of 200 items and gives null rather than throwing;
		// indexOf(61) is 60 because item i holds 1 + i.
		assertNull(adapter.getItem(200));
		assertEquals(60, adapter.indexOf(61));
	}

	@Test
	public void timePickerGivesBackTheDateSetAndCloses() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		final Date[] picked = new Date[1];
		// The hidden hour and minute wheels keep the time that was set.
		TimePickerView picker = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
		// February 29 of a leap year at the last minute of the day tests both the day wheel's
		// range and that hour and minute survive.
		picker.setTime(format.parse("2016-02-29 23:59"));
		picker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				picked[0] = date;
			}
		});
		picker.show();
		assertTrue(picker.isShowing());
		picker.findViewById(R.id.btnSubmit).performClick();
		assertEquals("2016-02-29 23:59", format.format(picked[0]));
		// Pressing submit both reports the date and dismisses the picker.
		assertFalse(picker.isShowing());
	}

	@Test
	public void temTimeDialogReportsNowForStartAndEnd() {
		final Date[] picked = new Date[2];
		Calendar now = Calendar.getInstance();
		TemTimeDialog dialog = new TemTimeDialog(activity);
		dialog.setOnTimeSelectListener(new TemTimeDialog.OnTimeSelectListener() {
			@Override
			public void onStartTimeSelect(Date date) {
				picked[0] = date;
			}

			@Override
			public void onEndTimeSelect(Date date) {
				picked[1] = date;
			}
		});
		dialog.show();
		dialog.findViewById(R.id.tv_confirm).performClick();
		// setRange after setPicker keeps the year shown.
		long minute = now.getTimeInMillis() / 60000;
		// A one-minute tolerance allows for the minute changing between reading now and
		// confirming.
		assertTrue(Math.abs(picked[0].getTime() / 60000 - minute) <= 1);
		// Without changes, start and end are the same moment.
		assertEquals(picked[0], picked[1]);
	}

	@Test
	public void areaPickerReportsValueAndUnit() {
		final String[][] result = new String[1][];
		AreaPickerView picker = new AreaPickerView(activity);
		picker.setOnAreaSelectListener(new AreaPickerView.OnAreaSelectListener() {
			@Override
			public void onAreaSelect(String[] r) {
				result[0] = r;
			}
		});
		picker.setEnglishSystem(false);
		picker.show();
		picker.findViewById(R.id.btnSubmit).performClick();
		assertArrayEquals(new String[] {"600", "m"}, result[0]);
		// Closing is checked only after a second of the main looper's delayed tasks has run.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(picker.isShowing());
	}
}
