/*
 * Shows a full-width, focusable popup with two image choices, a translucent background and the
 * shared menu animation. Clicks on both images go to the caller's listener, which tells them apart
 * by view. Touches on the content view are consumed, and lifting the finger on it dismisses the
 * popup.
 */
package com.zenbeza.social.main.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenbeza.social.R;

public class PetSexPopupWindow extends PopupWindow {

	private View mMenuView;
	private ImageView img_boy;
	private ImageView img_girl;
	
	public PetSexPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);  
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pet_popupwindow_sex, null);
		img_boy = (ImageView) mMenuView.findViewById(R.id.pet_pop_sex_img_man);
		img_girl = (ImageView) mMenuView.findViewById(R.id.pet_pop_sex_img_girl);
		
		// 设置按钮监听
		img_boy.setOnClickListener(itemsOnClick);
		img_girl.setOnClickListener(itemsOnClick);
		
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.main_menu_animstyle);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听，触屏抬起时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Returning true consumes each touch that reaches the root view; dismissal happens
			// only on ACTION_UP, so a press that drags still closes the window when it is lifted.
			public boolean onTouch(View v, MotionEvent event) {
				
				int height = mMenuView.findViewById(R.id.pet_sexLayout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}	
				return true;
			}
		});

	}

}
