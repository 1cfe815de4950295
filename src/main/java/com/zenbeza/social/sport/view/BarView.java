/*
 * Draws one vertical bar of a bar chart, one slot wide, so DEFAULT_NUMBER bars span the screen
 * width. Callers set the value and maximum with setMaxAndValue or the separate setters, and none
 * of these invalidates, so the caller must request the redraw. onDraw fills a bar whose height is
 * value/max scaled by SCALE, and when the view is selected and showText is on, it writes the value
 * above the bar.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenbeza.social.sport.util.Util;

public class BarView extends View{
    
	/**
	 * 默认显示多少个
	 */
	public static final int DEFAULT_NUMBER = 12;
    
	/**
	 * 默认文字大小
	 */
	public static final int DEFAULT_TEXT_SIZE_SP = 8;
	/**
	 * Caps the bar at this fraction of the content height, so even value == max leaves a gap at
	 * the top.
	 */
	public static final float SCALE = 0.9f;
	
	private int mMaxValue;
	private int mValue;
	
	private Paint mPaint;
	
	/**
	 * 默认显示12个柱状条
	 */
	private int mShowNumber = DEFAULT_NUMBER;
	
	
	/**
	 * 是否显示步数在柱状条顶部部
	 */
	private boolean showText = false;
	/**
	 * item 宽度
	 */
	private int  mItemWidth;
	/**
	 * 屏幕宽度
	 */
	private int  mScreenWidth;
	
	
	public BarView(Context context) {
		this(context,null);
	}
	
	public BarView(Context context, AttributeSet attrs) {
		this(context,attrs, 0);
	}

	public BarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
		//设置抗锯齿
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		/**
		 * 屏幕总宽度
		 */
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		/**
		 * item 宽度
		 */
		mItemWidth = mScreenWidth / mShowNumber;
		
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//设置自身的宽度 等于item的宽度，高度 等于测量规格给出的高度
		setMeasuredDimension(mItemWidth, MeasureSpec.getSize(heightMeasureSpec));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn for a zero or negative value or max, which also keeps the division
		// below from dividing by zero.
		if(mValue > 0 && mMaxValue > 0 ){
			int paddingLeft = getPaddingLeft();
			int paddingTop = getPaddingTop();
			int paddingRight= getPaddingRight();
	    	int paddingBottom= getPaddingBottom();
	    	
	    	/**
	    	 *  矩形的长宽
	    	 */
	    	int rectWidth= getWidth() - paddingLeft - paddingRight; 
	    	int rectHeight= getHeight()- paddingTop - paddingBottom;
	    	
    		if(isSelected()){
    			mPaint.setColor(Color.parseColor("#80feb478"));
    		}else{
    			mPaint.setColor(Color.parseColor("#febf90"));
    		}
    		// Top edge of the bar, measured down from the content top: value 50, max 100 and
    		// content height 200 give (1 - 0.9*50/100)*200 = 110, so the bar fills the bottom 90
    		// px. SCALE makes the product a float, so the ratio is not truncated.
    		float y = paddingTop + (1.0f - SCALE * mValue / mMaxValue) * rectHeight;
			canvas.drawRect(paddingLeft , y , (paddingLeft + rectWidth), (paddingTop + rectHeight) ,mPaint);
			if(isSelected() && showText){//选择状态 并且设置 显示文字
				
				mPaint.setColor(Color.parseColor("#feb478"));
				
				float textSize = Util.sp2px(getContext(), DEFAULT_TEXT_SIZE_SP);
				mPaint.setTextSize(textSize);
				float textLength = mPaint.measureText(""+ mValue); 
				// Centers the value over the bar, with its baseline half a text height above the
				// bar top.
				canvas.drawText(""+ mValue, paddingLeft + (rectWidth - textLength) / 2 , y - textSize / 2, mPaint);
				
			}
			
			
		}
		
	}

	public void setMaxAndValue(int value, int max) {
		this.mValue = value;
		this.mMaxValue = max;
	}
	
	
	public int getmMaxValue() {
		return mMaxValue;
	}

	public void setmMaxValue(int mMaxValue) {
		this.mMaxValue = mMaxValue;
	}

	public int getmValue() {
		return mValue;
	}

	public void setmValue(int mValue) {
		this.mValue = mValue;
	}
	public boolean isShowText() {
		return showText;
	}
	public void setShowText(boolean showText) {
		this.showText = showText;
	}

	
	
}
