/*
 * Lets the user edit the default device's sleep start and end times and saves them only to the
 * local database, with no Bluetooth write. onCreate gets the default DeviceBean, builds the views
 * and two time-picker popups, and initData splits the stored minute-of-day values into hour and
 * minute fields for display. Each popup's confirm callback overwrites its fields and label. The
 * confirm button folds the fields back into minutes and queues an asynchronous update.
 */
package com.zenbeza.social.sport.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.DbUtil;
import com.zenbeza.social.sport.view.SelectTimePopupWindow;

public class SetSleepTimeActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvTitle, mTvStartTime, mTvEndTime;
	private ImageView mIvMenu;
	private SelectTimePopupWindow mStartPopWindow, mEndPopWindow;
	/**
	 * Current picker selections. initData sets them from the device, and the popup callbacks
	 * replace them.
	 */
	private int mStartHour, mStartMinute, mEndHour, mEndMinute;
	private View contentView;
	private BlueToothUtil mBlueToothUtil;
	private DeviceBean mDevice;
	private DbUtil mDbUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(this).inflate(R.layout.activity_setsleeptime, null);
		setContentView(contentView);
		mBlueToothUtil = BlueToothUtil.getInstance(null);
		mDbUtil = DbUtil.getInstance(null);
		// initData uses mDevice without a null check, so a default device is required here.
		mDevice = mBlueToothUtil.getDefaultDevice();
		initView();
		initPopupWindow();
		// initData runs last because it fills TextViews created by initView.
		initData();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setText(R.string.sport_device_sleep);
		mTvTitle.setOnClickListener(this);
		mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
		mTvStartTime.setOnClickListener(this);
		mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
		mTvEndTime.setOnClickListener(this);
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
		
	}

	private void initData() {
		int startTime = mDevice.getSleepStartTime();
		int endTime = mDevice.getSleepEndTime();
		// The stored value is minutes since midnight: 1380 becomes hour 23, minute 0, shown as
		// "23:00".
		mStartHour = startTime/60;
		mStartMinute = startTime%60;
		mEndHour = endTime/60;
		mEndMinute = endTime%60 ;
		String timeStr = String.format("%02d:%02d", mStartHour, mStartMinute);
		mTvStartTime.setText(timeStr);
		 timeStr = String.format("%02d:%02d", mEndHour, mEndMinute);
		mTvEndTime.setText(timeStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_text:
			finish();
			break;
		case R.id.sport_right_btn:
			//设置留本地
			mDevice.setSleepStartTime(mStartHour*60 + mStartMinute);
			// No order between start and end is checked, so an overnight window such as 23:00 to
			// 07:15 is stored as 1380 and 435.
			mDevice.setSleepEndTime(mEndHour*60 + mEndMinute);
			// The update is asynchronous, and finish follows at once without waiting for the
			// result.
			mDbUtil.asyncUpdate(mDevice);
			finish();
			break;
		case R.id.tv_start_time:
			// The picker is shown first and then preselected with the current hour and minute.
			mStartPopWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			mStartPopWindow.setSelection(mStartHour, mStartMinute);

			break;
		case R.id.tv_end_time:
			mEndPopWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			mEndPopWindow.setSelection(mEndHour, mEndMinute);
			break;
		}

	}

}
