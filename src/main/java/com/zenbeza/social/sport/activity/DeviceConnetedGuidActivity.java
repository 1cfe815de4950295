/*
 * Shows a connection guide picture chosen by the type of the default device that BlueToothUtil
 * holds, and closes when the title or the picture is tapped. The device is read once in initView
 * during onCreate, so a later change of default device shows only when the screen is opened again.
 */
package com.zenbeza.social.sport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;

public class DeviceConnetedGuidActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_guide;
	private TextView mTvTitle;
	private DeviceBean defaultDevice;
	private BlueToothUtil mBlueToothUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_connected_guid);
		initView();
	}

	private void initView() {
		// The application context is passed to the BlueToothUtil singleton rather than this
		// activity.
		mBlueToothUtil = BlueToothUtil.getInstance(getApplication());
		defaultDevice = mBlueToothUtil.getDefaultDevice();
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setText(R.string.ble_connet_guid);
		mTvTitle.setOnClickListener(this);
		iv_guide = (ImageView) findViewById(R.id.iv_guide);
		iv_guide.setOnClickListener(this);
		// With no default device, the image view keeps whatever drawable the layout gives it.
		if(null!=defaultDevice){
				// Types are matched by exact string equality against the three listed names.
				if(defaultDevice.getDeviceType().equals("W027L")){
					iv_guide.setImageResource(R.drawable.w027l);
				}else if(defaultDevice.getDeviceType().equals("W027M")){
					iv_guide.setImageResource(R.drawable.w027m);
				}else if(defaultDevice.getDeviceType().equals("W027N")){
					iv_guide.setImageResource(R.drawable.w027n);
				}else if(defaultDevice.getDeviceType().equals("W027P")){
					iv_guide.setImageResource(R.drawable.w027p);
				}else{
					iv_guide.setImageResource(R.drawable.w027p);
				}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
			finish();
			break;
		case R.id.iv_guide:
			finish();
			break;
		default:
			break;
		}

	}

}
