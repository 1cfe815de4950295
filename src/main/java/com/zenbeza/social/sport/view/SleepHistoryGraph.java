/*
 * Draws a wide sleep chart: an axis with one numbered column per index from mIndexStart to
 * mIndexEnd, and two dotted polylines for deep and light sleep minutes. The minutes are looked up
 * by index in SparseIntArrays and scaled against one shared maximum. setData supplies the values
 * and redraws. Each ACTION_UP is turned into a column index, clamped and passed to an
 * OnSelectedListenner, and the selected column is then highlighted with its values printed.
 * onLayout must run before drawing or touch handling, because it sets the padding and column width
 * that both use.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.zenbeza.social.R;

import java.util.Calendar;

public class SleepHistoryGraph extends View {
	
	public static final int DEFAULT_NUMBER = 12;
	public static final int DEFAULT_MAX_NUMBER = 24;
	/**
	 * Colour for the light sleep line, dots and value labels; the deep sleep series uses
	 * mLineColor.
	 */
	public static final int LIGHT_SLEEP_COLOR = Color.parseColor("#BEBEBE");
	public interface OnSelectedListenner{
		
		/**
		 * Receives the index chosen by select, after it has been clamped to mIndexEnd.
		 */
		public void onSelectData(int currentPoint);
	}
	
	private Paint mPaint;
	private Paint mTextPaint;
	
    private int mLineColor;	// 线条颜色

	private int mShaderStartColor;
	private int mShaderEndColor;
	
	/**
	 * Minutes per index for each series; an index with no entry reads as 0 and plots on the
	 * baseline.
	 */
	private SparseIntArray mDeepData = new SparseIntArray();
	private SparseIntArray mLightData = new SparseIntArray();
	/**
	 * Value that maps to 80% of the plot height; it starts at 1 so that drawing the empty default
	 * data gives 0 rather than NaN.
	 */
	private int mMaxValue = 1;
	
	private int mIndexColor;
	/**
	 * Labels and points run from mIndexStart to mIndexEnd in steps of mIndexInterval, but each
	 * step moves one column right whatever the interval is.
	 */
	private int mIndexStart;
	private int mIndexInterval;
	private int mIndexEnd;
	private int mIndexSize;
	/**
	 * Number of columns that fit in one screen width; together with mMaxNumber it sets the
	 * measured width.
	 */
	private int mPageNumber;
	private int mMaxNumber;	// 最大值
	
	/**
	 * Set in onLayout and read by onDraw and the touch methods; all are 0 until the first layout.
	 */
	int contentWidth;
	int contentHeight;
	int paddingLeft;
	int paddingTop;
	int paddingRight;
	int paddingBottom;
	int itemWidth;
	
	private int currentDate;
	private String timeUnit;
	private String hourStr;
	
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Index of the highlighted column; it is 0 until set, which matches no column with the default
	 * start of 1.
	 */
	private int selectedNumber;
	private Path mLinePath;
	private OnSelectedListenner mListenner;
	
	public SleepHistoryGraph(Context context) {
		super(context);
		init(null, 0);
	}

	public SleepHistoryGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public SleepHistoryGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * Initialize the control. This code is in a separate method so that it can
	 * be called from all constructors.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		// Load attributes
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.HistoryGraph, defStyle, 0);

		// Attributes are read by position in the HistoryGraph styleable, so these indices must
		// follow the order in which its attributes are declared.
		mLineColor = a.getColor(2, Color.GREEN);
		mShaderStartColor = a.getColor(0, Color.BLACK);
		mShaderEndColor = a.getColor(1, Color.WHITE);
		
		mIndexColor = a.getColor(3, Color.WHITE);
		mIndexStart = a.getInt(5, 1);
		mIndexInterval = a.getInt(6, 1);
		mIndexEnd = a.getInt(7, 7);
		mIndexSize = a.getDimensionPixelSize(4, 32);
		mPageNumber = a.getInt(8, DEFAULT_NUMBER);
		mMaxNumber = a.getInt(9, DEFAULT_MAX_NUMBER);
		
		// The TypedArray must be recycled after the last read, so no reads may follow this call.
		a.recycle();

		// Set up the line and text paints
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(mLineColor);
		mPaint.setStyle(Paint.Style.STROKE);

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(mIndexColor);
		mTextPaint.setTextSize(mIndexSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		
		mLinePath = new Path();
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		// Being clickable makes View.onTouchEvent return true for the down event, so the view goes
		// on to receive the ACTION_UP that onTouchEvent handles.
		setClickable(true);
		
		Calendar calendar = Calendar.getInstance();
		timeUnit = getResources().getString(R.string.day);
		hourStr = getResources().getString(R.string.hour1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// The width spec is ignored, and the width spans mMaxNumber columns of screenWidth /
		// mPageNumber each, dividing first: 1080 / 12 * 24 = 2160 px, twice a 1080 px screen. A
		// page number of 0 throws ArithmeticException.
		setMeasuredDimension(screenWidth / mPageNumber * mMaxNumber, heightSize);
		
		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();
		
		contentWidth = getWidth() - paddingLeft - paddingRight;
		contentHeight = getHeight() - paddingTop - paddingBottom;
		
		// Integer division: a 2160 px content width over 24 columns gives 90 px columns, and any
		// remainder is left blank at the right.
		itemWidth = contentWidth / mMaxNumber;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both colours are reset on every pass because the light sleep section below leaves both
		// paints in LIGHT_SLEEP_COLOR.
		mPaint.setColor(mLineColor);
		mTextPaint.setColor(mIndexColor);
		mPaint.setStrokeWidth(1);
		// The x axis sits 2 * mIndexSize + 10 px above the content bottom, which leaves room for
		// the index labels beneath it.
		canvas.drawLine(paddingLeft, contentHeight - mIndexSize * 2 - 10, contentWidth + paddingLeft, contentHeight - mIndexSize * 2 - 10, mPaint);
		canvas.drawLine(paddingLeft, paddingTop, paddingLeft, contentHeight - mIndexSize * 2 - 10, mPaint);
		canvas.drawText(hourStr, paddingLeft + mIndexSize, paddingTop + mIndexSize, mTextPaint);
		canvas.drawText(timeUnit, contentWidth + paddingLeft, contentHeight - mIndexSize * 2 - 10, mTextPaint);
		// Column k (counting from 0) covers k * itemWidth to (k + 1) * itemWidth past the left
		// padding, and its label is centred in it.
		for (int i = mIndexStart; i <= mIndexEnd; i += mIndexInterval) {
			float textStartX = (i - mIndexStart) * itemWidth + paddingLeft + itemWidth / 2f;
			if (i == selectedNumber) {
				mPaint.setStrokeWidth(3);
				mPaint.setStyle(Paint.Style.FILL);
				// The selected column gets a filled box in the line colour behind its label, and
				// the label is drawn in white; the paint style goes back to STROKE afterwards.
				canvas.drawRect((i - mIndexStart) * itemWidth + paddingLeft, contentHeight - mIndexSize * 2 - 10, (i - mIndexStart + 1) * itemWidth + paddingLeft, contentHeight - 10, mPaint);
				mPaint.setStyle(Paint.Style.STROKE);
				mTextPaint.setColor(Color.WHITE);
			} else {
				mTextPaint.setColor(mIndexColor);
			}
			canvas.drawText("" + i, textStartX, contentHeight - mIndexSize, mTextPaint);
			
		}
		
		//画深睡图
		mLinePath.reset();
		// This start point is replaced by the moveTo on the first loop pass, so the path actually
		// begins at the first data point.
		mLinePath.moveTo((itemWidth / 2) + paddingLeft,contentHeight - mIndexSize * 3);
		for (int i = mIndexStart; i <= mIndexEnd; i += mIndexInterval) {
			// The plot baseline is contentHeight - 3 * mIndexSize, and a point rises by its share
			// of mMaxValue times 80% of the space above that line. With contentHeight 400,
			// mIndexSize 32, value 240 and max 480, y = 304 - 0.5 * 304 * 0.8 = 182.4.
			float pointStartY = contentHeight - mIndexSize * 3 - (float)mDeepData.get(i) / (float)mMaxValue * (contentHeight - mIndexSize * 3) * 0.8f;
			float pointStartX = (i - mIndexStart) * itemWidth + paddingLeft + itemWidth / 2;
			if (i == selectedNumber) {
				mTextPaint.setColor(mLineColor);
				// The label divides the minutes by 60, so 90 prints as 1.5 through the sleep_time
				// format string.
				canvas.drawText(String.format(getResources().getString(R.string.sleep_time), (float)mDeepData.get(i) / 60), pointStartX, pointStartY - mIndexSize / 2, mTextPaint);
			}
			if (i == mIndexStart) {
				mLinePath.moveTo(pointStartX, pointStartY);
			} else {
				mLinePath.lineTo(pointStartX, pointStartY);
			}
			// Dots are filled circles of radius 5 px; the style is switched back to STROKE with
			// width 5 only once, before the whole path is stroked.
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(pointStartX, pointStartY, 5, mPaint);
			
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(5);
		canvas.drawPath(mLinePath, mPaint);
		
		//画浅睡图
		mLinePath.reset();
        // The light series reuses mLinePath and the same scaling, and is drawn after the deep one,
        // so it lies on top where the lines cross.
        mPaint.setColor(LIGHT_SLEEP_COLOR);
        mTextPaint.setColor(LIGHT_SLEEP_COLOR);
        for (int i = mIndexStart; i <= mIndexEnd; i += mIndexInterval) {
			float pointStartY = contentHeight - mIndexSize * 3 - (float)mLightData.get(i) / (float)mMaxValue * (contentHeight - mIndexSize * 3) * 0.8f;
			float pointStartX = (i - mIndexStart) * itemWidth + paddingLeft + itemWidth / 2;
			if (i == selectedNumber) {
				mTextPaint.setColor(LIGHT_SLEEP_COLOR);
				canvas.drawText(String.format(getResources().getString(R.string.sleep_time), (float)mLightData.get(i) / 60), pointStartX, pointStartY - mIndexSize / 2, mTextPaint);
			}
			if (i == mIndexStart) {
				mLinePath.moveTo(pointStartX, pointStartY);
			} else {
				mLinePath.lineTo(pointStartX, pointStartY);
			}
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(pointStartX, pointStartY, 5, mPaint);
			
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(5);
		canvas.drawPath(mLinePath, mPaint);
	}
	
	
	/**
	 * 设置数据
	 * @param deepSleepData 深睡数据
	 * @param lightSleepData 浅睡数据
	 * @param maxData 最大值
	 */
	public void setData(SparseIntArray deepSleepData, SparseIntArray lightSleepData, int maxData) {
		// The arrays are held by reference, so later changes to them show up on the next redraw.
		mDeepData = deepSleepData;
		mLightData = lightSleepData;
		mMaxValue = maxData;
		invalidate();
	}
	
	public int getSelectedNumber() {
		return selectedNumber;
	}
	
	public void setSelectedNumber(int selectedNumber) {
		// Only stores the index: unlike select, it does not clamp, notify the listener or redraw.
		this.selectedNumber = selectedNumber;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getActionMasked();
		float x = event.getX();
		switch(action) {

			case MotionEvent.ACTION_UP: {
				// Only ACTION_UP selects, so a drag selects the column under the finger at
				// lift-off; the event still goes on to View.onTouchEvent for click handling.
				int positon = pixel2Position(x) + mIndexStart;
				select(positon);
				break;
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	public void select(int position) {
		selectedNumber = position;
		// Only the upper bound is clamped; indices below mIndexStart pass through unchanged.
		if (selectedNumber > mIndexEnd) {
			selectedNumber = mIndexEnd;
		}
		if (mListenner != null) {
			mListenner.onSelectData(selectedNumber);
		}
		invalidate();
	}
	
	public int pixel2Position(float x) {
		// x is in view coordinates: with paddingLeft 10 and itemWidth 90, x = 250 gives 240 / 90,
		// truncated to 2. Before layout itemWidth is 0, and the float division gives Infinity,
		// which casts to Integer.MAX_VALUE.
		int postion = (int) ((x - paddingLeft) / itemWidth);
		return postion;
	}
	
	public int getSelectedPixel() {
		// Returns selectedNumber * itemWidth minus half the screen width: index 5, itemWidth 90
		// and a 1080 px screen give 450 - 540 = -90, so the result can be negative.
		return selectedNumber  * itemWidth - screenWidth / 2;
	}
	
	public void setOnSelectedListenner(OnSelectedListenner listenner) {
		mListenner = listenner;
	}
	/**
	 * 设置最大索引值
	 * @param max
	 */
	public void setMaxIndex(int max) {
		// Only changes the last labelled index; it neither remeasures nor redraws, so the change
		// appears on the next draw.
		mIndexEnd = max;
	}
	/**
	 * 设置单位
	 * @param unit
	 */
	public void setTimeUnit(String unit) {
		// Replaces the label drawn at the right end of the x axis from the next draw onward.
		timeUnit = unit;
	}
	/**
	 * 设置当前月份、当前日期
	 * @param time
	 */
	public void setCurrentMonthOrDay(int time) {
		currentDate = time;
	}
	
	
}
