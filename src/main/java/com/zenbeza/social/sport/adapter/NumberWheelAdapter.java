/*
 * Feeds a TosGallery wheel with one centred text row per integer from min to max. A row's value is
 * its offset from min: getItem and the row text both compute min + position, and getItemId is the
 * position itself. Rows are recycled through convertView, so a reused row only gets new text.
 */
package com.zenbeza.social.sport.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.Utils;
import com.zenbeza.social.main.chat.util.WheelTextView;
import com.zenbeza.social.main.chat.widget.TosGallery;

/**
 * 数字滚轮的适配器: the numbers min..max (both included) as WheelTextView rows; getItem gives the
 * Integer shown in that row.
 */
public class NumberWheelAdapter extends BaseAdapter {
	/**
	 * Row height in dp until the constructor converts it to pixels; every row is this tall.
	 */
	private int mHeight = 50;
	private final Context context;
	private final int min;
	private final int max;

	public NumberWheelAdapter(Context context, int min, int max) {
		mHeight = Utils.dipToPx(context, mHeight);
		this.context = context;
		this.min = min;
		this.max = max;
	}

	@Override
	public int getCount() {
		// Both ends count, so min 1 and max 12 give 12 rows; max has to be at least min.
		return max - min + 1;
	}

	@Override
	public Object getItem(int position) {
		return min + position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WheelTextView textView;
		if (convertView == null) {
			textView = new WheelTextView(context);
			// Uses TosGallery's own LayoutParams, filling the wheel's width at the fixed row
			// height.
			textView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
			textView.setTextSize(20);
			textView.setTextColor(context.getResources().getColor(R.color.contact_gray_font));
			textView.setGravity(Gravity.CENTER);
		} else {
			// A reused row keeps its size, font and colour; only its text is reset below.
			textView = (WheelTextView) convertView;
		}
		textView.setText("" + (min + position));
		return textView;
	}
}
