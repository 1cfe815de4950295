/*
 * Collects a weight and the date it was taken in a popup, then sends both out as a broadcast. The
 * constructor inflates the layout, fills six wheel adapters (weight 1 to 200, tenths 0 to 9, kg or
 * lb, years 1900 to now, months, and the current month's days), selects defaults and wires one
 * shared listener to every wheel. The listener restyles the chosen row and, through selectWeight
 * and selectDate, stores the selected indices in first/second/uint and year/monNum/dayNum and
 * refreshes the summary labels. Unit changes convert the weight, and month or year changes rebuild
 * the day list. Confirm reads those stored indices, not the wheels.
 */
package com.zenbeza.social.sport.view;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.Utils;
import com.zenbeza.social.main.chat.util.WheelTextView;
import com.zenbeza.social.main.chat.widget.TosAdapterView;
import com.zenbeza.social.main.chat.widget.TosGallery;
import com.zenbeza.social.main.chat.widget.WheelView;

public class RecodeWeightPopWindow extends PopupWindow {

	private Context mContext;
	private View mMenuView;

	/**
	 * Stays null until the constructor fills it with 200 two-digit-or-longer strings.
	 */
	private String[] weightArray = null;
	private String[] pointArray = new String[] { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9" };
	private String uinitArray[] = new String[] { "kg", "lb", };
	/**
	 * The 28-slot placeholder is replaced in the constructor with one entry per day of the current
	 * month, and again by formatData(int) on every month or year change.
	 */
	private String[] dayArray = new String[28];
	/**
	 * Index i holds year 1900 + i, so a year wheel position maps straight to a calendar year.
	 */
	private String[] yearArray = null;
	/**
	 * Zero-based like Time.month, so index 1 is February, which the listener and formatData(int)
	 * test for.
	 */
	private String[] monthArray = new String[] { "01", "02", "03", "04", "05",
			"06", "07", "08", "09", "10", "11", "12" };

	private WheelView yearView = null;
	private WheelView monthView = null;
	private WheelView dayView = null;
	private WheelView firstData = null;
	private WheelView secondData = null;
	private WheelView weightUnits = null;

	private ImageView iv_weight_confirm = null;

	/**
	 * Selected indices of the weight wheels, read on confirm. 59 is the "60" entry and matches the
	 * initial firstData selection, so confirming without moving any wheel sends 60.0 in kg.
	 */
	private int first = 59, second = 0, uint = 0;

	private RelativeLayout rl_select_weight;
	private RelativeLayout rl_select_date;

	private FrameLayout fl_weight_select;
	private FrameLayout fl_date_select;
	private FrameLayout fl_date_color;
	private FrameLayout fl_weight_color;

	private ImageView iv_weight_select;
	private ImageView iv_date_select;

	private TextView tv_weight_select;
	private TextView tv_date_selete;

	private NumberAdapter weightAdapter;
	private NumberAdapter pointAdapter;
	private NumberAdapter unitAdapter;
	private NumberAdapter yearAdapter;
	private NumberAdapter monAdapter;
	private NumberAdapter dayAdapter;
	/**
	 * Selected year, month and day wheel indices, seeded from the current date in the constructor
	 * and refreshed by selectDate.
	 */
	private int year;
	private int monNum;
	private int dayNum;
	private TextView tv_confirm;
	private TextView tv_cancle;

	@SuppressWarnings("deprecation")
	public RecodeWeightPopWindow(Activity context) {
		super();
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.recode_weight_popup_weight, null);
		rl_select_weight = (RelativeLayout) mMenuView
				.findViewById(R.id.rl_select_weight);
		rl_select_date = (RelativeLayout) mMenuView
				.findViewById(R.id.rl_select_date);

		fl_weight_select = (FrameLayout) mMenuView
				.findViewById(R.id.fl_weight_select);
		fl_date_select = (FrameLayout) mMenuView
				.findViewById(R.id.fl_date_select);
		fl_date_color = (FrameLayout) mMenuView.findViewById(R.id.fl_date_color);
		fl_weight_color = (FrameLayout) mMenuView.findViewById(R.id.fl_weight_color);

		tv_weight_select = (TextView) mMenuView
				.findViewById(R.id.tv_weight_select);
		tv_date_selete = (TextView) mMenuView.findViewById(R.id.tv_date_selete);
		
		tv_confirm = (TextView) mMenuView.findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) mMenuView.findViewById(R.id.tv_cancle);

