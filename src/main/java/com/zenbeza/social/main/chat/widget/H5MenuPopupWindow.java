package com.zenbeza.social.main.chat.widget;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The web page's title menu: a MenuListPopupWindow as wide as the screen, text rows only.
 */
public class H5MenuPopupWindow extends MenuListPopupWindow {

	public H5MenuPopupWindow(Context context) {
		super(context);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
