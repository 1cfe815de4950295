/*
 * Shows a popup with three cyclic wheels and broadcasts the three selected strings when the
 * confirm image is tapped. The wheels hold a whole number from "01" to "200", one tenths digit,
 * and a unit of kg or lb. All wheels share one selection listener that restyles the selected row
 * and its neighbours. A selection on the unit wheel also runs formatData, which moves the
 * whole-number wheel to the converted value. setEnglishSystem lets callers switch the unit from
 * outside.
 */
package com.zenbeza.social.main.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

public class PetWeigthPopupWindow extends PopupWindow {
	
	private String TAG = PetWeigthPopupWindow.class.getSimpleName();
	/**
	 * Filled in the constructor; the confirm handler and formatData index it by wheel position, so
	 * position p holds the label for p + 1.
	 */
	private String[] numbers = null;
	private String[] pointArray = { "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9" };
	private String[] units = { "kg", "lb" };
	private Context myContext;
	private WheelView numberWheel = null;
	private WheelView mPoint = null;
	private WheelView unitWheel = null;
	private ImageView iv_weight_confirm = null;
	
	private View mMenuView;
	private NumberAdapter numberAdapter;
	private NumberAdapter pointAdapter;
	private NumberAdapter unitAdapter;

	public PetWeigthPopupWindow(Activity context) {
		super(context);
		myContext = context;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pet_popupwindow_weigth, null);
		numberWheel = (WheelView) mMenuView.findViewById(R.id.pet_pop_weigth_wheel_digital);
		unitWheel = (WheelView) mMenuView.findViewById(R.id.pet_pop_weigth_wheel_weight_units);
		mPoint = (WheelView) mMenuView.findViewById(R.id.pet_pop_weigth_wheel_point);
		iv_weight_confirm = (ImageView) mMenuView.findViewById(R.id.pet_pop_weigth_img_ok);
		
		iv_weight_confirm.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				int pos1 = numberWheel.getSelectedItemPosition();
				int pos2 = mPoint.getSelectedItemPosition();
				int pos3 = unitWheel.getSelectedItemPosition();
				
				Intent intent=new Intent();
				
				// 2 marks a weight message on the same action the date popup sends with 1; the
				// receiver rebuilds the value from the three separate extras.
				intent.putExtra("petMessageString", 2);
				
