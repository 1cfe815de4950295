/*
 * Maps float values in rangeMin..rangeMax onto the padded width with toX and back with toValue.
 * onDraw paints the full track, the selected span and one or two thumbs. A touch picks a thumb on
 * ACTION_DOWN, then every event moves that thumb and notifies the listener.
 */
package com.zenbeza.social.thermometer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenbeza.social.R;

/**
 * A bar between rangeMin and rangeMax (layout attributes) with two thumbs, or one (the max) when it is
 * not a range bar. Dragging a thumb reports the values to the OnRangeChangedListener.
 */
public class RangeSeekBar extends View {

	public interface OnRangeChangedListener {
		void onRangeChanged(RangeSeekBar view, float min, float max);
	}

	private float rangeMin;
	private float rangeMax;
	private float valueMin;
	private float valueMax;
	private boolean isRange = true;
	/**
	 * Chosen once per gesture on ACTION_DOWN and kept for the following move and up events.
	 */
	private boolean draggingMin;
	private OnRangeChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
		rangeMin = a.getFloat(R.styleable.RangeSeekBar_rangeMin, 0);
		rangeMax = a.getFloat(R.styleable.RangeSeekBar_rangeMax, 100);
		a.recycle();
		valueMin = rangeMin;
		valueMax = rangeMax;
	}

	public void setValue(float min, float max) {
		valueMin = clamp(min);
		valueMax = clamp(max);
		invalidate();
	}

	public void setIsRangeSeekBar(boolean isRange) {
		this.isRange = isRange;
		invalidate();
	}

	public void setOnRangeChangedListener(OnRangeChangedListener listener) {
		this.listener = listener;
	}

	private float clamp(float v) {
		return Math.max(rangeMin, Math.min(rangeMax, v));
	}

	private float toX(float value) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		// Example: width 200, no padding, range 0..100, value 25 gives x = 50.
		return getPaddingLeft() + w * (value - rangeMin) / (rangeMax - rangeMin);
	}

	private float toValue(float x) {
		// The floor of 1 avoids dividing by zero before layout gives a width; the result is
		// clamped to the range.
		float w = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
		return clamp(rangeMin + (x - getPaddingLeft()) / w * (rangeMax - rangeMin));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (32 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		// Thumb radius is a quarter of the height and the stroke half the radius, e.g. height 64
		// gives r 16 and stroke 8.
		float r = getHeight() / 4f;
		paint.setStrokeWidth(r / 2);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(toX(rangeMin), cy, toX(rangeMax), cy, paint);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		// In single mode the filled span starts at rangeMin.
		canvas.drawLine(toX(isRange ? valueMin : rangeMin), cy, toX(valueMax), cy, paint);
		if (isRange) {
			canvas.drawCircle(toX(valueMin), cy, r, paint);
		}
		canvas.drawCircle(toX(valueMax), cy, r, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float value = toValue(event.getX());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Picks the nearer thumb. When both coincide, a touch left of them moves min and any
			// other touch moves max, e.g. both at 20: touching 10 moves min, touching 30 moves
			// max.
			draggingMin = isRange && (Math.abs(value - valueMin) < Math.abs(value - valueMax)
					|| (valueMin == valueMax && value < valueMin));
		}
		if (draggingMin) {
			// Min cannot pass max, and max cannot fall below min (or rangeMin in single mode).
			valueMin = Math.min(value, valueMax);
		} else {
			valueMax = Math.max(value, isRange ? valueMin : rangeMin);
		}
		invalidate();
		// Fires for every event of the gesture, including down and up.
		if (listener != null) {
			listener.onRangeChanged(this, valueMin, valueMax);
		}
		return true;
	}
}
