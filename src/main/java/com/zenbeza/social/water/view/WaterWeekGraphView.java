/*
 * Draws a week of daily water intake as seven bars. In full mode it adds grid lines, mL axis
 * labels, day names, a goal badge on bars that reach the target, and a marker on today's day name.
 * In compact mode (setShortView(false)) it adds top and bottom divider lines and the start and end
 * date labels. The setters store values and request a redraw, but onDraw reads bar heights from
 * aniProgress, which only start() refreshes from progress through HistogramAnimation. Tapping near
 * a bar flags it in text so its value is drawn.
 */
package com.zenbeza.social.water.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zenbeza.social.R;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.StringUtil;

import java.util.Calendar;

public class WaterWeekGraphView extends View {

	private Paint xLinePaint, hLinePaint, titlePaint, currentPaint;
	private String[] ySteps;
	private String[] xWeeks;
	/**
	 * Per-bar label flags: a bar's number is drawn only when its entry equals TRUE; the initial
	 * 1000s mean no labels until a tap.
	 */
	private int[] text;

	private Paint paint;
	private int[] aniProgress;
	private float maxWaterCount;
	private HistogramAnimation ani;
	/**
	 * Raw daily amounts in Sunday-first order, copied into aniProgress by the animation.
	 */
	private int[] progress = { 0, 0, 0, 0, 0, 0, 0 };
	private String startDate;
	private String endDate;
	private Calendar mCalendar;
	private int weekDay;
	private Bitmap mSrcBitmap;
	private Bitmap targetBitmap;
	private final int TRUE = 1;
	private Boolean isShow = true;
	/**
	 * Bars at or above this amount get the goal badge and a minimum height that fits it.
	 */
	private int targetValue = 1893;

	private Boolean show = true;
	private int padding = 40;

	private Paint leftPaint;

	private Paint rightPaint;

	private int paintWidth = 2;

	private Paint mPaint;

	private int textSize = 30;

	private int flag;

	private Context mContext;

	public WaterWeekGraphView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public WaterWeekGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * The middle label uses integer division, so 1893 gives "946mL". With 0, any non-negative
	 * amount reaches the clamp in onDraw and draws at full height.
	 */
	public void setMaxWatetCount(int water) {
		maxWaterCount = water;
		ySteps[0] = water + "mL";
		ySteps[1] = water / 2 + "mL";
		ySteps[2] = "0mL";
		invalidate();
	}

	public void setTimeText(String starttime, String endtime) {
		startDate = starttime;
		endDate = endtime;
		invalidate();
	}

	/**
	 * An empty array or one longer than 7 is ignored. A shorter one overwrites only the leading
	 * days and keeps the rest. Bars change only after the next start().
	 */
	public void setWeekDrinkData(int[] data) {
		if (data.length > 0 && data.length <= 7) {
			for (int index = 0; index < data.length; index++) {
				progress[index] = data[index];
			}
		}
		invalidate();
	}

	/**
	 * Takes effect on the next redraw, since no invalidate is requested here.
	 */
	public void setShortView(Boolean showView) {
		show = showView;
	}

	public void setPaintColor(int paintC) {
		paint.setColor(paintC);
		invalidate();
	}

	private void init() {
		maxWaterCount = 1893;
		ySteps = new String[] { "1893mL", "946mL", "0mL" };
		xWeeks = new String[] { mContext.getString(R.string.sun),
				mContext.getString(R.string.one),
				mContext.getString(R.string.two),
				mContext.getString(R.string.three),
				mContext.getString(R.string.four),
				mContext.getString(R.string.five),
				mContext.getString(R.string.six), };
		text = new int[] { 1000, 1000, 1000, 1000, 1000, 1000, 1000 };
		// Bars show 1000 each until start() copies in real data.
		aniProgress = new int[] { 1000, 1000, 1000, 1000, 1000, 1000, 1000 };
		ani = new HistogramAnimation();
		ani.setDuration(2000);
		xLinePaint = new Paint();
		hLinePaint = new Paint();
		titlePaint = new Paint();
		currentPaint = new Paint();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(sp2px(15));
		paint.setColor(Color.parseColor("#ffffff"));
		xLinePaint.setColor(Color.parseColor("#2a99c3"));
		hLinePaint.setColor(Color.LTGRAY);
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTextAlign(Align.RIGHT);
		titlePaint.setTextSize(sp2px(12));
		titlePaint.setAntiAlias(true);
		titlePaint.setStyle(Paint.Style.FILL);

		currentPaint.setTextAlign(Align.RIGHT);
		currentPaint.setTextSize(sp2px(12));
		currentPaint.setAntiAlias(true);
		currentPaint.setStyle(Paint.Style.FILL);
		currentPaint.setColor(Color.parseColor("#057CAA"));

		leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		leftPaint.setTextSize(textSize);
		leftPaint.setStrokeWidth(paintWidth);

		rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rightPaint.setTextSize(textSize);
		rightPaint.setStrokeWidth(paintWidth);
		rightPaint.setTextAlign(Align.RIGHT);
		/**
		 * 画分割线
		 */
		mPaint = new Paint();
		mPaint.setStrokeWidth(paintWidth);
		mPaint.setColor(Color.parseColor("#Cfcfcf"));
		mCalendar = Calendar.getInstance();
		// Calendar numbers Sunday as 1 through Saturday as 7, so weekDay - 1 indexes xWeeks, whose
		// first entry is the Sunday string. It is read once, so it stays fixed while the view
		// lives.
		weekDay = mCalendar.get(Calendar.DAY_OF_WEEK);
		mSrcBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.current_select);

		targetBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.finish_target_view);
		startDate = StringUtil.formatCurrDate("yyyMMdd");
		endDate = StringUtil.formatCurrDate("yyyMMdd");
	}

	/**
	 * Flag 2 grows the bars from zero over the 2000 ms duration. Any other flag sets final heights
	 * on the first frame.
	 */
	public void start(int animationFlag) {
		flag = animationFlag;
		this.startAnimation(ani);
	}

	private void setPaintColor() {
		leftPaint.setColor(Color.parseColor("#777777"));
		rightPaint.setColor(Color.parseColor("#777777"));
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setPaintColor();
		// Language indices from 3 upward get the smaller 10sp labels for the day names and axis.
		if (DeviceUtils.getLanguageInt(mContext) < 3) {
			titlePaint.setTextSize(sp2px(12));
			currentPaint.setTextSize(sp2px(12));
		} else {
			titlePaint.setTextSize(sp2px(10));
			currentPaint.setTextSize(sp2px(10));
		}
		int width = getWidth();
		int height = getHeight() - dp2px(50);
		int xAxisLength = height - dp2px(5);
		// Full-mode grid rows sit at 35dp plus 0, 1 and 2 times a third of the view height, so
		// bars span two thirds from the top line to the bottom line.
		int yAxisLength = getHeight() / 3;
		hLinePaint.setTextAlign(Align.CENTER);

		if (show) {
			for (int index = 0; index < 3; index++) {
				canvas.drawLine(dp2px(50), dp2px(35) + index * yAxisLength,
						width - dp2px(40), dp2px(35) + index * yAxisLength,
						hLinePaint);
			}
		}

		if (show) {
			for (int index = 0; index < ySteps.length; index++) {
				canvas.drawText(ySteps[index], dp2px(50), dp2px(40) + index
						* yAxisLength, titlePaint);
			}
		}

		int baseLineWidth = width - dp2px(30);
		int baseLineSteps = xWeeks.length + 1;
		// Width is split into 8 slots for 7 days. Example at 1080px and density 3: (1080 - 90) / 8
		// = 123, so Sunday's right-aligned label ends at 90 + 123 = 213px.
		int baseLineStep = baseLineWidth / baseLineSteps;

		if (show) {
			for (int index = 0; index < baseLineSteps - 1; index++) {
				canvas.drawText(xWeeks[index], dp2px(30) + (index + 1)
						* baseLineStep, dp2px(20), titlePaint);
			}
		}
		if (aniProgress != null && aniProgress.length > 0) {
			for (int index = 0; index < aniProgress.length; index++) {

				int percent = aniProgress[index];
				Rect rect = new Rect();
				rect.left = dp2px(10) + (index + 1) * baseLineStep;
				rect.right = dp2px(40) + (index + 1) * baseLineStep;
				int bottom = dp2px(35) + yAxisLength * 2;
				// Float division gives the fill fraction. Example: max 1893, yAxisLength 600,
				// amount 946: 1200 × 0.4997 → 599px. Amounts at or above the max clamp to full
				// height.
				int rTop = (int) (2 * yAxisLength * (percent / maxWaterCount));
				if (percent >= maxWaterCount) {
					rTop = 2 * yAxisLength;
				}
				// The badge is drawn 5dp below the bar top, so a goal-reaching bar must be at
				// least badge height plus 5dp tall.
				if (percent >= targetValue && rTop < targetBitmap.getHeight() + dp2px(5)) {
					rTop = targetBitmap.getHeight() + dp2px(5);
				}
				rect.bottom = bottom;
				rect.top = bottom - rTop;
				// Compact mode replaces the geometry: narrower bars, a bottom at 20dp above the
				// view edge, and height scaled against the view height minus 25dp.
				if (!show) {
					rect.left = dp2px(5) + (index + 1) * baseLineStep;
					rect.right = dp2px(20) + (index + 1) * baseLineStep;
					bottom = getHeight() - dp2px(20);
					rect.bottom = bottom;
					int nTop = getHeight() - dp2px(25);
					int mTop = (int) (nTop * (percent / maxWaterCount));
					if (percent >= maxWaterCount) {
						mTop = nTop;
					}
					rect.top = bottom - mTop;
					// These divider lines are inside the per-bar loop, so they are painted seven
					// times in the same place.
					canvas.drawLine(padding, paintWidth, width - padding,
							paintWidth, mPaint);
					canvas.drawLine(padding, bottom + paintWidth, width
							- padding, bottom + paintWidth, mPaint);
				}

				canvas.drawRect(rect, paint);
				if (isShow) {
					if (text[index] == TRUE) {
						// The label's vertical position comes from bar height rTop, not rect.top,
						// and uses the full-mode value of rTop even in compact mode.
						canvas.drawText("" + percent,
								dp2px(15) + (index + 1) * baseLineStep
										- dp2px(15), dp2px(5) + rTop, paint);
					}
				}
				if (!show) {
					// leftPaint is left-aligned at x = 0 and rightPaint right-aligned at x =
					// width, so the dates hug opposite edges 10px above the bottom.
					canvas.drawText(getStantData(startDate), 0, getHeight() - 10, leftPaint);
					canvas.drawText(getStantData(endDate), width , getHeight() - 10, rightPaint);
				}
				if (show && percent >= targetValue) {
					canvas.drawBitmap(targetBitmap,
							dp2px(25) - targetBitmap.getWidth() / 2
									+ (index + 1) * baseLineStep,
							rect.top + dp2px(5), null);
				}
			}
		}

		// 标记当天是星期几
		if (show && weekDay > 0) {
			// weekDay × baseLineStep equals the (index + 1) × step used for that day's column. The
			// highlight bitmap is centred behind it, and the day name is redrawn over the white
			// one in currentPaint. The bitmap offset is 24dp or 21dp depending on language.
			if (DeviceUtils.getLanguageInt(mContext) < 3) {
				canvas.drawBitmap(mSrcBitmap, dp2px(24) - mSrcBitmap.getWidth()
						/ 2 + weekDay * baseLineStep, dp2px(20)
						- mSrcBitmap.getHeight() / 2, null);
				canvas.drawText(xWeeks[weekDay - 1], dp2px(30) + weekDay
						* baseLineStep, dp2px(20), currentPaint);
			} else {
				canvas.drawBitmap(mSrcBitmap, dp2px(21) - mSrcBitmap.getWidth()
						/ 2 + weekDay * baseLineStep, dp2px(20)
						- mSrcBitmap.getHeight() / 2, null);
				canvas.drawText(xWeeks[weekDay - 1], dp2px(30) + weekDay
						* baseLineStep, dp2px(20), currentPaint);
			}
		}

	}

	private int dp2px(int dp) {
		float density = this.getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 15dp at density 2.75 gives
		// 41.75, which becomes 41.
		return (int) (dp * density + 0.5f);
	}

	private int sp2px(int dp) {
		float scale = this.getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Called on each animation frame with the interpolated fraction, then invalidate redraws.
	 * Example: with flag 2 and a target of 1500, the bar is at 750 when the fraction is 0.5. The
	 * final frame, at fraction 1.0, always copies the exact values.
	 */
	private class HistogramAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			if (interpolatedTime < 1.0f && flag == 2) {
				for (int i = 0; i < aniProgress.length; i++) {
					aniProgress[i] = (int) (progress[i] * interpolatedTime);
				}
			} else {
				for (int i = 0; i < aniProgress.length; i++) {
					aniProgress[i] = progress[i];
				}
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int width = getWidth();
		int baseLineWidth = width - dp2px(30);
		int baseLineSteps = xWeeks.length + 1;
		int baseLineStep = baseLineWidth / baseLineSteps;
		int x = (int) event.getX();
		// Each hit zone spans ±15dp around (i + 1) × baseLineStep, since the two 15dp terms
		// cancel. A tap there flags only that bar; a tap outside all zones leaves the flags as
		// they were.
		for (int i = 0; i < 7; i++) {
			if (x > dp2px(15) + (i + 1) * baseLineStep - dp2px(15)
					&& x < dp2px(15) + (i + 1) * baseLineStep + dp2px(15)) {
				text[i] = TRUE;
				for (int j = 0; j < 7; j++) {
					if (i == j) {
						continue;
					}
					text[j] = 0;
				}
				// invalidate must run on the UI thread, so other threads use postInvalidate
				// instead.
				if (Looper.getMainLooper() == Looper.myLooper()) {
					invalidate();
				} else {
					postInvalidate();
				}
			}
		}
		return super.onTouchEvent(event);
	}

	private String getStantData(String data) {
		// Only 8-character yyyyMMdd text is reformatted; anything else is returned unchanged.
		// Below index 3 the month and day are parsed to ints to drop leading zeros ("07" becomes
		// "7") before going into a localized template. Otherwise the result is "MM-dd". Non-digit
		// month or day text makes Integer.valueOf throw.
		if (data.length() == 8) {
			if (DeviceUtils.getLanguageInt(mContext) < 3) {
				String month = data.substring(4, 6);
				String day = data.substring(6);
				data = String.format(mContext.getResources().getString(R.string.heart_rate_time),
						String.valueOf(Integer.valueOf(month)), String.valueOf(Integer.valueOf(day)));
			} else {
				data = data.substring(4, 6) + "-" + data.substring(6);
			}
		}
		return data;
	}

}
