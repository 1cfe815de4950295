/*
 * Styles the wheel when an item is selected: the chosen WheelTextView is coloured with
 * title_view_bgcolor and centred, and its immediate neighbours are reset to size 20 and black. The
 * view's tag must hold its child index as text, because it is parsed with Integer.parseInt.
 */
package com.zenbeza.social.sport.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.WheelTextView;
import com.zenbeza.social.main.chat.widget.TosAdapterView;

public class WheelViewListener implements TosAdapterView.OnItemSelectedListener {
	private Context mContext;

	public WheelViewListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onItemSelected(TosAdapterView<?> parent, View view,
			int position, long id) {
		((WheelTextView) view).setTextColor(mContext.getResources().getColor(R.color.title_view_bgcolor));
		((WheelTextView) view).setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		int index = Integer.parseInt(view.getTag().toString());
		int count = parent.getChildCount();
		// The bounds checks keep both neighbours inside 0 to count-1; with 5 children and index 4,
		// only child 3 is reset.
		if (index < count - 1) {
			((WheelTextView) parent.getChildAt(index + 1)).setTextSize(20);
			((WheelTextView) parent.getChildAt(index + 1))
					.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		if (index > 0) {
			((WheelTextView) parent.getChildAt(index - 1)).setTextSize(20);
			((WheelTextView) parent.getChildAt(index - 1))
					.setTextColor(mContext.getResources().getColor(R.color.black));
		}
	}

	@Override
	public void onNothingSelected(TosAdapterView<?> parent) {

	}
}
