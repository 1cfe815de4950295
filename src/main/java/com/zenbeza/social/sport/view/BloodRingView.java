/*
 * Draws a progress ring: a thick background circle, a filled disc inside it, and a round-capped
 * arc that starts at twelve o'clock and sweeps clockwise in proportion to mProgress/mMax. Each
 * onDraw recomputes the geometry from the padded content box and the stroke width r. The setters
 * for progress, colors and r redraw; setmMax does not.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 圆环组件
 *
 */
public class BloodRingView extends View{

	private String TAG = BloodRingView.class.getSimpleName();
	/**
	 * 绘制圆弧的画笔
	 */
	private Paint paint;
	
	private Paint circlePaint;
	
	private Paint mPaint;
	
	private Context context;
	
	/**
	 * 当前数量
	 */
	private int mProgress = 100;
	
	/**
	 * 最大值
	 */
	private int mMax = 100;
	/**
	 * 画圆环的颜色
	 */
	private int mRingColor = Color.parseColor("#FFF0E6");
	/**
	 * 选择部分颜色
	 */
	private int mSelectorColor = Color.parseColor("#FDAD7A");
	
	
	
	/**
	 * 圆环宽度
	 */
	private int r = 50;
	
	public BloodRingView(Context context) {
		super(context);
		init(context);
	}

	public BloodRingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BloodRingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		this.context = context;
		paint = new Paint();
		//设置抗锯齿
		paint.setAntiAlias(true);
		circlePaint = new Paint();
		//设置抗锯齿
		circlePaint.setAntiAlias(true);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/**
		 * 控件宽度的一半
		 */
		int width = getWidth() / 2;
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight= getPaddingRight();
	    int paddingBottom= getPaddingBottom();
	    
		/**
		 * 矩形的长宽
		 */
		int rectWidth= getWidth()- paddingLeft - paddingRight;
		int rectHeight= getHeight()- paddingBottom - paddingTop;
		/**
		 * 矩形中心点
		 */
		int centerWidth = rectWidth / 2;
		int centerHeight = rectHeight / 2;
		Log.i(TAG, "--centerWidth---------->"+centerWidth+"   centerHeight------>"+centerHeight);
		/**
		 * 圆的半径
		 */
		int radius ;
		if(centerWidth <= centerHeight){
			// The full stroke width r is taken off the smaller half-side, and the stroke reaches
			// r/2 each way from the radius, so the ring stays inside the box: content 300×400 with
			// r 50 gives radius 150 - 50 = 100.
			radius = centerWidth - r;
		}else{
			radius = centerHeight  - r;
		}
		Log.i(TAG, "--radius---------->"+radius);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r);
		paint.setColor(mRingColor);
		
		canvas.save();
		// Translating by the padding lets the centers below be given relative to the content box.
		canvas.translate(paddingLeft, paddingTop);
		canvas.drawCircle(centerWidth, centerHeight, radius, paint);
		circlePaint.setColor(mRingColor);
		canvas.drawCircle(centerWidth, centerHeight, radius - r, circlePaint);
		mPaint.setStyle(Paint.Style.STROKE);
		// The arc is two fifths of r wide and shares the ring's radius, so it runs along the
		// middle of the ring.
		mPaint.setStrokeWidth(2 * r / 5);
		mPaint.setColor(mSelectorColor);

		mPaint.setStrokeCap(Paint.Cap.ROUND);  
		
		/**
		 * 圆弧的RectF
		 */
		RectF oval = new RectF(centerWidth - radius, centerHeight - radius, 
				centerWidth + radius, centerHeight + radius);
		
		// The sweep is integer math: progress 25 of max 100 gives 25*360/100 = 90 degrees, from
		// twelve o'clock to three. mMax must be nonzero or this division throws.
		canvas.drawArc(oval, -90, mProgress * 360 / mMax, false, mPaint);
		canvas.restore();

		
	}
	/**
	 * This setter does not redraw, so call it before setmProgress for the new max to be drawn.
	 */
	public void setmMax(int mMax) {
		this.mMax = mMax;
	}

	public void setmProgress(int mProgress) {
		this.mProgress = mProgress;
		invalidate();
	}
	public void setmSelectorColor(int mSelectorColor) {
		this.mSelectorColor = mSelectorColor;
		invalidate();
	}
	public void setmRingColor(int mRingColor) {
		this.mRingColor = mRingColor;
		invalidate();
	}

	public void setR(int r) {
		this.r = r;
		invalidate();
	}
	
	
}
