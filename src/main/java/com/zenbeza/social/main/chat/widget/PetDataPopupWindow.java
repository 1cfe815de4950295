/*
 * Shows a popup with three cyclic wheels for year, month and day, and broadcasts the chosen date
 * as a hyphen-joined string when the confirm image is tapped. The constructor fills the year list
 * from 1900 through the current year, starts the day list at 28 entries, and wires the listeners.
 * The month listener always calls formatData, and the year listener calls it only while February
 * is selected. formatData rebuilds the day list for the selected month and year, and the listener
 * then returns the day wheel to its earlier position, clamped to the new last day. Each wheel
 * shows one of the shared string arrays through a NumberAdapter, so dayArray and dayAdapter are
 * replaced together.
 */
package com.zenbeza.social.main.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.Utils;
import com.zenbeza.social.main.chat.util.WheelTextView;
import com.zenbeza.social.util.Lug;

public class PetDataPopupWindow extends PopupWindow {

	private String TAG = PetDataPopupWindow.class.getSimpleName();
	private String[] yearArray = null;
	private String[] monthArray = { "01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12" };
	/**
	 * Starts with 28 entries, February in a non-leap year; formatData replaces this array, and the
	 * confirm handler indexes whichever array is current.
	 */
	private String[] dayArray = new String[28];
	private Context myContext;
	private WheelView yearWheel = null;
	private WheelView monthWheel = null;
	private WheelView dayWheel = null;
	private ImageView iv_age_confirm = null;
	/**
	 * Positions captured by the listeners before formatData replaces the day adapter; dayNum is
	 * the day position restored afterwards.
	 */
	private int monNum = 0, dayNum = 0;
	private LayoutInflater mInflater;
	private View mMenuView;
	private NumberAdapter yearAdapter;
	private NumberAdapter monthAdapter;
	private NumberAdapter dayAdapter;

