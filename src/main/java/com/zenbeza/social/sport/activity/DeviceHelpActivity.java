/*
 * Shows the help screen with the device MAC address passed in the "mac_address" extra, and closes
 * when the title is tapped.
 */
package com.zenbeza.social.sport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;

/***
 * 设备帮助界面
 */
public class DeviceHelpActivity extends BaseActivity {

	private TextView mTvTitle;
	private TextView mTvAddress;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_help);
		// The extra is read before initView so the address is ready when the views are filled.
		address = getIntent().getStringExtra("mac_address");
		initView();
	}

	private void initView() {
		mTvAddress = (TextView) findViewById(R.id.tv_mac_address);
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setText(R.string.menu_help);
		mTvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without the extra, the address view keeps the text from its layout.
		if (address != null) {
			mTvAddress.setText("MAC:" + address);
		}
	}

}
