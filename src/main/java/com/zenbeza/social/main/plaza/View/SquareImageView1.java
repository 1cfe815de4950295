package com.zenbeza.social.main.plaza.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plain ImageView as tall as it is wide (image-loader targets in the GIF list).
 */
public class SquareImageView1 extends ImageView {

	public SquareImageView1(Context context) {
		super(context);
	}

	public SquareImageView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
