/*
 * Runs a one-shot heart rate measurement on a connected wristband and then uploads the result. A
 * tap on the start button opens the device test through ZenbezaSDK, starts the heart-line
 * animation and arms a 50-second failure timer. Each reading pushed through receiveHeartRate
 * cancels that timer and advances the ring. endHeartRateTest rates the final value, shows a
 * loading dialog and uploads it. The upload broadcast then dismisses the dialog. Disconnects, a
 * non-zero open result or the timeout all reset the screen to idle, showing the last finished
 * result if there is one.
 */
package com.zenbeza.social.sport.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbeza.bracelet.bean.BleDeviceData;
import com.zenbeza.bracelet.bean.HeartRateBean;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.hw.bleservice.util.Debug;
import com.zenbeza.sdk.DeviceStateObserver;
import com.zenbeza.sdk.HeartRateObserver;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.view.HeartTestProgressView;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

/**
 * 心率测试
 */
public class HeartRateActivity extends BaseActivity implements
		View.OnClickListener, HeartRateObserver, DeviceStateObserver {

	private String TAG = getClass().toString();
	private ImageView mBack;
	private ImageView mRecord;
	private ImageView mHeartImg, mHeartCircleImg;
	private TextView mTestTv;
	private Button mStartTest;
	private TextView mValuesTv; // 脉搏测试时心跳值
	private RelativeLayout mResult;
	private HeartTestProgressView roundProgressBar; // 进度条
	private ImageView mHeartLine;
	private AnimationDrawable animationDrawable;

	private Dialog mLoadingDialog; // loading

	/**
	 * Static, so it is shared by every instance. It is true only while a test runs in a resumed
	 * screen, and disConnected uses it to decide whether to show the disconnect toast.
	 */
	private static boolean isAlive = false;
	/**
	 * Result of the last completed test; stays null until endHeartRateTest runs, so the reset
	 * paths only redisplay a value once one exists.
	 */
	private HeartRateBean heartrateBean;

	/**
	 * Answers the upload that endHeartRateTest starts: either branch dismisses the loading dialog
	 * shown there, then toasts failure or success.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int resultCode = intent.getIntExtra(
					"broadcast_extra_data_result", -1);
			intent.getStringExtra("broadcast_extra_data");
			if (action.equals("action_upload_heartrate_data")) {
				// -1 is also the default when the result extra is absent, so a broadcast without
				// it counts as a failed upload.
				if (resultCode == -1) {
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					ToastUtil.showTextToast(context,
							getString(R.string.movement_data_fial));

				} else {
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					ToastUtil.showTextToast(context,
							getString(R.string.movement_data_success));

				}
			}
		}
	};
	private IntentFilter intentFilter = new IntentFilter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_rate);
		initView();
		initListense();
		intentFilter
				.addAction("action_upload_heartrate_data");
		// The receiver and both observers are registered before the sync request, so results
		// arriving for it can be delivered here.
		mContext.registerReceiver(receiver, intentFilter);
		ZenbezaSDK.getInstance().registerDeviceStateObserver(this);
		ZenbezaSDK.getInstance().registerHeartRateObserver(this);
		HwApiUtil.syncHeartRateData();
	}

	@Override
	public void onPause() {
		super.onPause();
		isAlive = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// After returning to the screen, the flag is restored only if a test is still running,
		// which is when the start button is hidden.
		isAlive = mStartTest.getVisibility() == View.GONE;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending timeout so failRunnable cannot touch this screen's views after it is
		// destroyed.
		failHandler.removeCallbacks(failRunnable);
		isAlive = false;
		mContext.unregisterReceiver(receiver);
		ZenbezaSDK.getInstance().unregisterDeviceStateObserver(this);
		ZenbezaSDK.getInstance().unregisterHeartRateObserver(this);
	}

	private void initView() {

		mBack = (ImageView) findViewById(R.id.heart_rate_back);
		mRecord = (ImageView) findViewById(R.id.heart_record_img_right);
		mStartTest = (Button) findViewById(R.id.test_start_btn);
		mHeartImg = (ImageView) findViewById(R.id.heart_img);
		mHeartCircleImg = (ImageView) findViewById(R.id.heart_circle_img);
		mTestTv = (TextView) findViewById(R.id.heart_test_tv);
		mValuesTv = (TextView) findViewById(R.id.heart_rate_values);
		mResult = (RelativeLayout) findViewById(R.id.heart_result);
		roundProgressBar = (HeartTestProgressView) findViewById(R.id.heart_rate_view);
		mHeartLine = (ImageView) findViewById(R.id.heart_line);
		mHeartLine.setBackgroundResource(R.drawable.heart_rate_anim);
		animationDrawable = (AnimationDrawable) mHeartLine.getBackground();
		roundProgressBar.setDisplayText(false);
		roundProgressBar.setRoundColor(Color.parseColor("#DFDFDF"));
		roundProgressBar.setRoundProgressColor(Color.parseColor("#F56B97"));
		roundProgressBar.setRoundSize(10);
	}

	private void initListense() {

		// 设置监听
		mBack.setOnClickListener(this);
		mRecord.setOnClickListener(this);
		mStartTest.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.heart_rate_back:
			finish();
			break;
		case R.id.heart_record_img_right:
			startActivity(new Intent(HeartRateActivity.this,
					HeartRateTrendActivity.class));
			break;
		case R.id.test_start_btn:
			heartTest();
			break;
		default:
			break;
		}
	}

	/**
	 * 测试心率
	 */
	private void heartTest() {
		if (!BlueToothUtil.getInstance(getApplication()).isConnected()) {
			ToastUtil.showTextToast(HeartRateActivity.this,
					getString(R.string.device_disconnected));
		} else {
			// The animation doubles as the "test running" flag: if it runs, this tap cancels the
			// test by closing it with false and a callback that does nothing.
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
				isAlive = false;
				ZenbezaSDK.getInstance().openOrCloseOneTimeHeartRateTest(new BleCallBack() {			
					@Override
					public void onStart(Object startObject) {
					}
					@Override
					public void onFinish(Object result) {
					}
					@Override
					public void onFailed(Object error) {
					}
				}, false);
			} else {
				isAlive = true;
				animationDrawable.start();
				mStartTest.setVisibility(View.GONE);
				mValuesTv.setText("BMP");
				// Clears the first-reading flag so the new test can count its own readings.
				receHearate = false;

				ZenbezaSDK.getInstance().openOrCloseOneTimeHeartRateTest(
						CardiographSettingCallBack, true);
				failHandler.removeCallbacks(failRunnable);
				// If no reading arrives within 50000 ms (50 s), failRunnable resets the screen;
				// receiveHeartRate cancels it on the first non-zero value.
				failHandler.postDelayed(failRunnable, 50000);

				showHearRateView();
			}

		}
	}

	private void showHearRateView() {

		roundProgressBar.setValue(0);
		mHeartImg.setVisibility(View.GONE);
		mHeartCircleImg.setVisibility(View.VISIBLE);
		mResult.setVisibility(View.VISIBLE);
		mTestTv.setVisibility(View.VISIBLE);
		mHeartLine.setVisibility(View.VISIBLE);
		mTestTv.setText(getString(R.string.heart_test_starting));

	}

	BleCallBack CardiographSettingCallBack = new BleCallBack() {

		@Override
		public void onStart(Object startObject) {
		}

		@Override
		public void onFinish(Object result) {
			// The open result arrives as an Integer; 0 means the device accepted the test, and any
			// other value restores the idle screen at once.
			int setResult = (Integer) result;
			Log.v("setResult", String.valueOf(setResult));
			if (setResult != 0) {
				animationDrawable.stop();
				mStartTest.setVisibility(View.VISIBLE);
				mHeartLine.setVisibility(View.GONE);
				mTestTv.setText(getString(R.string.heart_rate_failed));
				if (heartrateBean != null) {
					mValuesTv
							.setText(getString(
									R.string.heartrate_result_text_format,
									heartrateBean.getHeartRate()));
				}
			}
		}

		@Override
		public void onFailed(Object error) {
		}
	};

	BleCallBack syncHearateDataCallBack = new BleCallBack() {

		@Override
		public void onStart(Object startObject) {
		}

		@Override
		public void onFailed(Object error) {
		}

		@Override
		public void onFinish(Object result) {
			// Only logs the synced data, converted to text and then to JSON.
			if (result != null) {
				@SuppressWarnings("unused")
				BleDeviceData data = (BleDeviceData) result;
				Gson gon = new Gson();
				String resultjson = gon.toJson(result.toString());
				Debug.logBleByTag("sync result is ", resultjson);
			}

		}
	};

	@Override
	public void connecting() {

	}

	@Override
	public void connected() {

	}

	@Override
	public void disConnected() {
		// The toast is shown only during an active test, but the reset below runs on every
		// disconnect.
		if (isAlive) {
			ToastUtil.showTextToast(HeartRateActivity.this,
					getString(R.string.device_disconnected));
		}
		animationDrawable.stop();
		mStartTest.setVisibility(View.VISIBLE);
		mHeartLine.setVisibility(View.GONE);
		if (heartrateBean != null) {
			mValuesTv.setText(getString(R.string.heartrate_result_text_format,
					heartrateBean.getHeartRate()));
		}
	}

	@Override
	public void blueToothClose() {

	}

	/**
	 * 每次读到心率，进度加4
	 */
	private boolean receHearate;

	@Override
	public void receiveHeartRate(final int heartRate) {
		// Zero readings are ignored entirely: they neither cancel the timeout nor move the ring.
		if (heartRate != 0) {
			mValuesTv.setText(getString(R.string.heartrate_result_text_format,
					heartRate));
			// Handles readings that arrive without a tap here, such as a test started from the
			// device: the running view is shown once, at the first reading.
			if (!animationDrawable.isRunning() && !receHearate) {
				animationDrawable.start();
				mStartTest.setVisibility(View.GONE);
				mValuesTv.setText("BMP");
				showHearRateView();

			}

			receHearate = true;
			failHandler.removeCallbacks(failRunnable);

			// Each reading adds 4, so 25 readings take the ring from 0 (set in showHearRateView)
			// to 100.
			roundProgressBar.setValue(roundProgressBar.getValue()
					+ 4);
		}
	}

	Handler failHandler = new Handler();
	/**
	 * Fires only when no non-zero reading came within 50 seconds of starting; it resets the screen
	 * the same way a failed open does.
	 */
	Runnable failRunnable = new Runnable() {

		@Override
		public void run() {
			animationDrawable.stop();
			mStartTest.setVisibility(View.VISIBLE);
			mHeartLine.setVisibility(View.GONE);
			mTestTv.setText(getString(R.string.heart_rate_failed));
			if (heartrateBean != null) {
				mValuesTv.setText(getString(
						R.string.heartrate_result_text_format,
						heartrateBean.getHeartRate()));
			}

		}
	};

	@Override
	public void endHeartRateTest(int heartrate) {

		// Stores the result with the current time so later resets and the upload reuse it.
		heartrateBean = new HeartRateBean(heartrate, DateTimeUtil.getTime(),
				DateTimeUtil.getNowTimeInt());

		animationDrawable.stop();
		mStartTest.setVisibility(View.VISIBLE);
		mHeartLine.setVisibility(View.GONE);
		// 60 to 90 inclusive counts as normal: 60 and 90 are normal, 59 is low and 91 is high.
		if (heartrate >= 60
				&& heartrate <= 90) {
			mTestTv.setText(getString(R.string.heart_rate_normal));
		} else if (heartrate < 60) {
			mTestTv.setText(getString(R.string.heart_rate_low));
		} else {
			mTestTv.setText(getString(R.string.heart_rate_high));
		}
		roundProgressBar.setValue(100);
		// The dialog is created once and reused; the upload receiver dismisses it.
		if (mLoadingDialog == null) {
			mLoadingDialog = LoadingDialogUtil.createLoadingDialog(
					HeartRateActivity.this, getString(R.string.loading), false);
		}
		mLoadingDialog.show();
		HwApiUtil.uploadHeartRateData(DateTimeUtil.getNowTimeInt(),
				heartrateBean.getMinute(), heartrate);

	}

}
