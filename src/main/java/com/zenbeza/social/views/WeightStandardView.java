package com.zenbeza.social.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Weight standard scale on the weight screen, which only keeps a field of this type.
 */
public class WeightStandardView extends View {

	public WeightStandardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
