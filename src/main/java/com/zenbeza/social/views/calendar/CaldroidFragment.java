/*
 * Builds a month calendar entirely in code. onCreate picks the month, year and options from the
 * arguments, and onCreateView builds the title bar, weekday row and day grid. showMonth refills
 * the dates list and the grid for the current month and year, which the arrows and flings change
 * through moveMonth. A tap stores selectedDate and rebuilds the grid to move the highlight. The
 * listener must be set before the view is built to hear the first onChangeMonth, which comes
 * before onCaldroidViewCreated.
 */
package com.zenbeza.social.views.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar: a title with previous/next arrows, the weekday names and a grid of days
 * (weeks start on Sunday). Arguments: "month" (1 to 12) and "year" to open on (default: this
 * month), "enableSwipe" (a sideways fling changes the month) and "sixWeeksInCalendar" (always
 * six rows, else only the weeks the month touches). Days of the neighbouring months are shown
 * grey and can be picked too.
 */
public class CaldroidFragment extends Fragment {

	private int month;
	private int year;
	private boolean enableSwipe = true;
	private boolean sixWeeksInCalendar = true;
	private CaldroidListener caldroidListener;
	private Date selectedDate;

	private TextView monthTitleTextView;
	private final List<Date> dates = new ArrayList<Date>();
	private LinearLayout dayGrid;

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		this.caldroidListener = caldroidListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar today = Calendar.getInstance();
		// Calendar months count from 0, while this class keeps 1 to 12.
		month = today.get(Calendar.MONTH) + 1;
		year = today.get(Calendar.YEAR);
		Bundle args = getArguments();
		if (args != null) {
			// Missing keys keep today's month and year, so passing only "year" opens that year at
			// the current month.
			month = args.getInt("month", month);
			year = args.getInt("year", year);
			enableSwipe = args.getBoolean("enableSwipe", true);
			sixWeeksInCalendar = args.getBoolean("sixWeeksInCalendar", true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		TextView prev = arrow(context, "\u2039");
		TextView next = arrow(context, "\u203a");
		monthTitleTextView = new TextView(context);
		monthTitleTextView.setGravity(Gravity.CENTER);
		monthTitleTextView.setTextSize(17);
		monthTitleTextView.setTextColor(Color.BLACK);
		titleBar.addView(prev);
		titleBar.addView(monthTitleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		titleBar.addView(next);
		root.addView(titleBar);
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(-1);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(1);
			}
		});

		LinearLayout weekdays = new LinearLayout(context);
		String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			TextView tv = cell(context);
			// The names array is indexed by the Calendar constants 1 (Sunday) to 7 (Saturday),
			// matching the grid's Sunday-first columns.
			tv.setText(names[day]);
			tv.setTextColor(Color.GRAY);
			weekdays.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(weekdays);

		final GestureDetector swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only flings faster across than up or down change the month; a fling with no
				// start event is ignored too.
				if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// Flinging to the left brings the next month, as turning a page.
				moveMonth(e2.getX() < e1.getX() ? 1 : -1);
				return true;
			}
		});
		dayGrid = new LinearLayout(context) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// Every grid event goes to the detector first, before the day cells may consume
				// it, so the detector sees the whole gesture.
				if (enableSwipe && swipeDetector.onTouchEvent(ev)) {
					// The day under the finger must not take the fling as a tap.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					// The copy made by obtain is recycled once it has been dispatched.
					cancel.recycle();
					return true;
				}
				return super.dispatchTouchEvent(ev);
			}
		};
		dayGrid.setOrientation(LinearLayout.VERTICAL);
		root.addView(dayGrid);

		// showMonth runs only here, after dayGrid and the title view exist, because it fills both.
		showMonth();
		if (caldroidListener != null) {
			caldroidListener.onCaldroidViewCreated();
		}
		return root;
	}

	private TextView arrow(Context context, String text) {
		TextView tv = new TextView(context);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding / 2, padding, padding / 2);
		tv.setTextSize(24);
		tv.setText(text);
		return tv;
	}

	private TextView cell(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setMinHeight((int) (36 * context.getResources().getDisplayMetrics().density));
		return tv;
	}

	private void moveMonth(int delta) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// clear() zeroes the time fields and day 1 is always valid, so adding months cannot spill
		// into another month: month 12 plus 1 becomes January of the next year.
		cal.set(year, month - 1, 1);
		cal.add(Calendar.MONTH, delta);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		showMonth();
	}

	/**
	 * Fills the grid for month/year and tells the listener.
	 */
	private void showMonth() {
		dates.clear();
		dates.addAll(datesOfMonth(month, year, sixWeeksInCalendar));
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year, month - 1, 1);
		// The title is the year, a dash and the two-digit month.
		monthTitleTextView.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(first.getTime()));
		fillDayGrid();
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
		}
	}

	/**
	 * The days shown for a month: from the Sunday on or before the 1st, whole weeks up to the
	 * Saturday on or after the last day, or 42 days when sixWeeks is set.
	 */
	static List<Date> datesOfMonth(int month, int year, boolean sixWeeks) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Days of the previous month shown before the 1st: 0 when the 1st is a Sunday, 6 when it
		// is a Saturday.
		int lead = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// Rounds up to whole weeks: a 31-day month starting on a Wednesday has lead 3, so (3 + 31
		// + 6) / 7 = 5 weeks, or 35 days.
		int count = sixWeeks ? 42 : ((lead + daysInMonth + 6) / 7) * 7;
		cal.add(Calendar.DAY_OF_MONTH, -lead);
		List<Date> result = new ArrayList<Date>();
		for (int i = 0; i < count; i++) {
			// Every date is midnight local time because the calendar was cleared, which lets
			// bindDay match selectedDate with equals.
			result.add(cal.getTime());
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return result;
	}

	/**
	 * Rebuilds the rows of day cells for the dates list.
	 */
	private void fillDayGrid() {
		dayGrid.removeAllViews();
		Context context = dayGrid.getContext();
		LinearLayout row = null;
		for (int position = 0; position < dates.size(); position++) {
			// A new row starts at every seventh cell, so row is set before position 0 uses it.
			if (position % 7 == 0) {
				row = new LinearLayout(context);
				dayGrid.addView(row);
			}
			final Date date = dates.get(position);
			TextView tv = cell(context);
			bindDay(tv, date);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedDate = date;
					// The whole grid is rebuilt so the old selection loses its highlight before
					// the listener hears of the new one.
					fillDayGrid();
					if (caldroidListener != null) {
						caldroidListener.onSelectDate(date, v);
					}
				}
			});
			tv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (caldroidListener != null) {
						caldroidListener.onLongClickDate(date, v);
					}
					// Returning true keeps a long press from also counting as a click.
					return true;
				}
			});
			row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private void bindDay(TextView tv, Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar today = Calendar.getInstance();
		// Days whose month differs from the shown one are drawn light grey.
		boolean inMonth = day.get(Calendar.MONTH) + 1 == month;
		boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
		boolean selected = date.equals(selectedDate);
		tv.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		// Selection wins over the in-month colour: white text on blue.
		tv.setTextColor(selected ? Color.WHITE : inMonth ? Color.BLACK : Color.LTGRAY);
		tv.setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
		tv.setBackgroundColor(selected ? 0xff4a90e2 : Color.TRANSPARENT);
	}
}
