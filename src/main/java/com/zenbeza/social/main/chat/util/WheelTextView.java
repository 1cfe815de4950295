package com.zenbeza.social.main.chat.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One row of a WheelView; the pickers restyle it (size, colour) when it becomes or stops being the selected row.
 */
public class WheelTextView extends TextView {

	public WheelTextView(Context context) {
		super(context);
		setSingleLine(true);
	}

	public WheelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}
}
