/*
 * Draws a spinner of three concentric quarter-arcs whose angles come from the time since start().
 * While running, each onDraw posts the next frame, and stop() ends that loop, leaving the arcs
 * where the last frame drew them.
 */
package com.zenbeza.social.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: three nested arcs turning at different speeds between start() and stop().
 */
public class WhorlView extends View {

	private static final int[] COLORS = {0xfff5a623, 0xff4a90e2, 0xff7ed321};
	private static final float SWEEP = 90f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private boolean circling;
	private long startTime;

	public WhorlView(Context context) {
		this(context, null);
	}

	public WhorlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
	}

	public void start() {
		if (!circling) {
			circling = true;
			// A second start() while running keeps the time origin, so the arcs don't jump.
			startTime = System.currentTimeMillis();
			invalidate();
		}
	}

	public void stop() {
		circling = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float elapsed = System.currentTimeMillis() - startTime;
		float stroke = paint.getStrokeWidth();
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < COLORS.length; i++) {
			// Each ring sits two strokes inside the last: a 40dp view at density 2 with a 6px
			// stroke gives radii 34, 22 and 10px.
			float r = radius - i * stroke * 2;
			if (r <= 0) {
				break;
			}
			oval.set(cx - r, cy - r, cx + r, cy + r);
			paint.setColor(COLORS[i]);
			// The inner arcs turn faster than the outer ones.
			float angle = (elapsed * 0.36f * (i + 1)) % 360f;
			// At 0.36 degrees per ms the rings turn once, twice and three times a second; at 500
			// ms the angles are 180, 0 and 180.
			canvas.drawArc(oval, angle, SWEEP, false, paint);
		}
		if (circling) {
			postInvalidateOnAnimation();
		}
	}
}
