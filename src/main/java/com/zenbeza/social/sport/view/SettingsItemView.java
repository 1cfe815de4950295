/*
 * A settings row that inflates its own layout into itself, with a left label, right text and a
 * right arrow image. Every constructor calls initView so the children exist; the methods then
 * forward text, icon, background and visibility to those children or hand out the right TextView
 * for direct styling.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;

public class SettingsItemView extends RelativeLayout{

	private TextView leftTextView;
	private TextView rightTextView;
	private RelativeLayout rlSettingItemBg;
	private ImageView tvarrow;

	public SettingsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
	}

	public SettingsItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this as root attaches the children to this layout so findViewById
		// resolves them.
		LayoutInflater.from(context).inflate(R.layout.healthy_settings_item_view, this);
		/**
		 * 初始化控件
		 */
		rlSettingItemBg = (RelativeLayout) findViewById(R.id.rl_device_item);
		leftTextView = (TextView) findViewById(R.id.left_txt);
		rightTextView = (TextView) findViewById(R.id.right_txt);
		tvarrow = (ImageView) findViewById(R.id.right_arrow);
	}

	public void setLeftText(String str) {
		leftTextView.setText(str);
	}
	public void setLeftText(int resId) {
		leftTextView.setText(resId);
	}
	
	public void setRightText(String str) {
		rightTextView.setText(str);
	}
	
	public String getRightText(){
		// Both branches give the text's string form, with empty text yielding an empty string.
		return rightTextView.getText().equals("")? "":rightTextView.getText().toString();
	}
		
	public void setRightIcon(int resId){
		tvarrow.setImageResource(resId);
	}
	public void setSettingsItemBg(int resid){
		rlSettingItemBg.setBackgroundResource(resid);
	}
	/**
	 * Expects a View visibility constant such as VISIBLE or GONE, and applies it to the arrow
	 * image only, not to the right text.
	 */
	public void setRightVisisble(int visible){
		tvarrow.setVisibility(visible);
	}
	public void setRightTextBackground(int res){
		rightTextView.setBackgroundResource(res);
	}
	/**
	 * Exposes the live TextView, so callers can change it beyond what the setters cover.
	 */
	public TextView getRightTextView(){
		return rightTextView;
	}
	

}
