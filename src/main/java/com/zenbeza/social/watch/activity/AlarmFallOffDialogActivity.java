/*
 * Shows a full-screen alarm dialog when a watch reports it has been taken off, naming the device
 * and playing a ringtone chosen per user and device, with vibration. Both onCreate and onNewIntent
 * pass the current Intent to initData. initData fills the text, starts sound and vibration, and
 * arms a 60-second auto-close on the shared Handler. Every close path ends in onDestroy, which
 * stops playback and drops any pending timeout.
 */
package com.zenbeza.social.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.watch.json.FallOffJson;
import com.zenbeza.social.watch.json.RingModel;
import com.zenbeza.social.watch.message.WatchManager;

public class AlarmFallOffDialogActivity extends BaseActivity implements OnClickListener{ 

private Handler handler = new Handler();
private TextView tv_dialog_title;
private TextView tv_dialog_content;
private TextView btn_close;
private RelativeLayout layout_full;
/**
 * Payload from the "model" extra. It is replaced on each new intent, so the dialog reflects the
 * latest alarm.
 */
FallOffJson json;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	getWindow().setBackgroundDrawableResource(R.color.transparent);
	// The transparent, full-screen window lets only the dialog layout show over whatever was on
	// screen.
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	setContentView(R.layout.watch_fence_alarm_dialog_activity);
	tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
	tv_dialog_content = (TextView) findViewById(R.id.tv_dialog_content);
	btn_close = (TextView) findViewById(R.id.btn_close);
	layout_full = (RelativeLayout)findViewById(R.id.layout_full);
	layout_full.setOnClickListener(this);
	btn_close.setOnClickListener(this);
	initData();
}

@Override
protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	// setIntent must come before initData, which reads getIntent(). Without it, a repeated alarm
	// would show the first alarm's data again.
	setIntent(intent);
	initData();
}

private void initData() {
	json = (FallOffJson) getIntent().getSerializableExtra("model");
	
	tv_dialog_title.setText(getString(R.string.watch_fall_off_title));
	String name = WatchManager.getInstance().getDeviceNameByEqId(json.getEqId());
	// An empty device name falls back to the raw eqId as the format argument.
	if(name.equals("")||name.isEmpty()){
		tv_dialog_content.setText(String.format(getString(R.string.watch_fall_off_content), json.getEqId()));
	}else{
		tv_dialog_content.setText(String.format(getString(R.string.watch_fall_off_content), name));
	}
	
	// The ringtone is stored under the key userId_eqId, so a user can pick a different sound for
	// each watch. When nothing is stored, the default sound plays.
	String fileName = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id()+"_"+json.getEqId();
	Object object = StorageUtil.readSerialObject(mContext, fileName);
	if(object!=null){
		RingModel model = (RingModel) object;
		application.startPlayNoticeMedia(model.getRingUrl());
	}else{
		//播放默认声音
		application.startPlayNoticeMedia("music1");
	}
	application.sendVibrator(true);
	startThread();
}

/**
 * 开启等待线程,60s没有关闭，进行页面关闭提示
 */
public void startThread() {
	// Clearing first makes each alarm restart the 60-second window instead of stacking timers. For
	// example, an alarm at 0s and another at 30s close the dialog at 90s.
	handler.removeCallbacksAndMessages(null);
	handler.postDelayed(new Runnable() {
		@Override
		public void run() {
			application.stopPlay();
			AlarmFallOffDialogActivity.this.finish();
		}
	}, 60000L);
}


@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.layout_full:
		finish();
		break;
	case R.id.btn_close:
		finish();
		break;
	}
}

@Override
protected void onDestroy() {
    // Runs for taps and timeouts alike, so the sound and a late timeout never outlive the dialog.
    application.stopPlay();
    handler.removeCallbacksAndMessages(null);
	super.onDestroy();
}

}
