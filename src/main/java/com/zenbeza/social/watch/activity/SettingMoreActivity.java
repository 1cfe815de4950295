/*
 * Shows a title bar with a back action and two rows, one opening MyDeviceSetting and the other
 * InputDeviceImeiActivity.
 */
package com.zenbeza.social.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.views.TitleView;

/**
 * 手表：更多设置（设备设置的上一级页面，也是添加手表输入IMEI的入口）
 */
public class SettingMoreActivity extends BaseActivity implements View.OnClickListener {

	private TitleView watch_setting_more_title;
	/**
	 * Reused by each click that starts a page.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_setting_more_activity);
		initView();
	}

	private void initView() {
		watch_setting_more_title = (TitleView) findViewById(R.id.watch_setting_more_title);
		watch_setting_more_title.setBackBtnText(getString(R.string.watch_main_more));
		// The title shows no right-hand button image.
		watch_setting_more_title.setRightBtnBackgroudDrawable(null);
		watch_setting_more_title.setLeftBtnListener(this);
		findViewById(R.id.watch_more_my_device).setOnClickListener(this);
		findViewById(R.id.watch_more_input_imei).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title's back action arrives with this id and only closes the screen.
		case R.id.back_tv:
			finish();
			break;
		case R.id.watch_more_my_device:
			// 设备设置页返回时会重新打开本页，所以先关闭本页
			finish();
			intent = new Intent(mContext, MyDeviceSetting.class);
			startActivity(intent);
			break;
		case R.id.watch_more_input_imei:
			// This screen stays open under the IMEI page, so back returns here.
			intent = new Intent(mContext, InputDeviceImeiActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
