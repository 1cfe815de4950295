package com.zenbeza.social.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller holding a side menu beside the content. The explore screens only keep a
 * field of this type.
 */
public class SlidingMenu extends HorizontalScrollView {

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
