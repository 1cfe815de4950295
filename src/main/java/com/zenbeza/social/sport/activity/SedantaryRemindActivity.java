/*
 * Lets the user set the sedentary-reminder window and interval for the default bracelet, then
 * sends them to the device over Bluetooth and saves them locally. onCreate gets the default
 * DeviceBean and builds the views and three picker popups. initData then splits the stored
 * minute-of-day values into the hour, minute and interval fields and shows them. Each popup's
 * confirm callback overwrites its fields and label. The confirm button reads those same fields to
 * build the Bluetooth parameter and to update the DeviceBean, so the fields are the state shared
 * by the pickers, the display and the save step.
 */
package com.zenbeza.social.sport.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeza.bracelet.bean.BleLongSittingRemindParam;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.DbUtil;
import com.zenbeza.social.sport.view.SelectIntervalPopupWindow;
import com.zenbeza.social.sport.view.SelectTimePopupWindow;
import com.zenbeza.social.util.ToastUtil;

/**
 * 久坐提醒设置界面
 * 
 */
public class SedantaryRemindActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvTitle;
	private TextView mTvStartTime;
	private TextView mTvEndTime;
	private TextView mTvInterval;
	private ImageView mIvMenu;
	private SelectTimePopupWindow mStartPopWindow;
	private SelectTimePopupWindow mEndPopWindow;
	private SelectIntervalPopupWindow mIntervalPopWindow;
	/**
	 * Current selections for the reminder window. initData sets them from the device, and after
	 * that only the popup callbacks change them.
	 */
	private int mStartHour;
	private int mStartMinute;
	private int mEndHour;
	private int mEndMinute;
	/**
	 * Reminder interval in minutes. It is split into hours and minutes only when it is sent to the
	 * bracelet.
	 */
	private int mInterval;
	/**
	 * Root view kept as the anchor for showing the popups at the bottom of the screen.
	 */
	private View contentView;
	private BlueToothUtil mBlueToothUtil; 
	private DbUtil mDbUtil;
	private DeviceBean mDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(this).inflate(R.layout.activity_sedantaryremind, null);
		setContentView(contentView);
		mBlueToothUtil = BlueToothUtil.getInstance(null);
		mDbUtil = DbUtil.getInstance(null);
		// initData reads from mDevice with no null check, so a default device must exist when this
		// screen opens.
		mDevice = mBlueToothUtil.getDefaultDevice();
		// initView must run before initData, because initData writes into the TextViews that
		// initView looks up.
		initView();
		initPopupWindow();
		initData();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setText(R.string.device_remind_sedantary);
		mTvTitle.setOnClickListener(this);
		mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
		mTvStartTime.setOnClickListener(this);
		mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
		mTvEndTime.setOnClickListener(this);
		mTvInterval = (TextView) findViewById(R.id.tv_interval);
		mTvInterval.setOnClickListener(this);
		mIvMenu = (ImageView) findViewById(R.id.sport_right_btn);
		mIvMenu.setImageResource(R.drawable.pet_pop_data_ok_selector);
		mIvMenu.setVisibility(View.VISIBLE);
		mIvMenu.setOnClickListener(this);
	}

	private void initPopupWindow() {
		mStartPopWindow = new SelectTimePopupWindow(this);
		mStartPopWindow.setOnConfirmedListener(new SelectTimePopupWindow.OnConfirmedListener() {

			@Override
			public void onConfirmed(int hour, int minute) {
				mStartHour = hour;
				mStartMinute = minute;
				// Zero-padded display: hour 9, minute 5 shows as "09:05".
				String timeStr = String.format("%02d:%02d", hour, minute);
				mTvStartTime.setText(timeStr);
			}
		});
		mEndPopWindow = new SelectTimePopupWindow(this);
		mEndPopWindow.setOnConfirmedListener(new SelectTimePopupWindow.OnConfirmedListener() {

			@Override
			public void onConfirmed(int hour, int minute) {
				mEndHour = hour;
				mEndMinute = minute;
				String timeStr = String.format("%02d:%02d", hour, minute);
				mTvEndTime.setText(timeStr);
			}
		});
		mIntervalPopWindow = new SelectIntervalPopupWindow(this);
		mIntervalPopWindow.setOnConfirmedListener(new SelectIntervalPopupWindow.OnConfirmedListener() {

			@Override
			public void onConfirmed(int minute) {
				mInterval = minute;
				// The sedantary_interval string resource is a format pattern that receives the
				// minute count.
				String timeStr = String.format(getString(R.string.sedantary_interval), minute);
				mTvInterval.setText(timeStr);
			}
		});
	}

	private void initData() {
		int startTime = mDevice.getSedentaryStartTime();
		int endTime = mDevice.getSedentaryEndTime();
		int interval = mDevice.getSedentaryInterval();
		// Stored times are minutes since midnight: 570 becomes hour 9, minute 30, shown as
		// "09:30".
		mStartHour = startTime/60;
		mStartMinute = startTime%60;
		mEndHour = endTime/60;
		mEndMinute = endTime%60 ;
		mInterval = interval;
		String timeStr = String.format("%02d:%02d", mStartHour, mStartMinute);
		mTvStartTime.setText(timeStr);
		 timeStr = String.format("%02d:%02d", mEndHour, mEndMinute);
		mTvEndTime.setText(timeStr);
		timeStr = String.format(getString(R.string.sedantary_interval), mInterval);
		mTvInterval.setText(timeStr);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_text:
			finish();
			break;
		case R.id.sport_right_btn:
			// With no connection the method only shows a toast and returns, so nothing is sent,
			// saved or closed.
			if (!BlueToothUtil.getInstance(null).isConnected()) {
				ToastUtil.showTextToast(SedantaryRemindActivity.this, getString(R.string.please_wait_connect));
				return;
			}
			// The interval is split for the device: 90 minutes is passed as 1 hour and 30 minutes.
			BleLongSittingRemindParam bleLongSittingRemindParam = new BleLongSittingRemindParam(mInterval / 60, mInterval % 60, mStartHour, mStartMinute, mEndHour, mEndMinute,
					1);
			BlueToothUtil.getInstance(null).setSedantaryAlarm(bleLongSittingRemindParam);
			// 设置本地数据保持一致
			mDevice.setIsRemindSedentary(true);
			// This rebuilds minutes since midnight, the inverse of initData: 09:30 is stored as
			// 570.
			mDevice.setSedentaryStartTime(mStartHour * 60 + mStartMinute);
			mDevice.setSedentaryEndTime(mEndHour * 60 + mEndMinute);
			mDevice.setSedentaryInterval(mInterval);
			// The database write is queued asynchronously, and the screen closes without waiting
			// for it.
			mDbUtil.asyncUpdate(mDevice);
			finish();
			break;
		case R.id.tv_start_time:
			// The popup is shown first, then preselected with the current values, so it opens on
			// what the labels display.
			mStartPopWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			mStartPopWindow.setSelection(mStartHour, mStartMinute);

			break;
		case R.id.tv_end_time:
			mEndPopWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			mEndPopWindow.setSelection(mEndHour, mEndMinute);
			break;
		case R.id.tv_interval:
			mIntervalPopWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			mIntervalPopWindow.setSelection(mInterval);
			break;
		}

	}

}
