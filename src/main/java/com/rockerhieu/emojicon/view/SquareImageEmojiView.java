/*
 * Keeps the image square: it measures with the width spec for both sides, then forces the measured
 * height to equal the measured width.
 */
package com.rockerhieu.emojicon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Face-grid cell image, as tall as it is wide.
 */
public class SquareImageEmojiView extends ImageView {

	public SquareImageEmojiView(Context context) {
		super(context);
	}

	public SquareImageEmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
