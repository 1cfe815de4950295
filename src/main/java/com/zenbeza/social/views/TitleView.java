/*
 * General title bar with a back button, a title and a right button. It offers setters for text,
 * click listeners, backgrounds and text style, and also exposes the raw button TextViews. The
 * views are resolved in onFinishInflate, so calling any setter before inflation throws a
 * NullPointerException.
 */
package com.zenbeza.social.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;

public class TitleView extends RelativeLayout {

	/** 返回按钮 */
	private TextView back_tv;
	/** 标题 */
	private TextView title_tv;
	/** 扩展按钮 */
	private TextView right_tv;
	
	private Context mContext;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		back_tv = (TextView) findViewById(R.id.back_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		right_tv = (TextView) findViewById(R.id.right_tv);
	}

	/** 设置左侧按钮的文字 */
	public void setBackBtnText(String btnText) {
		back_tv.setText(btnText);
	}

	/** 设置标题 */
	public void setTitle(String title) {
		title_tv.setText(title);
	}

	/**
	 * 设置右侧按钮的文字
	 */
	public void setRightBtnText(String btnText) {
		right_tv.setText(btnText);
	}

	/**
	 * 设置右侧按钮监听器。
	 */
	public void setRightBtnListener(OnClickListener listener) {
		right_tv.setOnClickListener(listener);
	}

	/**
	 * 设置左侧按钮监听器。
	 */
	public void setLeftBtnListener(OnClickListener listener) {
		back_tv.setOnClickListener(listener);
	}

	public void setRightBtnBackgroudDrawable(Drawable drawable) {
		right_tv.setBackgroundDrawable(drawable);
	}

	public void setLeftBtnBackgroundRes(int resId) {
		back_tv.setBackgroundResource(resId);
	}

	public TextView getRightTextView() {
		return right_tv;
	}

	public TextView getLeftTextView() {
		return back_tv;
	}

	/**
	 * TextView.setTextSize(float) reads the value as scaled pixels (sp), not as raw pixels.
	 */
	public void setRightTextSize(int size) {
		right_tv.setTextSize(size);
	}

	/**
	 * Expects a color resource id, which is resolved through getColor, not a packed ARGB value.
	 */
	public void setRightTextColor(int color) {
		right_tv.setTextColor(this.getResources().getColor(color));
	}
	
}
