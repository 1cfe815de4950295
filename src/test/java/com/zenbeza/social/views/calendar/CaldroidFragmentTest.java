/*
 * Checks CaldroidFragment's month grid: datesOfMonth pads a month out to whole Sunday-first weeks,
 * and a shown fragment reports its month to the listener and the date of a tapped cell.
 */
package com.zenbeza.social.views.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaldroidFragmentTest {

	@Test
	public void gridStartsOnTheSundayBeforeTheFirst() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// February 2016 begins on a Monday, so the grid starts on Sunday 31 January; with the
		// third argument true the result is 42 dates, six full weeks.
		List<Date> six = CaldroidFragment.datesOfMonth(2, 2016, true);
		assertEquals(42, six.size());
		assertEquals("2016-01-31", format.format(six.get(0)));
		// February 2015 starts on a Sunday and fills exactly four weeks.
		assertEquals(28, CaldroidFragment.datesOfMonth(2, 2015, false).size());
	}

	@Test
	public void tappingADayReportsItAndTheMonthShown() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CaldroidFragment fragment = new CaldroidFragment();
		Bundle args = new Bundle();
		// Month 3 is March, as the report 3/2017 shows, so months count from 1.
		args.putInt("month", 3);
		args.putInt("year", 2017);
		fragment.setArguments(args);
		final Object[] got = new Object[2];
		fragment.setCaldroidListener(new CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				got[0] = date;
			}

			@Override
			public void onChangeMonth(int month, int year) {
				got[1] = month + "/" + year;
			}
		});
		// commitNow creates the fragment at once, so onChangeMonth has already been called when it
		// returns.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		assertEquals("3/2017", got[1]);
		// March 1st 2017 is a Wednesday: the first row holds Feb 26 to Mar 4.
		ViewGroup grid = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(2);
		// Child 2 of the fragment's root is the date grid; index 3 of its first row is the
		// Wednesday cell.
		TextView first = (TextView) ((ViewGroup) grid.getChildAt(0)).getChildAt(3);
		assertEquals("1", first.getText().toString());
		first.performClick();
		assertEquals("2017-03-01", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format((Date) got[0]));
	}
}
