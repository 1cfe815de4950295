/*
 * A settings-style row that inflates R.layout.mine_item_view into itself and keeps references to
 * its background container, left icon, left label, right label and right arrow icon. Every
 * constructor ends in initView, so the setters work as soon as the view is built. Each setter
 * forwards a string, resource id or visibility flag to one of those child views.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;

public class MineItemView extends RelativeLayout{
	private RelativeLayout rlSettingItemBg;//设置item的可点击的背景
	private ImageView leftImageView;
	private TextView leftTextView;
	private TextView rightTextView;
	private ImageView tvarrow;
	public MineItemView(Context context) {
		super(context);
		initView(context);
	}
	public MineItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public MineItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public MineItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView(context);
	}


	/**
	 * Inflating with this as the root attaches the layout's children directly to this
	 * RelativeLayout, which is why the findViewById calls below search this view itself.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.mine_item_view, this);

		rlSettingItemBg = (RelativeLayout) findViewById(R.id.rl_device_item);
		
		leftImageView = (ImageView) findViewById(R.id.left_img);
		leftTextView = (TextView) findViewById(R.id.left_txt);
		rightTextView=(TextView) findViewById(R.id.right_txt);
		tvarrow=(ImageView) findViewById(R.id.right_arrow);

	}
	public void setLeftText(String ltext)
	{
		leftTextView.setText(ltext);
	}
	public void setLeftText(int ltext)
	{
		leftTextView.setText(ltext);
	}
	public void setRightText(String ltext)
	{
		rightTextView.setText(ltext);
	}
	/**
	 * Returns the right label's text as a String, or an empty string when that text equals "".
	 */
	public String getRightText()
	{
		if(!rightTextView.getText().equals(""))
		{
			return rightTextView.getText().toString();
		}
		else{
			return "";
		}
	

	}
	public void setLeftImageView(int imgRes)
	{
		leftImageView.setImageResource(imgRes);
	}
	public void setRightIcon(int backGroundRes){
		tvarrow.setImageResource(backGroundRes);
	}
	public void setSettingsItemBg(int resid){
		rlSettingItemBg.setBackgroundResource(resid);
	}
	/**
	 * Changes only the right arrow image's visibility, not the right label; pass a View visibility
	 * constant such as View.GONE.
	 */
	public void setRightVisisble(int visiable)
	{
		tvarrow.setVisibility(visiable);
	}
	public void setRightTextBackground(int bg)
	{
		rightTextView.setBackgroundResource(bg);
	}
	public TextView getRightTextView()
	{
		return rightTextView;
	}
}
