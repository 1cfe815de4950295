// Stand-in for com.wang.avi.AVLoadingIndicatorView: a loading indicator, drawn plainly as three dots
// that beat in turn while the view is shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String indicator;

	public AVLoadingIndicatorView(Context context) {
		this(context, null);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xffffffff);
	}

	/** The indicator's name; every name is drawn as the same beating dots here. */
	public void setIndicator(String indicator) {
		this.indicator = indicator;
	}

	public void setIndicatorColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void show() {
		setVisibility(VISIBLE);
		invalidate();
	}

	public void hide() {
		setVisibility(GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float r = Math.min(w / 8, h / 2);
		if (r <= 0) {
			return;
		}
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++) {
			// Each dot grows and shrinks over 700 ms, a third of a beat after the one before.
			double phase = ((t + i * 233) % 700) / 700.0;
			float scale = (float) (0.6 + 0.4 * Math.abs(Math.cos(Math.PI * phase)));
			float cx = getPaddingLeft() + w / 2 + (i - 1) * 3 * r;
			canvas.drawCircle(cx, getPaddingTop() + h / 2, r * scale, paint);
		}
		if (isShown()) {
			postInvalidateDelayed(33);
		}
	}
}
