/*
 * Drawee view whose height is forced to its measured width.
 */
package com.zenbeza.social.main.plaza.View;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Drawee image as tall as it is wide (feed picture grid, backgrounds, face grid).
 */
public class SquareImageView extends SimpleDraweeView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both sides, then the measured width is set as the height
		// too, so a 120-pixel-wide cell is 120 pixels tall.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