	/**
	 * Passing isgone as true makes the window non-focusable; false makes it focusable.
	 */
	public PetDataPopupWindow(Activity context, boolean isgone) {
		super(context);
		myContext = context;
		mInflater = LayoutInflater.from(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pet_popupwindow_data, null);
		yearWheel = (WheelView) mMenuView.findViewById(R.id.pet_pop_data_wheel_year);
		monthWheel = (WheelView) mMenuView.findViewById(R.id.pet_pop_data_wheel_month);
		dayWheel = (WheelView) mMenuView.findViewById(R.id.pet_pop_data_wheel_day);
		iv_age_confirm = (ImageView) mMenuView.findViewById(R.id.pet_pop_data_img_ok);
	
		iv_age_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int pos1 = yearWheel.getSelectedItemPosition();

				int pos2 = monthWheel.getSelectedItemPosition();
				int pos3 = dayWheel.getSelectedItemPosition();
				// Positions index the arrays directly, so positions 90, 1 and 1 give year entry
				// 90, "02" and "02" joined by hyphens; the day position must lie within the
				// current dayArray.
				String data = yearArray[pos1] + "-" + monthArray[pos2] + "-"
						+ dayArray[pos3];

				Intent intent = new Intent();
				// Receivers of petMessageBroadcast tell the popups apart by this extra: 1 here for
				// a date, 2 in the weight popup.
				intent.putExtra("petMessageString", 1);
				intent.putExtra("petMessageTimeString", data);
				intent.setAction("petMessageBroadcast");
				myContext.sendBroadcast(intent);
			}
		});

		yearWheel.setScrollCycle(true);
		monthWheel.setScrollCycle(true);
		dayWheel.setScrollCycle(true);

		//获取当前时间
		Time time = new Time();
		time.setToNow();
		// One entry per year from 1900 up to and including the current year, so position p holds
		// 1900 + p, which formatData relies on.
		yearArray = new String[time.year-1900+1];
		for (int i = 1900; i <= time.year; i++) {
			yearArray[i-1900] = i + "";
		}
		for (int i = 0; i < dayArray.length; i++) {
			// Zero-padded day labels "01" to "28".
			dayArray[i] = "" + String.format("%02d", (i + 1));
		}

		yearAdapter = new NumberAdapter(yearArray);
		monthAdapter = new NumberAdapter(monthArray);
		dayAdapter = new NumberAdapter(dayArray);
		
		yearWheel.setAdapter(yearAdapter);
		monthWheel.setAdapter(monthAdapter);
		dayWheel.setAdapter(dayAdapter);
		
		//设置滑动条的初始位置
		yearWheel.setSelection(90, true);
		// Year position 90 is 1900 + 90, which is not a leap year, and month position 1 is "02",
		// so the initial 28-entry day list already fits; day position 1 is "02".
		monthWheel.setSelection(1, true);
		dayWheel.setSelection(1, true);

		((WheelTextView) yearWheel.getSelectedView()).setTextSize(35);
		((WheelTextView) monthWheel.getSelectedView()).setTextSize(35);
		((WheelTextView) dayWheel.getSelectedView()).setTextSize(35);

		((WheelTextView) yearWheel.getSelectedView()).setTextColor(myContext
				.getResources().getColor(R.color.pet_pop_text_selector));
		((WheelTextView) monthWheel.getSelectedView()).setTextColor(myContext
				.getResources().getColor(R.color.pet_pop_text_selector));
		((WheelTextView) dayWheel.getSelectedView()).setTextColor(myContext
				.getResources().getColor(R.color.pet_pop_text_selector));

		// Year and day share mListener; the month wheel gets its own listener below, which
		// rebuilds the day list on every selection.
		yearWheel.setOnItemSelectedListener(mListener);
		dayWheel.setOnItemSelectedListener(mListener);

		monthWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				// The tag must parse as an integer; it is taken as the child index of the selected
				// view so its neighbours at index - 1 and index + 1 can be reset to the small gray
				// style.
				int index = Integer.parseInt(view.getTag().toString());

				int count = parent.getChildCount();

				Lug.i(TAG, "11---------------index-------->"
						+ index + "        ---------count----------->"
						+ count);

				// Read before formatData swaps the day adapter, so the previous day position can
				// be restored afterwards.
				monNum = monthWheel.getSelectedItemPosition();
				dayNum = dayWheel.getSelectedItemPosition();

				// The bounds checks keep getChildAt within 0 to count - 1 at the first and last
				// visible children.
				if (index < count - 1) {
					((WheelTextView) parent.getChildAt(index + 1)).setTextSize(20);
					((WheelTextView) parent.getChildAt(index + 1))
							.setTextColor(myContext.getResources().getColor(
									R.color.contact_gray_font));
					Lug.i(TAG, "11---index < count - 1----->"
							+ ((WheelTextView) parent.getChildAt(index + 1)).getText().toString());
				}

				if (index > 0) {
					((WheelTextView) parent.getChildAt(index - 1)).setTextSize(20);
					((WheelTextView) parent.getChildAt(index - 1))
							.setTextColor(myContext.getResources().getColor(
									R.color.contact_gray_font));
					Lug.i(TAG, "11---index > 0------------->"
							+ ((WheelTextView) parent.getChildAt(index - 1)).getText().toString());
				}
				((WheelTextView) view).setTextSize(35);
				((WheelTextView) view).setTextColor(myContext.getResources()
						.getColor(R.color.pet_pop_text_selector));
				Lug.i(TAG, "11--------------((WheelTextView) view)---------->"
						+ ((WheelTextView) view).getText().toString());
				// Type 1 rebuilds dayArray for the new month and leaves the month selection alone.
				formatData(1);
				// Clamps the old day to the new month's length: position 30 ("31") moving to a
				// 30-day month becomes position 29 ("30").
				if (dayNum < dayArray.length) {
					dayWheel.setSelection(dayNum, true);
				} else {
					dayWheel.setSelection(dayArray.length - 1, true);
				}
			}

			public void onNothingSelected(TosAdapterView<?> parent) {
			}

		});

		yearWheel.setUnselectedAlpha(0.5f);
		monthWheel.setUnselectedAlpha(0.5f);
		dayWheel.setUnselectedAlpha(0.5f);

		this.setContentView(mMenuView);
		// // 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// // 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		if (isgone) {
			this.setFocusable(false);
		} else {
			this.setFocusable(true);
		}

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置动画效果
		this.setAnimationStyle(R.style.main_menu_animstyle);

	}



	/**
	 * Restyles the selected row and its neighbours the same way as the month listener. It rebuilds
	 * the days only when the year changes while February is selected, since only February's length
	 * depends on the year.
	 */
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			((WheelTextView) view).setTextSize(35);
			((WheelTextView) view).setTextColor(myContext.getResources()
					.getColor(R.color.pet_pop_text_selector));
			int index = Integer.parseInt(view.getTag().toString());

			int count = parent.getChildCount();

			Lug.i(TAG, "---------------index-------->"
					+ index + "        ---------count----------->"
					+ count);

			monNum = monthWheel.getSelectedItemPosition();
			dayNum = dayWheel.getSelectedItemPosition();

			if (index < count - 1) {
				((WheelTextView) parent.getChildAt(index + 1)).setTextSize(20);
				((WheelTextView) parent.getChildAt(index + 1))
						.setTextColor(myContext.getResources().getColor(
								R.color.contact_gray_font));
				Lug.i(TAG, "---index < count - 1----->"
						+ ((WheelTextView) parent.getChildAt(index + 1)).getText().toString());
			}

			if (index > 0) {
				((WheelTextView) parent.getChildAt(index - 1)).setTextSize(20);
				((WheelTextView) parent.getChildAt(index - 1))
						.setTextColor(myContext.getResources().getColor(
								R.color.contact_gray_font));
				Lug.i(TAG, "---index > 0------------->"
						+ ((WheelTextView) parent.getChildAt(index - 1)).getText().toString());
			}

			switch (parent.getId()) {
			case R.id.pet_pop_data_wheel_year:// 年
				// Position 1 is February; formatData(2) picks 28 or 29 days and reselects
				// February.
				if (monthWheel.getSelectedItemPosition() == 1) {
					formatData(2);

					// Example: day position 28 ("29") in a leap year, then a switch to a non-leap
					// year leaves 28 entries, so position 27 ("28") is selected.
					if (dayNum < dayArray.length) {
						dayWheel.setSelection(dayNum, true);
					} else {
						dayWheel.setSelection(dayArray.length - 1, true);
					}
				}
				break;
			}
		}

		public void onNothingSelected(TosAdapterView<?> parent) {

		}

	};

	/**
	 * Rebuilds dayArray from "01" up to the month's length and installs a new adapter on the day
	 * wheel; type 2 also reselects month position 1. The year is 1900 + year position, matching
	 * how yearArray was filled.
	 */
	private void formatData(int type) {
		int pos1 = yearWheel.getSelectedItemPosition();
		int pos2 = monthWheel.getSelectedItemPosition();
		int year = 1900 + pos1;

		// Leap when divisible by 4 but not by 100, or divisible by 400; for example 1900 gives 28
		// February days and 2000 gives 29.
		if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
			// 闰年
			if (pos2 == 0 || pos2 == 2 || pos2 == 4 || pos2 == 6 || pos2 == 7
					|| pos2 == 9 || pos2 == 11) {
				// Positions 0, 2, 4, 6, 7, 9 and 11 are months 01, 03, 05, 07, 08, 10 and 12,
				// which get 31 days.
				dayArray = new String[31];
				for (int i = 0; i < 31; i++) {
					dayArray[i] = "" + String.format("%02d", (i + 1));

				}

			} else if (pos2 == 1) {
				dayArray = new String[29];
				for (int i = 0; i < 29; i++) {
					dayArray[i] = "" + String.format("%02d", (i + 1));

				}
			} else {
				dayArray = new String[30];
				for (int i = 0; i < 30; i++) {
					dayArray[i] = "" + String.format("%02d", (i + 1));

				}
			}

		} else {
			// 平年
			if (pos2 == 0 || pos2 == 2 || pos2 == 4 || pos2 == 6 || pos2 == 7
					|| pos2 == 9 || pos2 == 11) {
				dayArray = new String[31];
				for (int i = 0; i < 31; i++) {
					dayArray[i] = "" + String.format("%02d", (i + 1));

				}
			} else if (pos2 == 1) {
				dayArray = new String[28];
				for (int i = 0; i < 28; i++) {
					dayArray[i] = "" + String.format("%02d", (i + 1));

				}
			} else {
				dayArray = new String[30];
				for (int i = 0; i < 30; i++) {
					dayArray[i] = "" + String.format("%02d", (i + 1));

				}
			}
		}
		// A new adapter replaces the old one instead of a call to setData, keeping dayAdapter
		// paired with the new dayArray.
		dayAdapter = new NumberAdapter(dayArray);
		dayWheel.setAdapter(dayAdapter);
		if (type == 2) {
			monthWheel.setSelection(1, true);
		}
	}
	
	/**
	 * Selects the last yearArray entry, the current year.
	 */
	public void moveToLastYear () {
		yearWheel.setSelection(yearAdapter.getCount() - 1);
	}
	
	private class ViewHodler {
		private WheelTextView tv;
	}

	/**
	 * Each row is a centered WheelTextView whose height of 50 dp is converted to pixels once in
	 * the constructor.
	 */
	private class NumberAdapter extends BaseAdapter {

		int mHeight = 50;
		String[] mData = null;

		public NumberAdapter(String[] data) {
			mHeight = Utils.dipToPx(myContext, mHeight);
			mData = data;
		}

		public void setData(String[] data) {
			mData = data;
			notifyDataSetChanged();
		}

		public int getCount() {
			return mData != null ? mData.length : 0;
		}

		/**
		 * Builds a new, detached view on each call instead of returning the string.
		 */
		public View getItem(int position) {
			return getView(position, null, null);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A null convertView gets a new row at text size 20. A recycled row keeps whatever size
		 * and color the listeners last gave it and only has its text replaced. The position must
		 * be below mData.length.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView textView = null;
			if (convertView == null) {
				convertView = new WheelTextView(myContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				textView = (WheelTextView) convertView;
				textView.setTextSize(20);
				textView.setGravity(Gravity.CENTER);
			}
			String text = mData[position];

			if (textView == null) {
				textView = (WheelTextView) convertView;
			}
			textView.setText(text);

			return convertView;
		}

	}

}
