/*
 * Draws a progress ring with its percentage in the middle: setProportion clamps the value to
 * 0..100 and invalidates, and onDraw paints a faint full ring, a white arc from the top and the
 * centred label. The default size is a 40dp square.
 */
package com.zenbeza.social.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring filled clockwise from the top by the proportion set (0 to 100), with the percentage in
 * the middle; shown over a file message while it uploads.
 */
public class CircularProgressView extends View {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int proportion;

	public CircularProgressView(Context context) {
		this(context, null);
	}

	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(3 * density);
		textPaint.setColor(0xffffffff);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * density);
	}

	/**
	 * @param proportion percent done; values outside 0..100 are clamped
	 */
	public void setProportion(int proportion) {
		this.proportion = Math.max(0, Math.min(100, proportion));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = ringPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		// Inset by half the stroke so the ring stays inside the square, e.g. 3px for a 6px stroke
		// at density 2.
		oval.set(left + half, top + half, left + size - half, top + size - half);
		ringPaint.setColor(0x66ffffff);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		ringPaint.setColor(0xffffffff);
		// Example: 25 percent sweeps 360 * 25 / 100 = 90 degrees, from -90 (the top) to 0 (the
		// right side).
		canvas.drawArc(oval, -90, 360f * proportion / 100, false, ringPaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// ascent is negative, so subtracting the mean of ascent and descent lowers the baseline
		// until the text's middle sits on the centre.
		canvas.drawText(proportion + "%", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
