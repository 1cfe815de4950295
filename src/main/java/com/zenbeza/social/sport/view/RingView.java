/*
 * Draws a progress ring: a full background circle, an arc that starts at twelve o'clock and sweeps
 * clockwise in proportion to progress over max, and optionally a filled dot where the arc ends.
 * Colors, max, progress and the dot flag come from the RingView styleable attributes read in init,
 * with the DEFAULT_ constants as fallbacks. setProgress redraws at once, while setMax waits for
 * the next draw.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenbeza.social.R;

public class RingView extends View {
	public static final int DEFAULT_RING_COLOR = 0xFFD1EEED;
	public static final int DEFAULT_PROGRESS_COLOR = 0xFF00A09A;
	public static final int DEFAULT_DOT_COLOR = 0xFF00A09A;
	public static final int DEFAULT_PROGRESS = 0;
	public static final int DEFAULT_MAX_VALUE = 100;
	public static final boolean DEFAULT_SHOW_DOT = true;

	private Paint mPaint;

	private int mRingColor;
	private int mProgressColor;
	private int mProgress;
	private int mMax;
	private boolean mShowDot;
	private int mDotColor;

	public RingView(Context context) {
		this(context, null);
	}

	public RingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		mPaint = new Paint();
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.RingView, defStyle, 0);
		// 属性下标: 0 环颜色, 1 进度颜色, 2 点颜色, 3 最大值, 4 进度, 5 是否显示点
		mRingColor = a.getColor(0, DEFAULT_RING_COLOR);
		mProgressColor = a.getColor(1, DEFAULT_PROGRESS_COLOR);
		mDotColor = a.getColor(2, DEFAULT_DOT_COLOR);
		mProgress = a.getInt(4, DEFAULT_PROGRESS);
		mMax = a.getInt(3, DEFAULT_MAX_VALUE);
		mShowDot = a.getBoolean(5, DEFAULT_SHOW_DOT);
		// A TypedArray must be recycled once its values are read so the framework can reuse it.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 获得内容区域的高度和宽度
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingBottom() - getPaddingTop();
		int centreX = getPaddingLeft() + contentWidth / 2;// 圆心X
		int centreY = getPaddingTop() + contentHeight / 2;// 圆心Y
		int radius;
		// The radius is half the smaller content side minus 10, which leaves room for the 10-px
		// stroke and the dot of radius 10. A 200x300 content area gives radius 90.
		if (contentWidth / 2 <= contentHeight / 2) {
			radius = contentWidth / 2 - 10;
		} else {
			radius = contentHeight / 2 - 10;
		}

		// 绘制背景环
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(10);
		mPaint.setColor(mRingColor);
		canvas.drawCircle(centreX, centreY, radius, mPaint);

		// 设置默认值
		if (mMax == 0) {
			// Max 0 is replaced before the divisions below to avoid dividing by zero. The field
			// itself is overwritten, so getMax afterwards returns 7000.
			mMax = 7000;
		}

		// 绘制进度环
		mPaint.setColor(mProgressColor);

		RectF oval = new RectF(centreX - radius, centreY - radius, centreX
				+ radius, centreY + radius);
		// A start angle of -90 begins at the top. The sweep uses integer math: progress 3500 of
		// 7000 sweeps 180 degrees.
		canvas.drawArc(oval, -90, mProgress * 360 / mMax, false, mPaint);
		// 绘制完成点
		if (mShowDot) {
			// The end angle is truncated to whole degrees, shifted by -90 and converted to
			// radians. Progress 25 of 100 gives 0 radians, which puts the dot at three o'clock, at
			// (centreX + radius, centreY).
			float progressRadian = (float) (((int) (360.0F * mProgress / mMax) - 90.0F) * Math.PI / 180);
			int newX = (int) (Math.cos(progressRadian) * radius + centreX);
			int newY = (int) (Math.sin(progressRadian) * radius + centreY);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mDotColor);
			canvas.drawCircle(newX, newY, 10, mPaint);
		}
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();// 如果在非UI主线程中，使用postInvalidate
	}

	public int getMax() {
		return mMax;
	}

	/**
	 * Does not invalidate, so a new max shows only on the next redraw, for example after
	 * setProgress.
	 */
	public void setMax(int mMax) {
		this.mMax = mMax;
	}
}
