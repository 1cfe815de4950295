/*
 * Shows a popup with a single cyclic wheel of interval values, 20 to 120 in steps of 10, and
 * reports the chosen value when the confirm image is tapped. initData builds the value list first,
 * the wheel's adapter displays that same list, and the confirm handler maps the wheel's selected
 * position back through the list before notifying the listener and dismissing. The selected row is
 * styled at 35 in the title color and its two neighbours at 20 in black by the shared selection
 * listener. setSelection turns a value into a position using the same three constants that built
 * the list.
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

public class SelectIntervalPopupWindow extends PopupWindow {

	private View mMenuView;
	private Context myContext;

	private WheelView mMins = null;
	private ImageView iv_height_confirm = null;

	private List<Integer> mMinuteData;
	private OnConfirmedListener mOnConfirmedListener;
	/**
	 * These three constants both generate the list in initData and invert it in setSelection, so
	 * changing one keeps the two in step.
	 */
	public static final int MIN_INTERVAL =20;//20
	public static final int INTERVAL =10;
	public static final int MAX_INTERVAL =120;//120
	 

	public SelectIntervalPopupWindow(Activity context) {
		super(context);
		this.myContext = context;
		// Must run before the adapter is created below, because the adapter keeps a reference to
		// mMinuteData and the confirm handler indexes into it.
		initData();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_select_interval, null);
		
		iv_height_confirm = (ImageView) mMenuView
				.findViewById(R.id.iv_confirm);
		iv_height_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mMins is assigned only after this listener is attached, but the field is read at
				// click time, by which point construction has finished.
				int pos2 = mMins.getSelectedItemPosition();
				int minute = mMinuteData.get(pos2);
				
				if (mOnConfirmedListener != null) {
					mOnConfirmedListener.onConfirmed(minute);
				}

				dismiss();
			}
		});

		

		mMins = (WheelView) mMenuView.findViewById(R.id.wv_device_minutes);
		 
		mMins.setScrollCycle(true);

		minAdapter = new WheelAdapter(context, mMinuteData);
		 
		mMins.setAdapter(minAdapter);
 
		mMins.setOnItemSelectedListener(mListener);
 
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
		void onConfirmed(int minute);
	}

	/**
	 * Maps a value to its list position: 50 gives (50 - 20) / 10 = 3, which is the fourth entry,
	 * 50. Off-grid values round down by integer division, so 55 also gives 3.
	 */
	public void setSelection(int minute) {
		// position of the given value in mMinuteData
		int positin = (minute-MIN_INTERVAL)/INTERVAL;
		 
		mMins.setSelection(positin, true);
		View view = null;

		// Applies the selected look by hand after the jump; if no child view exists yet,
		// getSelectedView yields null and the styling is skipped.
		view = mMins.getSelectedView();
		if (view != null) {
			WheelTextView temp = (WheelTextView) view;
			temp.setTextSize(35.0f);
			temp.setTextColor(myContext.getResources().getColor(R.color.title_view_bgcolor));

		}

	}

	/**
	 * Fills 20, 30, ..., 120, which is 11 entries, so position i holds 20 + 10 * i.
	 */
	private void initData() {
		 
		mMinuteData = new ArrayList<Integer>();
		for (int i = MIN_INTERVAL; i <= MAX_INTERVAL; i += INTERVAL) {
			mMinuteData.add(i);
		}
	}

	/**
	 * Enlarges and recolours the newly selected row, then resets the rows directly above and below
	 * it. It reads the row's tag as its decimal child index within parent, so parseInt throws if
	 * the tag is not a number.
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
			// These bound checks keep getChildAt within 0 to count - 1 when the selected row is
			// the first or last visible child.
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
	private WheelAdapter hourAdapter;
	/**
	 * Holds the adapter built in the constructor over mMinuteData.
	 */
	private WheelAdapter minAdapter;

	/**
	 * Each row is a centred WheelTextView, 50 dp high, showing one integer from the shared list.
	 * Item ids are simply positions.
	 */
	private class WheelAdapter extends BaseAdapter {
		int mHeight = 50;
		List<Integer> data;
		Context context;

		public WheelAdapter(Context context, List<Integer> data) {
			// mHeight starts as 50 and is replaced by its pixel equivalent, so the field holds
			// pixels from here on.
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
			// Size, colour and gravity are set only on new views; a recycled view keeps whatever
			// style the selection listener last gave it, and only its text is replaced.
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
			// Concatenating with an empty string turns the int into its decimal text.
			textView.setText("" + value);
			return convertView;
		}
	}


}
