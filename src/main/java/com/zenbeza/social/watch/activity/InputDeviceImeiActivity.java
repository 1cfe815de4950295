/*
 * Lets the user type a watch's IMEI by hand and, on save, passes it to BindContactActivity under
 * the "deviceImei" extra. The title bar's left button closes the screen and its right button runs
 * the checks, both through the same onClick. Input is rejected with a toast when empty or shorter
 * than 15 characters; otherwise this screen finishes and the bind screen opens.
 */
package com.zenbeza.social.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

public class InputDeviceImeiActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleView wath_input_imei_title;
	private EditText watch_et_input_imei;
	private String deviceImei;
	private Intent intent = null;
	private String admin = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_input_device_imei_activity);
		initView();
	}

	private void initView() {
		wath_input_imei_title = (TitleView) findViewById(R.id.wath_input_imei_title);
		watch_et_input_imei = (EditText) findViewById(R.id.watch_et_input_imei);
		wath_input_imei_title.setBackBtnText(getResources().getString(
				R.string.watch_back));
		wath_input_imei_title.setRightBtnText(getResources().getString(
				R.string.watch_save));
		wath_input_imei_title.setLeftBtnListener(this);
		wath_input_imei_title.setRightBtnListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.right_tv:
			// Any entry of 15 or more characters passes; for example "12345" shows the too-short
			// tip, while a 15-character entry goes through.
			deviceImei = watch_et_input_imei.getEditableText().toString();
			if (deviceImei.equals("")) {
				ToastUtil.showTextToast(mContext, getResources().getString(
						R.string.watch_input_imei_empty));
			} 
			else if (deviceImei.length() < 15) {
				ToastUtil.showTextToast(mContext, getResources().getString(
						R.string.watch_input_imei_less_tip));
			}
			else{
				Log.d("xwj", "deviceImei="+deviceImei);
				// Finishing first takes this screen off the back stack, so backing out of the bind
				// screen does not return here.
				finish();
				intent = new Intent(mContext, BindContactActivity.class);
				intent.putExtra("deviceImei", deviceImei);
				startActivity(intent);
			}
			break;
		}
	}
}
