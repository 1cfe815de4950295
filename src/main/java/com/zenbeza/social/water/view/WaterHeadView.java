/*
 * Header line that shows the daily goal and the amount drunk as one localized string, with both
 * numbers styled by text_style spans. The goal is fixed at "1893"; setWaterCount replaces the
 * drunk amount and rebuilds the text.
 */
package com.zenbeza.social.water.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.util.DeviceUtils;

/**
 * 水杯头
 * 
 */
public class WaterHeadView extends LinearLayout
{

	private TextView water_count_tv;
	private ImageView target_img;
	private String target = "1893";
	private String finish = "0";

	private Context mContext;

	public WaterHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Kept for the language lookup and the span styles in initView.
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	public void setWaterCount(String count)
	{
		this.finish = count;
		// initView repeats the view lookups and rebuilds the whole spanned string from target and
		// the new finish.
		initView();
		invalidate();
	}

	private void initView()
	{
		water_count_tv = (TextView) findViewById(R.id.water_count_tv);
		target_img = (ImageView) findViewById(R.id.target_img);

		// The offsets must match the format string's layout. Below language code 3, the goal span
		// starts at 2 and the count span at 9 plus the goal length, so "1893" and "500" give [2,6)
		// and [13,16). Otherwise the starts are 7 and 28 plus the goal length, the same offsets as
		// WaterRecordActivity.setTarget.
		if (DeviceUtils.getLanguageInt(mContext) < 3)
		{
			String water_count = String.format(getResources().getString(R.string.today_water_cout_format), target,
					finish);
			SpannableString sp = new SpannableString(water_count);
			sp.setSpan(new TextAppearanceSpan(mContext, R.style.text_style), 2, 2 + target.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new TextAppearanceSpan(mContext, R.style.text_style), 9 + target.length(), 9 + target.length()
					+ finish.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			water_count_tv.setText(sp);
		} else
		{
			String water_count = String.format(getResources().getString(R.string.today_water_cout_format), target,
					finish);
			SpannableString sp = new SpannableString(water_count);
			sp.setSpan(new TextAppearanceSpan(mContext, R.style.text_style), 7, 7 + target.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new TextAppearanceSpan(mContext, R.style.text_style), 28 + target.length(), 28 + target.length()
					+ finish.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			water_count_tv.setText(sp);
		}

	}

}
