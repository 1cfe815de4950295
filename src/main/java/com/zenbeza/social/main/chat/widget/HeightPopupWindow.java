package com.zenbeza.social.main.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.Utils;
import com.zenbeza.social.main.chat.util.WheelTextView;

/**
 * Bottom popup to pick a body height: a number wheel and a unit wheel (cm / in). OK broadcasts
 * "petMessageBroadcast" with petMessageString 3 and the height as text, e.g. "170cm" (the weight
 * popup uses 2, the date popup 1).
 */
public class HeightPopupWindow extends android.widget.PopupWindow {

	private static final int MIN = 30;
	private static final int MAX = 250;
	private final String[] units = { "cm", "in" };
	private final String[] numbers = new String[MAX - MIN + 1];
	private final Context myContext;
	private final WheelView mNumber;
	private final WheelView mUnit;

	public HeightPopupWindow(Activity context) {
		super(context);
		myContext = context;
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = String.valueOf(MIN + i);
		}
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TextView ok = new TextView(context);
		ok.setText(android.R.string.ok);
		ok.setGravity(Gravity.RIGHT);
		int pad = Utils.dipToPx(context, 12);
		ok.setPadding(pad, pad, pad, pad);
		root.addView(ok);
		LinearLayout wheels = new LinearLayout(context);
		mNumber = new WheelView(context);
		mUnit = new WheelView(context);
		wheels.addView(mNumber, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
		wheels.addView(mUnit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(wheels);
		mNumber.setAdapter(new TextAdapter(numbers));
		mUnit.setAdapter(new TextAdapter(units));
		mNumber.setSelection(170 - MIN, true);
		mNumber.setUnselectedAlpha(0.5f);
		mUnit.setUnselectedAlpha(0.5f);
		mUnit.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				// converts the shown number to the new unit (1 in = 2.54 cm)
				int value = MIN + mNumber.getSelectedItemPosition();
				int converted = position == 0 ? (int) Math.round(value * 2.54) : (int) Math.round(value / 2.54);
				converted = Math.max(MIN, Math.min(MAX, converted));
				mNumber.setSelection(converted - MIN, true);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("petMessageBroadcast");
				intent.putExtra("petMessageString", 3);
				intent.putExtra("petMessageHeigthString",
						numbers[mNumber.getSelectedItemPosition()] + units[mUnit.getSelectedItemPosition()]);
				myContext.sendBroadcast(intent);
			}
		});
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.main_menu_animstyle);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/** true selects the second unit (in), false the first (cm), as the weight pickers do. */
	public void setEnglishSystem(boolean englishSystem) {
		mUnit.setSelection(englishSystem ? 1 : 0, true);
	}

	private class TextAdapter extends BaseAdapter {
		private final String[] data;
		private final int height;

		TextAdapter(String[] data) {
			this.data = data;
			height = Utils.dipToPx(myContext, 50);
		}

		public int getCount() {
			return data.length;
		}

		public Object getItem(int position) {
			return data[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView textView = convertView == null ? new WheelTextView(myContext) : (WheelTextView) convertView;
			textView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			textView.setTextSize(20);
			textView.setGravity(Gravity.CENTER);
			textView.setText(data[position]);
			return textView;
		}
	}
}
