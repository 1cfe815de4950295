package com.zenbeza.social.views.calendar;

import android.view.View;

import java.util.Date;

/**
 * Callbacks of CaldroidFragment, all on the main thread.
 */
public abstract class CaldroidListener {

	/**
	 * A day cell was tapped; date is that day at 00:00 local time.
	 */
	public abstract void onSelectDate(Date date, View view);

	/**
	 * The grid now shows this month (1 to 12) of this year, also when it first appears.
	 */
	public void onChangeMonth(int month, int year) {
	}

	public void onLongClickDate(Date date, View view) {
	}

	/**
	 * The fragment's view has been built.
	 */
	public void onCaldroidViewCreated() {
	}
}
