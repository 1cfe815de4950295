/*
 * Draws a vertical ruler that scrolls past a fixed centre line, where mValue sits, clamped to
 * mMin..mMax. setMinMaxValue and setValue change the value silently and redraw. onTouchEvent turns
 * drag distance into value change at mSpacing pixels per unit, holding a fractional value while
 * dragging and rounding it on release.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical ruler for height/weight input: one tick per unit, a long tick and its number every 10,
 * the current value on the middle line. Dragging moves the ruler and reports each new whole value.
 */
public class TuneVerticalWheel extends View {

	public interface OnValueChangeListener {
		void onValueChange(float value);
	}

	private int mMin = 30;
	private int mMax = 250;
	private float mValue = 170;
	/**
	 * Pixels per unit (8dp), so a 16px drag at density 2 moves the value by one.
	 */
	private final float mSpacing;
	private float mLastY;
	private OnValueChangeListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TuneVerticalWheel(Context context) {
		this(context, null);
	}

	public TuneVerticalWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mSpacing = 8 * density;
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeWidth(density);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mIndicator.setColor(Color.parseColor("#3A5A7C"));
		mIndicator.setStrokeWidth(2 * density);
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	public void setMinMaxValue(int min, int max) {
		mMin = min;
		mMax = max;
		// Pulls the current value into the new range without notifying, e.g. 170 with a range of
		// 30..150 becomes 150.
		mValue = Math.max(min, Math.min(max, mValue));
		invalidate();
	}

	/** Shows value (kept within the range) without reporting it. */
	public void setValue(int value) {
		mValue = Math.max(mMin, Math.min(mMax, value));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without an exact height the view asks for 40 units of ruler, i.e. 320dp.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: (int) (mSpacing * 40);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		float right = getWidth();
		// Only values within half the height of the centre are drawn, e.g. a 640px height at 16px
		// spacing and value 170 gives 150..190, then the loop bounds clip this to the range.
		int first = (int) Math.floor(mValue - center / mSpacing);
		int last = (int) Math.ceil(mValue + center / mSpacing);
		for (int v = Math.max(mMin, first); v <= Math.min(mMax, last); v++) {
			// larger values are drawn higher up
			float y = center - (v - mValue) * mSpacing;
			float length = v % 10 == 0 ? right / 3 : (v % 5 == 0 ? right / 5 : right / 8);
			canvas.drawLine(right - length, y, right, y, mPaint);
			if (v % 10 == 0) {
				// The label is right-aligned 8px left of the long tick, with its baseline a third
				// of the text size below the tick to centre it.
				canvas.drawText(String.valueOf(v), right - length - mPaint.measureText(String.valueOf(v)) - 8, y + mPaint.getTextSize() / 3, mPaint);
			}
		}
		canvas.drawLine(0, center, right, center, mIndicator);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mLastY;
			mLastY = event.getY();
			int before = Math.round(mValue);
			// A downward drag (positive dy) raises the value, so the ruler follows the finger,
			// e.g. dy 32px at 16px spacing adds 2.
			mValue = Math.max(mMin, Math.min(mMax, mValue + dy / mSpacing));
			invalidate();
			// Reports only when the rounded value changes, so movement within one unit sends
			// nothing.
			if (Math.round(mValue) != before && mListener != null) {
				mListener.onValueChange(Math.round(mValue));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release snaps to the nearest whole value and always reports it, even if unchanged.
			mValue = Math.round(mValue);
			invalidate();
			if (mListener != null) {
				mListener.onValueChange(mValue);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
