/*
 * Builds a full-width popup menu from an inflated layout with an exit item and a cancel item. Both
 * items send their clicks to the single listener the caller passes in, so that listener has to
 * tell them apart by the clicked view. Touches on the menu's own content close the popup when the
 * finger lifts.
 */
package com.zenbeza.social.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbeza.social.R;

public class MainMenuPopupWindow extends PopupWindow {

	private View mMenuView;

	private TextView tv_exit;
	private TextView tv_cance;

	public MainMenuPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_main_menu, null);
		tv_exit = (TextView) mMenuView.findViewById(R.id.pop_menu_tv_exit);
		tv_cance = (TextView) mMenuView.findViewById(R.id.pop_menu_tv_cance);

		tv_exit.setOnClickListener(itemsOnClick);
		tv_cance.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// 手指抬起时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Returning true consumes every touch on the content view. The popup is dismissed on
			// ACTION_UP, so it closes as the finger lifts and not on the first press.
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});

	}

}
