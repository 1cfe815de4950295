/*
 * A settings row that inflates its own layout into itself, pairing a text label with a sliding
 * checkbox. Every constructor calls initView, so the child views exist however the row is created,
 * and the setters simply forward label text, background and checked state to them.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.widget.SlidingCheckBox;

public class SettingsItemCheckBox extends RelativeLayout{

	private TextView leftTextView;
	private RelativeLayout rlSettingItemBg;
	private SlidingCheckBox checkBox;

	public SettingsItemCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SettingsItemCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
	}

	public SettingsItemCheckBox(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Passing this as root attaches the inflated children to this RelativeLayout, which is why
		// the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.setting_item_checkbox, this);
		/**
		 * 初始化控件
		 */
		rlSettingItemBg = (RelativeLayout) findViewById(R.id.rl_device_item);
		leftTextView = (TextView) findViewById(R.id.left_txt);
		checkBox = (SlidingCheckBox) findViewById(R.id.right_checkBox);
		
	}

	public void setLeftText(String str) {
		leftTextView.setText(str);
	}
	/**
	 * This overload treats the int as a string resource id, not as literal text.
	 */
	public void setLeftText(int resId) {
		leftTextView.setText(resId);
	}
	
	public void setSettingsItemBg(int resid){
		rlSettingItemBg.setBackgroundResource(resid);
	}

	
	/**
	 * Forwards straight to the SlidingCheckBox; whether a registered listener fires on this call
	 * is up to that widget.
	 */
	public void setChecked(boolean checked){
		checkBox.setChecked(checked);
		
	}
	
	/**
	 * Registers the listener on the checkbox, replacing any earlier one.
	 */
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
		checkBox.setOnCheckedChangeListener(listener);
	}
	
}
