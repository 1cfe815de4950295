package com.zenbeza.social.main.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * On/off switch of the settings rows (setChecked / OnCheckedChangeListener of a CheckBox).
 */
public class SlidingCheckBox extends CheckBox {

	public SlidingCheckBox(Context context) {
		super(context);
	}

	public SlidingCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
