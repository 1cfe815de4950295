/*
 * Offers a rebind entry that opens the QR scanner and, when the scan yields a 15-digit code, opens
 * BindContactActivity with it as "deviceImei". The scan is started with startActivityForResult
 * under REQUEST_CODE, and onActivityResult checks that code before reading the "result" extra. The
 * back button opens MainTabActivity instead of finishing this screen.
 */
package com.zenbeza.social.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.Zxing.CaptureActivity;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

public class RebindActivity extends BaseActivity implements View.OnClickListener {
	private TitleView title_view;
	private Intent intent;
	private TextView watch_tv_rebind;
	private String eqid;
	/**
	 * Request code for the scanner launch; onActivityResult only handles results tagged with it.
	 */
	public static final int REQUEST_CODE=100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_rebind_activity);
		initView();
	}

	private void initView() {
		title_view = (TitleView) findViewById(R.id.rebind_title);

		title_view.setBackBtnText(getResources().getString(R.string.watch_back));
		title_view.setRightBtnBackgroudDrawable(null);
		watch_tv_rebind = (TextView) findViewById(R.id.watch_tv_rebind);

		title_view.setLeftBtnListener(this);
		watch_tv_rebind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String msg = "";
		switch (v.getId()) {
		case R.id.back_tv:
			intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
			break;
		case R.id.watch_tv_rebind:
			intent = new Intent(mContext, CaptureActivity.class);
			// The scanner receives this fixed string under the "msg" extra.
			msg = "watch_add_device";
			intent.putExtra("msg", msg);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is handled as long as data comes back with the matching request code.
		if (data != null && requestCode == REQUEST_CODE) {
			eqid = data.getStringExtra("result");
			Lug.d("xwj", "eqid="+eqid);
			// The pattern must match the whole string, so "12345678901234A" fails even at length
			// 15; an all-digit code of exactly 15 characters is the only form that opens the bind
			// screen.
			boolean isNum = eqid.matches("[0-9]+");
			if (eqid.length() != 15 || !isNum) {
				ToastUtil.showTextToast(mContext, R.string.device_number_input_error);
			} 
			else {
				Intent intent = new Intent(mContext, BindContactActivity.class);
				intent.putExtra("deviceImei", eqid);
				startActivity(intent);
			}
		}
	}
	
}
