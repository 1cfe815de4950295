/*
 * Draws a ring of small dots and colors a share of them to show a value against a maximum.
 * Attributes from the CircleProgressView styleable set the colors, dot size, value and maximum,
 * and onDraw recomputes the geometry from the current bounds on every draw. setValue stores a
 * non-negative value and requests a redraw. setValue(value, true) drives that same setter from 0
 * through ObjectAnimator's "value" property. The other setters only store fields and don't request
 * a redraw.
 */
package com.zenbeza.social.sport.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zenbeza.social.R;

/**
 * 由一圈圆点组成的环形进度视图
 */
public class HeartTestProgressView extends View {


	public static final int DEFAULT_ROUND_COLOR = 0xFFFFFFFF;//默认背景色
	public static final int DEFAULT_ROUND_PROGRESS_COLOR = Color.parseColor("#267ED3");//当前值的颜色
	public static final int DEFAULT_ROUND_SIZE = 5;//圆点大小
	public static final int DEFAULT_MAXVALUE = 100;//最大值
	public static final int DEFAULT_VALUE_SIZE = 48 * 3;//数值文字大小
	public static final int DEFAULT_TEXT_SIZE = 24 * 3;
	
	/**
	 * The 72 dots sit 360/72 = 5 degrees apart; because the division is integer, the dots close
	 * the circle evenly only when count divides 360.
	 */
	private int count = 72;//把圆分成多少份
	
	private int mRoundColor;
	private int mRoundProgressColor;
	private int mRoundSize;
	private Drawable mTitleIcon;
	private int mValue;
	private int mMaxValue;
	private String mTitleText;
	private int mValueSize;
	private String mUnit;
	//显示进度文字
	private boolean mDisplayText;
	private int mStyle;
	private Paint mPaint;
	private Paint paint;

	public HeartTestProgressView(Context context) {
		super(context);
		init(null, 0);
	}

	public HeartTestProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public HeartTestProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// Load attributes
		final TypedArray a = getContext().obtainStyledAttributes(
				attrs, R.styleable.CircleProgressView, defStyle, 0);

		// These numbers are positions in the R.styleable.CircleProgressView array, so they must
		// follow that array's attribute order.
		mRoundColor = a.getColor(0, DEFAULT_ROUND_COLOR);
		mRoundSize = a.getInt(2, DEFAULT_ROUND_SIZE);
		mRoundProgressColor = a.getColor(1, DEFAULT_ROUND_PROGRESS_COLOR);
		mUnit = a.getString(7);
		mTitleText = a.getString(6);
		mTitleIcon = a.getDrawable(5);
		mValueSize = a.getDimensionPixelSize(9, DEFAULT_VALUE_SIZE);
		mValue = a.getInt(8, 0);
		mMaxValue = a.getInt(10, DEFAULT_MAXVALUE);
		mStyle = a.getInt(12, 1);
		mDisplayText = a.getBoolean(11, false);

		a.recycle();

		mPaint = new TextPaint();
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setAntiAlias(true);

		paint = new TextPaint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	
		
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int mWidth = getRight()-getLeft();
		int mHeight = getBottom()-getTop();
		int mCenterXPoint = mWidth / 2;
		int mCenterYPoint = mHeight / 2;
		int mRadius ;
		// The radius is the smaller half-dimension minus two dot sizes, which keeps the dots
		// inside the view. Example: a 200x300 view with size 5 gives center (100,150) and radius
		// 90.
		if (mCenterXPoint<=mCenterYPoint) {
			mRadius = mCenterXPoint-mRoundSize*2;
		}
		else {
			mRadius = mCenterYPoint-mRoundSize*2;
		}
		
		// Each dot is drawn at the top of the translated origin, and each rotate turns the canvas
		// 5 degrees clockwise so the next dot lands further round.
		canvas.translate(mCenterXPoint, mCenterYPoint);
		mPaint.setColor(mRoundColor);
		// After 72 turns of 5 degrees the canvas is back at the top, so the progress loop below
		// starts over the same dot as the background.
		for (int i = 1; i <= count; i++) {
			canvas.drawCircle(0, -mRadius, mRoundSize, mPaint);
			canvas.rotate(360/count, 0, 0);
		}
		paint.setColor(mRoundProgressColor);
		// Integer math truncates: a value of 50 out of 100 colors 36 dots, and 1 out of 100 colors
		// none.
		int counted=(count*mValue/mMaxValue);
		for (int i = 1; i <= counted; i++) {
			canvas.drawCircle(0, -mRadius, mRoundSize, paint);
			canvas.rotate(360/count, 0, 0);
		}
	}
	
	public int getRoundColor() {
        return mRoundColor;
    }

    public void setRoundColor(int mRoundColor) {
        this.mRoundColor = mRoundColor;
    
    }

    public int getRoundSize() {
        return mRoundSize;
    }

    public void setRoundSize(int mRoundSize) {
        this.mRoundSize = mRoundSize;
    }

    public int getRoundProgressColor() {
        return mRoundProgressColor;
    }

    public void setRoundProgressColor(int mRoundProgressColor) {
        this.mRoundProgressColor = mRoundProgressColor;
    
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int mMaxValue) {
        // Values of 0 or less become 1, which keeps the divisor in onDraw nonzero.
        this.mMaxValue = mMaxValue <= 0 ? 1 : mMaxValue;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int mValue) {
        // Negative values become 0; the value is not capped at mMaxValue here.
        this.mValue = mValue < 0 ? 0 : mValue;
        postInvalidate();
    }
    public void setValue(int mValue, boolean animate) {
    	if(animate){
    		// ObjectAnimator resolves "value" to setValue(int) and calls it on each frame for 3
    		// seconds from 0, so every step goes through that setter's clamp and redraw.
    		ObjectAnimator animator = ObjectAnimator.ofInt(this, "value",0,mValue);
        	animator.setDuration(3000);
    		animator.start();
    	}else{
    		setValue(mValue);
    	}
      
    }

    public int getValueSize() {
        return mValueSize;
    }

    public void setValueSize(int mValueSize) {
        this.mValueSize = mValueSize;
    }

    public Drawable getTitleIcon() {
        return mTitleIcon;
    }

    public void setTitleIcon(Drawable mTitleIcon) {
        this.mTitleIcon = mTitleIcon;
    }

    public String getTitleText() {
        return mTitleText;
    }

    public void setTitleText(String mTitleText) {
        this.mTitleText = mTitleText;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String mUnit) {
        this.mUnit = mUnit;
    }

    public boolean isDisplayText() {
        return mDisplayText;
    }

    public void setDisplayText(boolean mDisplayText) {
        this.mDisplayText = mDisplayText;
    }

    public int getStyle() {
        return mStyle;
    }

    public void setStyle(int mStyle) {
        this.mStyle = mStyle;
    }

}
