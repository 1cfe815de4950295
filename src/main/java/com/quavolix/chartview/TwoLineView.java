package com.quavolix.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * ChartView with a second line: each point's second_value, drawn in the secPath / secPoint
 * colours over the first line of verical_value.
 */
public class TwoLineView extends ChartView {

	public TwoLineView(Context context) {
		super(context);
	}

	public TwoLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawSeries(Canvas canvas) {
		super.drawSeries(canvas);
		int lineColor = resolve(config.secPath_line_color, 0xff7ed321);
		drawLine(canvas, true, lineColor, resolve(config.secPoint_circle_color_interval, lineColor),
				resolve(config.secPoint_circle_color_outside, lineColor), false);
	}

	private int resolve(int resId, int fallback) {
		return resId == 0 ? fallback : getResources().getColor(resId);
	}
}
