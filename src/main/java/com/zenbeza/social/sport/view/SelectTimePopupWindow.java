/*
 * Shows a popup with two cyclic wheels, hours 0 to 23 and minutes 0 to 59, and reports the chosen
 * pair when the confirm image is tapped. initData fills both lists before the adapters are built
 * over them, and the confirm handler reads each wheel's selected position and maps it through its
 * own list. One selection listener serves both wheels and restyles children only within the wheel
 * that fired it. Because both lists start at 0 and step by 1, a position equals the value it
 * shows.
 */
package com.zenbeza.social.sport.view;

import android.app.Activity;
import android.content.Context;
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
import com.zenbeza.social.main.chat.widget.TosAdapterView;
import com.zenbeza.social.main.chat.widget.TosGallery;
import com.zenbeza.social.main.chat.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectTimePopupWindow extends PopupWindow {

	private View mMenuView;
	private Context myContext;

	private WheelView mHours = null;
	private WheelView mMins = null;
	private ImageView iv_height_confirm = null;

	private List<Integer> mHourData;
	private List<Integer> mMinuteData;
	private OnConfirmedListener mOnConfirmedListener;

	public SelectTimePopupWindow(Activity context) {
		super(context);
		this.myContext = context;
		// Must precede adapter creation, since both adapters and the confirm handler read
		// mHourData and mMinuteData.
		initData();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_select_time, null);
		iv_height_confirm = (ImageView) mMenuView
				.findViewById(R.id.iv_confirm);
		iv_height_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wheels are found after this listener is attached; their fields are read only
				// when the click happens, after construction.
				int pos1 = mHours.getSelectedItemPosition();
				int pos2 = mMins.getSelectedItemPosition();
				// Position pos1 holds hour pos1 because mHourData is 0..23 in order; the same
				// holds for minutes.
				int hour = mHourData.get(pos1);
				int minute = mMinuteData.get(pos2);
				
				if (mOnConfirmedListener != null) {
					mOnConfirmedListener.onConfirmed(hour, minute);
				}

				dismiss();
			}
		});

		mHours = (WheelView) mMenuView.findViewById(R.id.wv_device_hour);

		mMins = (WheelView) mMenuView.findViewById(R.id.wv_device_minutes);
		mHours.setScrollCycle(true);
		mMins.setScrollCycle(true);
		
		hourAdapter = new WheelAdapter(context, mHourData);
		minAdapter = new WheelAdapter(context, mMinuteData);
		
		
		
		mHours.setAdapter(hourAdapter);
		mMins.setAdapter(minAdapter);
		mHours.setOnItemSelectedListener(mListener);
		mMins.setOnItemSelectedListener(mListener);
		
		mHours.setUnselectedAlpha(0.5f);
		mMins.setUnselectedAlpha(0.5f);
		

		// 设置popWindow的布局
		this.setContentView(mMenuView);
		// 设置popWindow的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		
		// 设置popWindow的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置popWindow可触
		this.setFocusable(true);
		// 设置动画
		this.setAnimationStyle(R.style.main_menu_animstyle);
		// 设置背景颜色
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		 

	}

	public interface OnConfirmedListener {
		void onConfirmed(int hour, int minute);
	}

	/**
	 * Takes positions, not values, though with these zero-based lists they are the same: 7 and 30
	 * select 7:30.
	 */
	public void setSelection(int hourPosition,int mimutePosition ) {
		
		mHours.setSelection(hourPosition, true);
		mMins.setSelection(mimutePosition, true);
		View view = null;

		// Each wheel's centred view gets the selected style directly; a wheel with no child laid
		// out yet returns null and is skipped.
		view = mHours.getSelectedView();
		if (view != null) {
			WheelTextView temp = (WheelTextView) view;
			temp.setTextSize(35.0f);
			temp.setTextColor(myContext.getResources().getColor(R.color.title_view_bgcolor));

		}
		view = mMins.getSelectedView();
		if (view != null) {
			WheelTextView temp = (WheelTextView) view;
			temp.setTextSize(35.0f);
			temp.setTextColor(myContext.getResources().getColor(R.color.title_view_bgcolor));

		}

	}

	/**
	 * Hours hold 24 entries, 0 to 23, and minutes hold 60 entries, 0 to 59.
	 */
	private void initData() {

		mHourData = new ArrayList<Integer>();
		for (int i = 0; i <= 23; i++) {
			mHourData.add(i);
		}

		mMinuteData = new ArrayList<Integer>();
		for (int i = 0; i <= 59; i++) {
			mMinuteData.add(i);
		}
	}

	/**
	 * Shared by both wheels: parent identifies which wheel fired, so the neighbour reset at index
	 * - 1 and index + 1 touches only that wheel's children. The tag must hold the row's decimal
	 * child index, or parseInt throws.
	 */
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			((WheelTextView) view).setTextSize(35.0f);
			((WheelTextView) view)
					.setTextColor(myContext.getResources().getColor(R.color.title_view_bgcolor));

			int index = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();
			// The checks keep the neighbour lookups inside 0 to count - 1 for the first and last
			// visible child.
			if (index < (count - 1)) {
				((WheelTextView) parent.getChildAt(index + 1)).setTextSize(20.0f);
				((WheelTextView) parent.getChildAt(index + 1))
						.setTextColor(myContext.getResources().getColor(R.color.black));
			}

			if (index > 0) {
				((WheelTextView) parent.getChildAt(index - 1)).setTextSize(20.0f);
				((WheelTextView) parent.getChildAt(index - 1))
						.setTextColor(myContext.getResources().getColor(R.color.black));
			}
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};

	public void setOnConfirmedListener(OnConfirmedListener onConfirmedListener) {
		mOnConfirmedListener = onConfirmedListener;
	}
	/**
	 * Adapter over mHourData, paired with minAdapter over mMinuteData.
	 */
	private WheelAdapter hourAdapter;
	private WheelAdapter minAdapter;

	/**
	 * Builds 50 dp centred WheelTextView rows showing one integer each; item id equals position.
	 */
	private class WheelAdapter extends BaseAdapter {
		int mHeight = 50;
		List<Integer> data;
		Context context;

		public WheelAdapter(Context context, List<Integer> data) {
			// Converts the 50 dp default to pixels once, so later layout params use pixels.
			mHeight = Utils.dipToPx(context, mHeight);
			this.data = data;
			this.context = context;

		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView textView = null;
			// Only fresh views receive the default 20 black centred style; recycled ones keep
			// their current style and get new text below.
			if (convertView == null) {
				convertView = new WheelTextView(context);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				textView = (WheelTextView) convertView;
				textView.setTextSize(20.0f);
				textView.setTextColor(context.getResources().getColor(R.color.black));
				textView.setGravity(Gravity.CENTER);
			}

			int value = data.get(position);
			if (textView == null) {
				textView = (WheelTextView) convertView;
			}
			textView.setText("" + value);
			return convertView;
		}
	}


}