		yearView = (WheelView) mMenuView
				.findViewById(R.id.pet_pop_weigth_data_wheel_year);
		monthView = (WheelView) mMenuView
				.findViewById(R.id.pet_pop_weigth_data_wheel_month);
		dayView = (WheelView) mMenuView
				.findViewById(R.id.pet_pop_weigth_data_wheel_day);
		firstData = (WheelView) mMenuView
				.findViewById(R.id.pet_pop_weigth_wheel_digital);
		weightUnits = (WheelView) mMenuView
				.findViewById(R.id.pet_pop_weigth_wheel_weight_units);
		secondData = (WheelView) mMenuView
				.findViewById(R.id.pet_pop_weigth_wheel_point);

		// Each header tap flips its wheel panel and its colored strip into opposite visibility
		// states, so exactly one of the pair is shown.
		rl_select_weight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (fl_weight_select.getVisibility()==View.GONE) {
					fl_weight_select.setVisibility(View.VISIBLE);
					fl_weight_color.setVisibility(View.GONE);
				} else {
					fl_weight_select.setVisibility(View.GONE);
					fl_weight_color.setVisibility(View.VISIBLE);
				}
				
			}

		});

		rl_select_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (fl_date_select.getVisibility()==View.GONE) {
					fl_date_select.setVisibility(View.VISIBLE);
					fl_date_color.setVisibility(View.GONE);
				} else {
					fl_date_select.setVisibility(View.GONE);
					fl_date_color.setVisibility(View.VISIBLE);
				}
				
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				// The integer entry, a dot and the tenths digit: indices 59 and 5 give "60.5". The
				// date joins year, month and day with no separators, giving an eight-character
				// string.
				String weigthString = weightArray[first] + "." + pointArray[second];
				String weigthTimeString = yearArray[year]+ monthArray[monNum]+ dayArray[dayNum];

				Intent intent = new Intent();
				// This extra holds the int 1 rather than text. The unit travels in its own extra,
				// and the popup closes once the broadcast is sent.
				intent.putExtra("petMessageString", 1);
				intent.putExtra("petMessageWeigthString", weigthString);
				intent.putExtra("petMessageWeigthUnitString", uinitArray[uint]);
				intent.putExtra("petMessageTimeString", weigthTimeString);
				intent.setAction("petMessageBroadcast");
				mContext.sendBroadcast(intent);
				dismiss();
			}

		});
		
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Every wheel is set to scroll cyclically. NumberAdapter.getView reduces positions modulo
		// the data length, so positions past the end wrap back to the first entry.
		firstData.setScrollCycle(true);
		secondData.setScrollCycle(true);
		weightUnits.setScrollCycle(true);
		yearView.setScrollCycle(true);
		monthView.setScrollCycle(true);
		dayView.setScrollCycle(true);
		
		weightArray = new String[200];

		// %02d pads to two digits, so index 0 is "01", index 59 is "60" and index 199 is "200".
		for (int i = 0; i < weightArray.length; i++) {
			weightArray[i] = String.format("%02d", i + 1);
		}

		Time time = new Time();
		time.setToNow();

		// One slot per year from 1900 through the current year inclusive, hence the +1.
		yearArray = new String[time.year - 1900 + 1];

		for (int i = 1900; i <= time.year; i++) {
			yearArray[i - 1900] = i + "";
		}

		// 按当前月份的天数初始化日期列表
		dayArray = new String[time.getActualMaximum(Time.MONTH_DAY)];
		// Entries run from "01" up to the month length. formatData(int) rebuilds this array later
		// with the same format.
		for (int i = 0; i < dayArray.length; i++) {
			dayArray[i] = String.format("%02d", i + 1);
		}

		weightAdapter = new NumberAdapter(weightArray);
		pointAdapter = new NumberAdapter(pointArray);
		unitAdapter = new NumberAdapter(uinitArray);
		yearAdapter = new NumberAdapter(yearArray);
		monAdapter = new NumberAdapter(monthArray);
		dayAdapter = new NumberAdapter(dayArray);

		firstData.setAdapter(weightAdapter);
		secondData.setAdapter(pointAdapter);
		weightUnits.setAdapter(unitAdapter);

		yearView.setAdapter(yearAdapter);
		monthView.setAdapter(monAdapter);
		dayView.setAdapter(dayAdapter);

		// These positions must equal first, second and uint (59, 0, 0), because confirm reads the
		// fields and not the wheels.
		firstData.setSelection(59, true);
		secondData.setSelection(0, true);
		weightUnits.setSelection(0, true);

		// Time.year is the full year, so subtracting 1900 gives the yearArray index. Time.month is
		// already zero-based, while monthDay starts at 1, hence the -1.
		year = time.year - 1900;
		yearView.setSelection(year, true);

		monNum = time.month;
		monthView.setSelection(monNum, true);

		dayNum = time.monthDay - 1;
		dayView.setSelection(dayNum, true);

		((WheelTextView) firstData.getSelectedView()).setTextSize(35);
		((WheelTextView) secondData.getSelectedView()).setTextSize(35);
		((WheelTextView) weightUnits.getSelectedView()).setTextSize(35);
	
		((WheelTextView) firstData.getSelectedView()).setTextColor(mContext
				.getResources().getColor(R.color.pet_pop_text_selector));
		((WheelTextView) secondData.getSelectedView()).setTextColor(mContext
				.getResources().getColor(R.color.pet_pop_text_selector));
		((WheelTextView) weightUnits.getSelectedView()).setTextColor(mContext
				.getResources().getColor(R.color.pet_pop_text_selector));

		((WheelTextView) yearView.getSelectedView()).setTextSize(35);
		((WheelTextView) monthView.getSelectedView()).setTextSize(35);
		((WheelTextView) dayView.getSelectedView()).setTextSize(35);

		((WheelTextView) yearView.getSelectedView()).setTextColor(mContext
				.getResources().getColor(R.color.pet_pop_text_selector));
		((WheelTextView) monthView.getSelectedView()).setTextColor(mContext
				.getResources().getColor(R.color.pet_pop_text_selector));
		((WheelTextView) dayView.getSelectedView()).setTextColor(mContext
				.getResources().getColor(R.color.pet_pop_text_selector));

		// One listener serves all six wheels and tells them apart by the parent's view id.
		firstData.setOnItemSelectedListener(mListener);
		secondData.setOnItemSelectedListener(mListener);
		weightUnits.setOnItemSelectedListener(mListener);

		firstData.setUnselectedAlpha((float) 0.5);
		secondData.setUnselectedAlpha((float) 0.5);
		weightUnits.setUnselectedAlpha((float) 0.5);

		yearView.setOnItemSelectedListener(mListener);
		monthView.setOnItemSelectedListener(mListener);
		dayView.setOnItemSelectedListener(mListener);

		yearView.setUnselectedAlpha((float) 0.5);
		monthView.setUnselectedAlpha((float) 0.5);
		dayView.setUnselectedAlpha((float) 0.5);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.main_menu_animstyle);

		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 0xb0000000 is black at about 69% opacity, shown behind the popup content.
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Each selection enlarges the chosen row to size 35 and colors it, then returns its two
	 * neighbours to size 20 gray, so only the centre row stands out.
	 */
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {

			((WheelTextView) view).setTextSize(35);
			((WheelTextView) view)
					.setTextColor(RecodeWeightPopWindow.this.mContext
							.getResources().getColor(
									R.color.pet_pop_text_selector));

			// The tag is parsed as the row's index among the parent's children. The bounds checks
			// below keep p - 1 and p + 1 within 0 to getChildCount() - 1.
			int p = Integer.parseInt(view.getTag().toString());

			if (p < (parent.getChildCount() - 1)) {
				((WheelTextView) parent.getChildAt(p + 1)).setTextSize(20);
				((WheelTextView) parent.getChildAt(p + 1))
						.setTextColor(RecodeWeightPopWindow.this.mContext
								.getResources().getColor(
										R.color.contact_gray_font));
			}
			if (p > 0) {
				((WheelTextView) parent.getChildAt(p - 1)).setTextSize(20);
				((WheelTextView) parent.getChildAt(p - 1))
						.setTextColor(RecodeWeightPopWindow.this.mContext
								.getResources().getColor(
										R.color.contact_gray_font));
			}

			switch (parent.getId()) {
			case R.id.pet_pop_weigth_wheel_digital:
				selectWeight();
				break;
			case R.id.pet_pop_weigth_wheel_point:
				selectWeight();
				break;
			// formatData() only moves firstData. It does not call selectWeight itself.
			case R.id.pet_pop_weigth_wheel_weight_units:
				formatData();
				break;
			// A year change matters only while February (index 1) is shown, since only its length
			// depends on leap years. formatData(2) also reselects February after the day adapter
			// is swapped.
			case R.id.pet_pop_weigth_data_wheel_year:
				if (monthView.getSelectedItemPosition() == 1) {
					formatData(2);
					// dayNum still holds the previous day index. If the new month is shorter, it
					// is clamped to the last day: index 30 (the 31st) moved to a 28-day February
					// becomes index 27.
					if (dayNum < dayArray.length) {
						dayView.setSelection(dayNum, true);
					} else {
						dayView.setSelection(dayArray.length - 1, true);
					}
				}
				// selectDate runs after the day wheel is repositioned, so it reads the clamped day
				// index.
				selectDate();
				break;
			case R.id.pet_pop_weigth_data_wheel_month:
				formatData(1);
				if (dayNum < dayArray.length) {
					dayView.setSelection(dayNum, true);
				} else {
					dayView.setSelection(dayArray.length - 1, true);
				}
				selectDate();
				break;
			case R.id.pet_pop_weigth_data_wheel_day:
				selectDate();
				break;
			default:
				break;
			}
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}
	};

	/**
	 * Reads all three weight wheels together so first, second and uint stay consistent. Positions
	 * 59, 5 and 1 show "60.5lb" in the label.
	 */
	private void selectWeight() {
		first = firstData.getSelectedItemPosition();
		second = secondData.getSelectedItemPosition();
		uint = weightUnits.getSelectedItemPosition();
		String weigthString = weightArray[first] + "." + pointArray[second]
				+ uinitArray[uint];
		tv_weight_select.setText(weigthString);
	}

	/**
	 * The label uses slashes, unlike the confirm broadcast, which joins the same parts with no
	 * separator.
	 */
	private void selectDate() {
		year = yearView.getSelectedItemPosition();
		monNum = monthView.getSelectedItemPosition();
		dayNum = dayView.getSelectedItemPosition();
		String weigthTimeString = yearArray[year] + "/" + monthArray[monNum] + "/"
				+ dayArray[dayNum];
		tv_date_selete.setText(weigthTimeString);
	}

	/**
	 * Converts only the integer wheel between units; the tenths digit stays as selected. Math.max
	 * keeps the kg index at 0 or above: "01" gives (int) 0.45 - 1 = -1, which becomes index 0.
	 */
	private void formatData() {

		int pos1 = firstData.getSelectedItemPosition();

		int pos2 = weightUnits.getSelectedItemPosition();

		if (pos2 == 0) {
			// Switching the unit wheel to kg (position 0) divides the shown value by 2.2046. For
			// example, index 59 ("60") gives (int) 27.2 - 1 = index 26.
			int getChangeInfo = (int) (Integer.parseInt(weightArray[pos1]) / 2.2046) - 1;
			firstData.setSelection(Math.max(getChangeInfo, 0), true);
		} else if (pos2 == 1) {
			// Switching to lb multiplies instead. For example, "60" gives 132 - 1 = index 131. The
			// index is clamped to the last of the 200 entries, so "100" gives index 199.
			int getChangeInfo = (int) (Integer.parseInt(weightArray[pos1]) * 2.2046) - 1;
			firstData.setSelection(Math.min(getChangeInfo, weightArray.length - 1), true);
		}
	}

	/**
	 * Rebuilds dayArray and a fresh day adapter from the current year and month wheel positions. A
	 * type of 2 (year change) also reselects February on the month wheel; any other value leaves
	 * the month wheel alone.
	 */
	private void formatData(int type) {
		int pos1 = yearView.getSelectedItemPosition();
		int pos2 = monthView.getSelectedItemPosition();

		int curYear = pos1 + 1900;
		// Leap rule: divisible by 4 but not by 100, or divisible by 400. So 2000 gives February 29
		// entries, and 1900 gives 28.
		if ((curYear % 4 == 0 && curYear % 100 != 0) || curYear % 400 == 0) {
			// Indices 0, 2, 4, 6, 7, 9 and 11 are January, March, May, July, August, October and
			// December, the 31-day months. The remaining months other than February get 30.
			if (pos2 == 0 || pos2 == 2 || pos2 == 4 || pos2 == 6 || pos2 == 7
					|| pos2 == 9 || pos2 == 11) {
				dayArray = new String[31];
				for (int i = 0; i < 31; i++) {
					dayArray[i] = String.format("%02d", i + 1);
				}
			} else if (pos2 == 1) {
				dayArray = new String[29];
				for (int i = 0; i < 29; i++) {
					dayArray[i] = String.format("%02d", i + 1);
				}
			} else {
				dayArray = new String[30];
				for (int i = 0; i < 30; i++) {
					dayArray[i] = String.format("%02d", i + 1);
				}
			}
		} else {
			if (pos2 == 0 || pos2 == 2 || pos2 == 4 || pos2 == 6 || pos2 == 7
					|| pos2 == 9 || pos2 == 11) {
				dayArray = new String[31];
				for (int i = 0; i < 31; i++) {
					dayArray[i] = String.format("%02d", i + 1);
				}
			} else if (pos2 == 1) {
				dayArray = new String[28];
				for (int i = 0; i < 28; i++) {
					dayArray[i] = String.format("%02d", i + 1);
				}
			} else {
				dayArray = new String[30];
				for (int i = 0; i < 30; i++) {
					dayArray[i] = String.format("%02d", i + 1);
				}
			}
		}

		// A new adapter is set rather than the old one being updated, so the wheel sees the new
		// length. Callers reposition the day wheel afterwards, because dayNum may now be past the
		// end.
		dayAdapter = new NumberAdapter(dayArray);
		dayView.setAdapter(dayAdapter);

		if (type == 2) {
			monthView.setSelection(1, true);
		}
	}

	/**
	 * Serves a string array to a wheel as centered WheelTextView rows of one fixed height.
	 */
	private class NumberAdapter extends BaseAdapter {

		/**
		 * Starts as 50 in dp and is overwritten in the constructor by Utils.dipToPx.
		 */
		int mHeight = 50;
		String[] mData = null;

		public NumberAdapter(String[] data) {
			mHeight = Utils.dipToPx(mContext, mHeight);
			mData = data;
		}

		@Override
		public int getCount() {
			// Null data gives a wheel with zero rows.
			return mData != null ? mData.length : 0;
		}

		@Override
		public View getItem(int arg0) {
			// Builds a fresh, unattached row view on every call instead of returning the string.
			return getView(arg0, null, null);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			WheelTextView view = null;
			// Styling is applied only to newly created rows. Recycled rows keep whatever size and
			// color the listener last gave them, and only their text is replaced.
			if (convertView == null) {
				convertView = new WheelTextView(mContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));

				view = (WheelTextView) convertView;
				view.setTextSize(20);
				view.setTextColor(mContext.getResources().getColor(R.color.contact_gray_font));
				view.setGravity(Gravity.CENTER);
			}
			// Wraps positions past the end for cyclic scrolling: position 12 on the 12-month array
			// shows "01".
			String str = mData[position % mData.length];
			if (view == null) {
				view = (WheelTextView) convertView;
			}
			view.setText(str);
			return convertView;
		}
	}
}
