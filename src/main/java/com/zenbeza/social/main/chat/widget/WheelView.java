package com.zenbeza.social.main.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Number/unit picker wheel: a TosGallery with two lines framing the selected (middle) row.
 */
public class WheelView extends TosGallery {

	private final Paint mLinePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(Color.LTGRAY);
		mLinePaint.setStrokeWidth(2);
	}

	/** true: the rows repeat endlessly in both directions. */
	public void setScrollCycle(boolean scrollCycle) {
		setCycle(scrollCycle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getSelectedView() != null) {
			int h = getSelectedView().getHeight();
			float top = getHeight() / 2f - h / 2f;
			canvas.drawLine(0, top, getWidth(), top, mLinePaint);
			canvas.drawLine(0, top + h, getWidth(), top + h, mLinePaint);
		}
	}
}