				intent.putExtra("petMessageWeigthString", numbers[pos1]);
				intent.putExtra("petMessageWeigthPointString", pointArray[pos2]);
				intent.putExtra("petMessageWeigthUnitString", units[pos3]);
				intent.setAction("petMessageBroadcast");
				myContext.sendBroadcast(intent);
			}
		});

		numberWheel.setScrollCycle(true);
		mPoint.setScrollCycle(true);
		unitWheel.setScrollCycle(true);

		// %02d pads only values below 10, so the entries run "01" to "99" and then "100" to "200".
		numbers = new String[200];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = String.format("%02d", (i + 1));
		}

		numberAdapter = new NumberAdapter(numbers);
		pointAdapter = new NumberAdapter(pointArray);
		unitAdapter = new NumberAdapter(units);
		numberWheel.setAdapter(numberAdapter);
		mPoint.setAdapter(pointAdapter);
		unitWheel.setAdapter(unitAdapter);

		// Position 59 shows "60", with tenths "0" and unit "kg".
		numberWheel.setSelection(59, true);
		mPoint.setSelection(0, true);
		unitWheel.setSelection(0, true);

		((WheelTextView) numberWheel.getSelectedView()).setTextSize(35);
		((WheelTextView) numberWheel.getSelectedView()).setTextColor(myContext.getResources().getColor(R.color.pet_pop_text_selector));
		((WheelTextView) mPoint.getSelectedView()).setTextSize(35);
		((WheelTextView) mPoint.getSelectedView()).setTextColor(myContext.getResources().getColor(R.color.pet_pop_text_selector));
		((WheelTextView) unitWheel.getSelectedView()).setTextSize(35);
		((WheelTextView) unitWheel.getSelectedView()).setTextColor(myContext.getResources().getColor(R.color.pet_pop_text_selector));

		// One listener serves all three wheels; the switch inside it limits conversion to the unit
		// wheel.
		numberWheel.setOnItemSelectedListener(mListener);
		mPoint.setOnItemSelectedListener(mListener);
		unitWheel.setOnItemSelectedListener(mListener);


		numberWheel.setUnselectedAlpha(0.5f);
		mPoint.setUnselectedAlpha(0.5f);
		unitWheel.setUnselectedAlpha(0.5f);
		
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.main_menu_animstyle);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
	}


	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {

			((WheelTextView) view).setTextSize(35);
			((WheelTextView) view).setTextColor(myContext.getResources().getColor(R.color.pet_pop_text_selector));

			// The tag is parsed as the child index of the selected view, so the neighbours at
			// index - 1 and index + 1 can go back to the small gray style; the bounds checks keep
			// getChildAt inside 0 to count - 1.
			int index = Integer.parseInt(view.getTag().toString());

			int count = parent.getChildCount();

			if (index < count - 1) {
				((WheelTextView) parent.getChildAt(index + 1)).setTextSize(20);
				((WheelTextView) parent.getChildAt(index + 1))
						.setTextColor(myContext.getResources().getColor(
								R.color.contact_gray_font));
			}

			if (index > 0) {
				((WheelTextView) parent.getChildAt(index - 1)).setTextSize(20);
				((WheelTextView) parent.getChildAt(index - 1))
						.setTextColor(myContext.getResources().getColor(
								R.color.contact_gray_font));
			}

			// Only the unit wheel triggers conversion; the tenths digit keeps its position.
			switch (parent.getId()) {
			case R.id.pet_pop_weigth_wheel_weight_units:// 重量单位
				formatData();
				break;
			}
		}

		public void onNothingSelected(TosAdapterView<?> parent) {

		}

	};

	public void setEnglishSystem(boolean englishSystem) {
		// true selects position 1 ("lb"), and false selects position 0 ("kg").
		unitWheel.setSelection(englishSystem ? 1 : 0, true);
	}

	/**
	 * Converts the shown whole number to the newly selected unit, truncating the result. With
	 * "60", switching to kg gives 60 / 2.2046 = 27 and selects position 26. Switching to lb gives
	 * 60 * 2.2046 = 132 and selects position 131.
	 */
	private void formatData() {
		int pos1 = numberWheel.getSelectedItemPosition();
		int pos2 = unitWheel.getSelectedItemPosition();

		if (pos2 == 0) {
			// The max(kg, 1) guard keeps small values at position 0 instead of -1: "02" gives 0.9,
			// truncated to 0, then raised to 1 and selected as position 0.
			int kg = (int) (Integer.parseInt(numbers[pos1]) / 2.2046);
			Lug.i(TAG, "-------------kg--->" + kg);
			numberWheel.setSelection(Math.max(kg, 1) - 1, true);
		} else if (pos2 == 1) {
			int lb = (int) (Integer.parseInt(numbers[pos1]) * 2.2046);
			Lug.i(TAG, "-------------lb--->" + lb);
			// Results past the 200 entries select the last entry, so 100 becomes 220 and then
			// "200". Kg results stay in range, since 200 / 2.2046 is 90.
			numberWheel.setSelection(Math.min(lb, numbers.length) - 1, true);
		}
	}

	/**
	 * New rows are centered 50 dp WheelTextViews in gray at size 20; recycled rows keep their last
	 * styling and only have their text replaced.
	 */
	private class NumberAdapter extends BaseAdapter {

		int mHeight = 50;
		String[] mData = null;

		public NumberAdapter(String[] data) {
			mHeight = Utils.dipToPx(myContext, mHeight);
			mData = data;
		}

		public int getCount() {
			return mData != null ? mData.length : 0;
		}

		/**
		 * Builds a new, detached view on each call.
		 */
		public View getItem(int position) {
			return getView(position, null, null);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView textView = null;

			if (convertView == null) {
				convertView = new WheelTextView(myContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				textView = (WheelTextView) convertView;
				textView.setTextSize(20);
				textView.setTextColor(myContext.getResources().getColor(
						R.color.contact_gray_font));
				textView.setGravity(Gravity.CENTER);
			}
			// The modulo wraps positions past the end, so position 12 on the ten-entry tenths list
			// shows "2"; mData must be non-empty, because % 0 throws ArithmeticException.
			String text = mData[position % mData.length];

			if (textView == null) {
				textView = (WheelTextView) convertView;
			}
			textView.setText(text);

			return convertView;
		}
	}
}
