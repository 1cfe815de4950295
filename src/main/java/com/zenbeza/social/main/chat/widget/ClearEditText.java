package com.zenbeza.social.main.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat screens' search and input field: the shared views.ClearEditText (clear button, setShakeAnimation).
 */
public class ClearEditText extends com.zenbeza.social.views.ClearEditText {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
