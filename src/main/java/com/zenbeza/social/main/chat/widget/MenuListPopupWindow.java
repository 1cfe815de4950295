/*
 * Shows a 160 dp wide, focusable popup that holds a white ListView. The inner adapter builds each
 * row from the strings array, the optional imgs array and the checked position. setStringsImgs and
 * setIsCheck change that shared state and then call notifyDataSetChanged, so the list is rebuilt
 * from it. Item clicks go straight to the listener set on the ListView.
 */
package com.zenbeza.social.main.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Drop-down menu under a title button: one row per string, with an optional icon and a check
 * mark on the chosen row (setIsCheck / setOnItemIconChange; none by default).
 */
public class MenuListPopupWindow extends android.widget.PopupWindow {

	protected final Context mContext;
	private final ListView listView;
	private final MenuAdapter adapter = new MenuAdapter();
	private String[] strings = new String[0];
	private int[] imgs;
	/**
	 * -1 puts the check mark on no row, because getView compares it with row positions, which
	 * start at 0.
	 */
	private int checked = -1;

	public MenuListPopupWindow(Context context) {
		super(context);
		mContext = context;
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(adapter);
		setContentView(listView);
		setWidth(dp(160));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Transparent, so only the list's white shows. The popup still has a background drawable,
		// which PopupWindow uses when it handles touches outside the window.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setStringsImgs(String[] strings, int[] imgs) {
		// A null array becomes an empty one, so getCount returns 0 and nothing fails.
		this.strings = strings == null ? new String[0] : strings;
		// imgs may be null or shorter than strings; rows past its end are drawn without an icon.
		this.imgs = imgs;
		adapter.notifyDataSetChanged();
	}

	public void setStringsImgs(String[] strings) {
		setStringsImgs(strings, null);
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/** Marks row position as the chosen one. */
	public void setIsCheck(int position) {
		checked = position;
		adapter.notifyDataSetChanged();
	}

	/** Moves the check mark to the row just clicked. */
	public void setOnItemIconChange(int position) {
		setIsCheck(position);
	}

	/**
	 * Rounds to the nearest pixel: at density 2.75, dp(12) is 12 * 2.75 + 0.5 = 33.5, cast down to
	 * 33.
	 */
	protected int dp(int dp) {
		return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return strings.length;
		}

		@Override
		public Object getItem(int position) {
			return strings[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is built on every call and convertView is never reused, so no recycled row
			// can keep an old icon or check mark.
			LinearLayout row = new LinearLayout(mContext);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(dp(12), dp(10), dp(12), dp(10));
			if (imgs != null && position < imgs.length) {
				ImageView icon = new ImageView(mContext);
				icon.setImageResource(imgs[position]);
				row.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
			}
			TextView text = new TextView(mContext);
			text.setText(strings[position]);
			text.setTextColor(Color.BLACK);
			text.setPadding(dp(8), 0, dp(8), 0);
			// Zero width with weight 1 lets the text take all the space left between the icon and
			// the check mark.
			row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			if (position == checked) {
				TextView mark = new TextView(mContext);
				mark.setText("✓");
				mark.setTextColor(Color.BLACK);
				row.addView(mark);
			}
			return row;
		}
	}
}
