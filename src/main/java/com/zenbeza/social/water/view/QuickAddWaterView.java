/*
 * Quick-add panel with three choices: once inflated, a tap on the cup, bottle or large-bottle view
 * reports 250, 500 or 750 to the registered ChooseWaterCupListener.
 */
package com.zenbeza.social.water.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbeza.social.R;

/**
 * 快速添加饮水量的界面(点击水杯头)
 * 
 */
public class QuickAddWaterView extends LinearLayout implements
		View.OnClickListener
{

	private android.view.View choose_cup_view;
	private View choose_bottle_view;
	private View choose_large_bottle_view;

	private ChooseWaterCupListener listener;

	public QuickAddWaterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views exist only after inflation, so the lookups wait until here; the layout
		// must contain all three ids.
		initView();
	}

	private void initView()
	{
		choose_cup_view = findViewById(R.id.choose_cup_view);
		choose_bottle_view = findViewById(R.id.choose_bottle_view);
		choose_large_bottle_view = findViewById(R.id.choose_large_bottle_view);

		choose_cup_view.setOnClickListener(this);
		choose_bottle_view.setOnClickListener(this);
		choose_large_bottle_view.setOnClickListener(this);
	}

	// 设置加水时的监听
	public void setChooseListener(ChooseWaterCupListener listener)
	{
		this.listener = listener;
	};

	public interface ChooseWaterCupListener
	{
		void chhooseResopnse(int waterCount);
	}

	@Override
	public void onClick(View v)
	{
		// An unmatched id leaves 0, which is still passed on; when no listener is set, taps are
		// ignored.
		int waterCount = 0;
		switch (v.getId())
		{
		case R.id.choose_cup_view:
			waterCount = 250;
			break;
		case R.id.choose_bottle_view:
			waterCount = 500;
			break;
		case R.id.choose_large_bottle_view:
			waterCount = 750;
			break;
		}
		if (listener != null)
			listener.chhooseResopnse(waterCount);
	}

}
