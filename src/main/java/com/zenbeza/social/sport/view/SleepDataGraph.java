/*
 * Draws one sleep session as a horizontal timeline: a baseline, a full-width background bar,
 * coloured segments for each entry in hourData, and tick marks with hour labels beneath. setData
 * stores the statistics and the session's start and end minutes, then requests a redraw. onDraw
 * converts minutes to x positions with a per-minute pixel width. Early-morning times are shifted
 * by one day (1440 minutes) so a night that crosses midnight reads as one continuous range.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenbeza.social.R;
import com.zenbeza.social.sport.bean.SleepData;
import com.zenbeza.social.sport.bean.SleepDataStatistics;

public class SleepDataGraph extends View {
	public static final int DEFAULT_TEXT_SIZE = 18;
	public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#353E67"); 

	public static final int DEFAULT_BAR_WIDTH = 18;
	public static final int DEFAULT_BAR_HEIGHT = 40;

	public static final int DEFAULT_DEEPSLEEP_COLOR = Color
			.parseColor("#30b9cc");
	public static final int DEFAULT_LIGHTSLEEP_COLOR = Color
			.parseColor("#88eefd");

	/**
	 * Height in pixels of whole-hour ticks; half-hour ticks and off-hour end ticks use half of it.
	 */
	private int scaleHeight = 20;
	private float mMargin;

	private int mTextSize;
	private int mTextColor;

	private int mBarWidth;
	private int mBarHeight;

	private int mDeepSleepColor;
	private int mLightSleepColor;

	private Paint mPaint;
	private Paint mTextPaint;

	private SleepDataStatistics mStatistics;

	int startTime;
	int endTime;
	/**
	 * Minutes per day, 1440, used to push after-midnight times past the evening ones and to wrap
	 * them back when labelling.
	 */
	int max = 24 * 60;

	public SleepDataGraph(Context context) {
		super(context);
		init(null, 0);
	}

	public SleepDataGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public SleepDataGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// Attributes are read by index 0 to 5 of the SleepDataGraph styleable in this order: text
		// size, text colour, bar width, bar height, light-sleep colour and deep-sleep colour.
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.SleepDataGraph, defStyle, 0);

		mTextSize = a.getDimensionPixelSize(0, DEFAULT_TEXT_SIZE);
		mTextColor = a.getColor(1, DEFAULT_TEXT_COLOR);

		mBarWidth = a.getDimensionPixelSize(2, DEFAULT_BAR_WIDTH);
		mBarHeight = a.getDimensionPixelSize(3, DEFAULT_BAR_HEIGHT);

		mLightSleepColor = a.getColor(4, DEFAULT_LIGHTSLEEP_COLOR);
		mDeepSleepColor = a.getColor(5, DEFAULT_DEEPSLEEP_COLOR);
		a.recycle();

		mPaint = new Paint();
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		mTextPaint = new Paint();
		mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setColor(mTextColor);
		// Half the width of a "00:00" label insets both ends of the ruler, so a label drawn at x -
		// mMargin fits inside the content area.
		mMargin = mTextPaint.measureText("00:00") / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();

		float contentWidth = getWidth() - paddingLeft - paddingRight;
		int contentHeight = getHeight() - paddingTop - paddingBottom;

		// Nothing is drawn until setData supplies statistics that contain some deep or light
		// sleep.
		if (mStatistics == null
				|| (mStatistics.totalDeepSleep + mStatistics.totalLightSleep == 0)) {
			return;
		}
		int offsetTime = endTime - startTime;

		// Pixels per minute: with contentWidth 600, mMargin 20, startTime 1320 and endTime 1860,
		// offsetTime is 540 and each minute spans 560 / 540, about 1.04 px.
		float rulerItemWidth = (contentWidth - 2 * mMargin) / offsetTime;

		mPaint.setColor(Color.parseColor("#00a09a"));
		// The baseline sits two text sizes above the bottom of the content, leaving room for the
		// labels drawn at contentHeight - mTextSize.
		canvas.drawLine(paddingLeft + mMargin, contentHeight - mTextSize * 2,
				paddingLeft + contentWidth - mMargin, contentHeight - mTextSize
						* 2, mPaint);

		mPaint.setColor(Color.parseColor("#5CD464"));
		// A background strip spans the whole ruler, with its bottom edge scaleHeight above the
		// baseline and a height of mBarHeight. Sleep segments are painted over it at the same
		// height.
		canvas.drawRect(paddingLeft + mMargin, contentHeight - mTextSize * 2
				- scaleHeight - mBarHeight, paddingLeft + contentWidth - mMargin,
				contentHeight - mTextSize * 2 - scaleHeight, mPaint);


		int length = mStatistics.hourData.size();

		for (int i = 0; i < length; i++) {
			SleepData.SleepDataBean sleepDataBean = mStatistics.hourData.get(i);
			if (sleepDataBean != null) {

				int time = sleepDataBean.getStartTime();
				int duration = sleepDataBean.getDuration();
				int status = sleepDataBean.getStatus();

				// times up to 9:00 belong to the following day
				int t_time = time;
				// 360 + 180 is 540 minutes, which is 9:00. A segment starting at 30 (0:30) becomes
				// 1470 and lands after 23:00 (1380), while later start times stay as they are.
				if (t_time <= 360 + 180) {
					t_time = t_time + max;
				}

				// left is the segment's minute offset from startTime in pixels, and right extends
				// it by duration minutes at the same scale.
				float left = paddingLeft + mMargin
						+ (t_time - startTime) * rulerItemWidth;
				float right = left + duration * rulerItemWidth;

				// Status 0 is painted in the deep-sleep colour, and every other status in the
				// light-sleep colour.
				if (status == 0) {
					mPaint.setColor(mDeepSleepColor);
				} else {
					mPaint.setColor(mLightSleepColor);
				}
				canvas.drawRect(left, contentHeight - mTextSize * 2
						- scaleHeight - mBarHeight, right,
						contentHeight - mTextSize * 2 - scaleHeight, mPaint);

			}

		}

		//time
		int step = 1;
		mPaint.setColor(Color.parseColor("#00a09a"));
		// Walks every minute from start to end, but only half-hour and hour marks and the two
		// endpoints produce any drawing.
		for (int i = startTime; i <= endTime; i += step) {

			float x = paddingLeft + mMargin + (i - startTime)
					* rulerItemWidth;
			// Interior hours get a full tick, and a label only when they lie at least 60 minutes
			// from both ends, so interior labels stay clear of the end labels. Interior half hours
			// get a half tick without a label.
			if (i != startTime && i != endTime) {
				if (i % 60 == 0) {
					canvas.drawLine(x, contentHeight - mTextSize * 2
							- scaleHeight, x, contentHeight - mTextSize * 2,
							mPaint);
					if (Math.abs(i - startTime) >= 60
							&& Math.abs(i - endTime) >= 60) {
						canvas.drawText(formatTime(i), x - mMargin,
								contentHeight - mTextSize, mTextPaint);
					}

				} else if (i % 30 == 0) {
					canvas.drawLine(x, contentHeight - mTextSize * 2
							- scaleHeight / 2, x, contentHeight - mTextSize * 2,
							mPaint);
				}

			} else {
				// Both endpoints always get a tick and a label; the tick reaches full height only
				// when the endpoint falls on a whole hour.
				int height = contentHeight - mTextSize * 2 - scaleHeight / 2;
				if (i % 60 == 0) {
					height = contentHeight - mTextSize * 2 - scaleHeight;
				}
				canvas.drawLine(x, height, x, contentHeight - mTextSize * 2,
						mPaint);

				canvas.drawText(formatTime(i), x - mMargin, contentHeight
						- mTextSize, mTextPaint);
			}

		}

	}

	/**
	 * Reads fields from mStatistics straight away, so the argument must be non-null.
	 * postInvalidate allows this call from a thread other than the UI thread.
	 */
	public void setData(SleepDataStatistics mStatistics) {
		this.mStatistics = mStatistics;
		startTime = mStatistics.startSleepTime;
		endTime = mStatistics.endSleepTime;
		postInvalidate();
	}

	/**
	 * Subtracts one day at most, undoing the shift from onDraw: 1470 becomes 30 and prints "0:30",
	 * and 1380 prints "23:00". Hours are not zero-padded, but minutes are always two digits.
	 */
	public String formatTime(int time) {
		if (time >= max) {
			time -= max;
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(time / 60);
		buffer.append(":");
		buffer.append(String.format("%02d", time % 60));

		return buffer.toString();
	}

}
