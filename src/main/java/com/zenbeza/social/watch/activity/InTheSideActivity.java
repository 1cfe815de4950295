/*
 * Checks by Bluetooth scanning whether the user's saved watch is near the phone. onCreate loads
 * the selected device from storage, initView shows its picture and starts a pulsing circle
 * animation, and initBle either asks to turn Bluetooth on or starts a Timer. Each Timer tick posts
 * REPEAT_SCANNER_BLE to handler, which starts a new BleScanDeviceTask. scanDeviceListener collects
 * the devices found, and scanFinish compares them with the saved address and signal strength, then
 * updates the texts or opens AlarmBleDialogActivity. onDestroy stops the timer, the task and all
 * pending messages.
 */
package com.zenbeza.social.watch.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenbeza.bracelet.bean.BluetoothDeviceBean;
import com.zenbeza.bracelet.bletask.BleScanDeviceTask;
import com.zenbeza.hw.bleservice.VLBleServiceManager;
import com.zenbeza.sdk.ScanDeviceListener;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.watch.json.DeviceListJson;
import com.zenbeza.social.watch.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class InTheSideActivity extends BaseActivity implements View.OnClickListener {
	private Intent intent;
	private TitleView titleView;
	private TextView tv_link_hint, tv_link_text, tv_around_bind_tip,
			tv_bind_bluetooth;
	private ImageView iv_around_circle_0, iv_around_circle_1,
			iv_around_circle_2, iv_around_circle_3;
	private SimpleDraweeView iv_around_header;
	private BluetoothAdapter mBluetoothAdapter;
	private static final int REQUEST_ENABLE_BT = 1;
	private static final int MSG_WAVE2_ANIMATION = 2;
	private static final int MSG_WAVE3_ANIMATION = 3;
	private static final int OFFSET = 500;
	private static final int REPEAT_SCANNER_BLE = 10; 
	private BleScanDeviceTask mBleScanDeviceTask;
	private String mDeviceAddress = "";
	/**
	 * Signal floor in dBm: a matching device counts as nearby only when its RSSI is above -110, so
	 * -95 passes and -115 shows the out-of-range state.
	 */
	private final int CAN_CONNECT_MIN_RSSI = -110;
	private DeviceListJson.DeviceBean selectDeviceBean;
	private String fileName;
	private VLBleServiceManager mVLBleServiceManager;
	/**
	 * True once a scan task has been started; handler uses it to cancel the previous task before
	 * starting the next.
	 */
	private boolean isRunning = false;
	private AnimationSet mAnimationSet1,mAnimationSet2,mAnimationSet3,mAnimationSet4;
	/**
	 * Set when the saved address appears during the current scan; scanFinish reads it and then
	 * resets it to false.
	 */
	private boolean result = false;
	private Timer timer = new Timer();
	/**
	 * Devices found in the current scan; scanFinish clears it at its end so results do not carry
	 * over to the next scan.
	 */
	private ArrayList<BluetoothDeviceBean> devicesList = new ArrayList<BluetoothDeviceBean>();
	private ScanDeviceListener scanDeviceListener = new ScanDeviceListener() {

		@Override
		public void startScan() {

		}

		@Override
		public void scanFindOneDevice(BluetoothDeviceBean device) {
			Lug.d("xwj", "btmac=" + device.getAddress() + "device.rssi="
					+ device.getRssi());
			// Every device is recorded, not just the target, so an empty list in scanFinish means
			// nothing was found at all.
			devicesList.add(device);
			if (device.getAddress().equals(mDeviceAddress)) {
				result = true;
				mBleScanDeviceTask.stopScanTask();
			}
		}

		@Override
		public void scanFinish() {
			// Sorting relies on BluetoothDeviceBean's natural order, and the loop below visits
			// entries in that order.
			Collections.sort(devicesList);
			// Three outcomes: no devices at all, devices but not the saved one, or the saved one
			// found. The first two both show the not-nearby state.
			if (devicesList.size() == 0) {
				dialogShow();
			} else {
				Lug.d("xwj", "mDeviceAddress=" + mDeviceAddress);
				if (!result) {
					Lug.d("xwj", "没搜索到设备");
					iv_around_circle_0.setImageResource(R.drawable.watch_around_circle_out);
					dialogShow();
				} else {
					for (BluetoothDeviceBean devicebean : devicesList) {
						Lug.d("xwj", "btmac=" + devicebean.getAddress()
								+ "devicebean rssi=" + devicebean.getRssi());
						// 有这个设备
						if (devicebean.getAddress().equals(mDeviceAddress)) {
							// Being found is not enough: the match must also beat
							// CAN_CONNECT_MIN_RSSI, otherwise it gets the out-of-range circle and
							// the alarm screen.
							if (devicebean.getRssi() > CAN_CONNECT_MIN_RSSI) {
								// Without a saved bean, the generic device name string fills both
								// texts.
								if (selectDeviceBean != null) {
									tv_link_hint.setText(String.format(
											getString(R.string.watch_link_hint_tip),
											selectDeviceBean.title));
									tv_link_text.setText(String.format(
											getString(R.string.watch_in_the_side),
											selectDeviceBean.title));
								} else {
									tv_link_hint.setText(String.format(
											getString(R.string.watch_link_hint_tip),
											getResources().getString(R.string.watch_device_name)));
									tv_link_text.setText(String.format(
											getString(R.string.watch_in_the_side),
											getResources().getString(R.string.watch_device_name)));
								}
								iv_around_circle_0.setImageResource(R.drawable.watch_around_circle_bg);
							} else {
								//rssi小于这个值没信号
								iv_around_circle_0.setImageResource(R.drawable.watch_around_circle_out);
								dialogShow();
							}
						}

					}
				}
			}
			// Clearing the list and resetting result here makes each scan start empty.
			if (devicesList != null) {
				devicesList.clear();
			}
			result = false;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_in_the_side_activity);
		// The saved device is stored per user, in a file named from the user id plus
		// "_selectDeviceBean". It may be absent, which leaves selectDeviceBean null.
		fileName = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "_selectDeviceBean";
		Object o = StorageUtil.readSerialObject(mContext, fileName);
		if (o != null) {
			selectDeviceBean = (DeviceListJson.DeviceBean) o;
		}
		// initView needs selectDeviceBean for the address and picture. initBle comes after it, so
		// scan results find the views already bound.
		initView();
		initBle();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.watch_around_title);
		titleView.setBackBtnText(getResources().getString(R.string.watch_around));
		titleView.setRightBtnBackgroudDrawable(null);
		tv_link_text = (TextView) findViewById(R.id.tv_link_text);
		tv_link_hint = (TextView) findViewById(R.id.tv_link_hint);
		tv_around_bind_tip = (TextView) findViewById(R.id.tv_around_bind_tip);
		tv_bind_bluetooth = (TextView) findViewById(R.id.tv_bind_bluetooth);
		iv_around_header = (SimpleDraweeView) findViewById(R.id.iv_around_header);
		iv_around_circle_0 = (ImageView) findViewById(R.id.iv_around_circle_0);
		iv_around_circle_1 = (ImageView) findViewById(R.id.iv_around_circle_1);
		iv_around_circle_2 = (ImageView) findViewById(R.id.iv_around_circle_2);
		iv_around_circle_3 = (ImageView) findViewById(R.id.iv_around_circle_3);
		titleView.setLeftBtnListener(this);
		tv_bind_bluetooth.setOnClickListener(this);
		
	    mAnimationSet1 = initAnimationSet();
		mAnimationSet2 = initAnimationSet();
		mAnimationSet3 = initAnimationSet();
		mAnimationSet4 = initAnimationSet();
		
		showWaveAnimation();
		if (selectDeviceBean != null && selectDeviceBean.btmac != null) {
			// Scan results are compared with mDeviceAddress, so the saved MAC is run through
			// formatBtMac first; without a saved MAC the field keeps its initial value.
			mDeviceAddress = StringUtil.formatBtMac(selectDeviceBean.btmac);
		}

		if (selectDeviceBean != null) {
			// Two special pic names map to bundled resources; any other value is loaded as an
			// image URI.
			if(selectDeviceBean.pic.equals("CW_icon_boy")){
				iv_around_header.setImageURI("res://com.zenbeza.social/2130839587");
			}else if(selectDeviceBean.pic.equals("CW_icon_girl")){
				iv_around_header.setImageURI("res://com.zenbeza.social/2130839586");
			}else{
				iv_around_header.setImageURI(selectDeviceBean.pic);     
			}
			ScreenUtils.setFrescoImageViewRound(iv_around_header);
		}
	}
	
	private AnimationSet initAnimationSet(){
		// Each set fades its view from full to 10% opacity over 1500 ms and repeats without end;
		// each view gets a separate set object.
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.1f);
		aa.setDuration(1500);
		aa.setRepeatCount(Animation.INFINITE);
		as.addAnimation(aa);
		return as;
	}

	/**
	 * Circle 1 starts now, and mHandler starts circles 2 and 3 after 500 and 1000 ms, giving a
	 * staggered ripple.
	 */
	private void showWaveAnimation() {
		iv_around_circle_1.startAnimation(mAnimationSet1);
		mHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, OFFSET);
		mHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, OFFSET * 2);
	}
	
	private void clearWaveAnimation(){
		iv_around_circle_0.clearAnimation();
		iv_around_circle_1.clearAnimation();
		iv_around_circle_2.clearAnimation();
		iv_around_circle_3.clearAnimation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		}
	}

	/**
	 * Marks the watch as not nearby: shows the hint, fills the text with the device title or the
	 * generic name, and opens AlarmBleDialogActivity. FLAG_ACTIVITY_NEW_TASK makes it start in a
	 * new task.
	 */
	private void dialogShow() {
		tv_link_hint.setVisibility(View.VISIBLE);
		if (selectDeviceBean != null) {
			tv_link_text.setText(String.format(getString(R.string.watch_not_in_the_side), selectDeviceBean.title));
		} else {
			tv_link_text.setText(String.format(getString(R.string.watch_not_in_the_side),
					getResources().getString(R.string.watch_device_name)));
		}
		intent = new Intent(mContext, AlarmBleDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void initBle() {
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		
		if(mVLBleServiceManager == null){
			mVLBleServiceManager = VLBleServiceManager.getInstance();
		}
		// Three cases. With no adapter the device has no Bluetooth, so it shows a toast and
		// schedules nothing. With Bluetooth off it asks the user and continues in
		// onActivityResult. With Bluetooth on, the first scan runs after 1 s and then every 60 s.
		if (null == mBluetoothAdapter) {
			ToastUtil.showTextToast(InTheSideActivity.this, getString(R.string.device_not_support_bluetooth));
		} else if (!mBluetoothAdapter.isEnabled()) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(intent, REQUEST_ENABLE_BT);
		} else {		
			timer.schedule(timerTask, 1000, 60000);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REPEAT_SCANNER_BLE:
					// Every tick after the first finds isRunning true, so it cancels the previous
					// task and replaces it with a new one.
					if (isRunning) {
						mBleScanDeviceTask.cancel(true);
						isRunning = false;
						Lug.d("xwj", "mBleScanDeviceTask="+String.valueOf(mBleScanDeviceTask));
					}
				if (!isRunning) {
					ScanBle();
					isRunning = true;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void ScanBle() {
		mBleScanDeviceTask = new BleScanDeviceTask(mContext,
				scanDeviceListener);
		mBleScanDeviceTask.execute(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			if (resultCode == RESULT_OK) {
				// After the user turns Bluetooth on, scans start at once and repeat every 5 s,
				// unlike the 60 s used when it was already on. Declining closes the screen.
				timer.schedule(timerTask, 0, 5 * 1000);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// The TimerTask runs on the Timer's own thread, so it only posts a message, and
			// handler starts the scan on the thread it was created on.
			handler.sendEmptyMessage(REPEAT_SCANNER_BLE);
		}
	};

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_WAVE2_ANIMATION:
				// Circle 2 uses set 3 and circle 3 uses set 4, so each circle runs its own set.
				iv_around_circle_2.startAnimation(mAnimationSet3);
				break;
			case MSG_WAVE3_ANIMATION:
				iv_around_circle_3.startAnimation(mAnimationSet4);
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Lug.d("xwj", "onDestroy");
		if(scanDeviceListener != null){
			scanDeviceListener = null;
		}
		if(mBleScanDeviceTask != null){
			mBleScanDeviceTask.cancel(true);
			mBleScanDeviceTask = null;
		}
	
		// The timer and its task are cancelled before the handlers are emptied, so no further scan
		// messages get queued after the removal.
		if(timerTask != null){		
			timerTask.cancel();
			timerTask = null;
		}
		if(timer != null){	
			timer.cancel();
			timer = null;
		}
		if(devicesList != null){
			devicesList.clear();
		}
		clearWaveAnimation();
		// Removing all messages drops pending scan triggers and the delayed wave starts, which
		// would otherwise reach views after destroy.
		handler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
	}
}
