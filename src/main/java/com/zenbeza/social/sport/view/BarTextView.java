/*
 * A TextView for one chart label, sized to one slot of the screen width and colored by selection
 * state. init splits the display width into BarView.DEFAULT_NUMBER equal slots, onMeasure forces
 * that slot width, and onDraw sets orange text when selected or gray otherwise before drawing.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class BarTextView extends TextView{
    
	private int mItemWidth;
	private int mScreenWidth;
	private int mShowNumber = BarView.DEFAULT_NUMBER;
	
	public BarTextView(Context context) {
		super(context);
		init();
	}

	public BarTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BarTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mItemWidth = mScreenWidth / mShowNumber;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is overridden; the height stays what TextView measured from its text and
        // the spec.
        setMeasuredDimension(mItemWidth, getMeasuredHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(isSelected()){
			setTextColor(Color.parseColor("#fe9040"));
		}else{
			setTextColor(Color.parseColor("#999999"));
		}
		super.onDraw(canvas);
	}
	
}
