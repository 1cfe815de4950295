/*
 * Lets the user name an event and pick its time on two cycling wheels, then on confirm saves it
 * and sends it to the band as an alarm. Confirm stops with a toast if the name is empty, longer
 * than two characters, or Bluetooth is not connected. Otherwise it stores an EventBean with the
 * time as minutes since midnight and the bound device's MAC address, then sends the hour, minute
 * and name through BlueToothUtil. Tapping the title text closes the screen without saving.
 */
package com.zenbeza.social.sport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.chat.util.WheelTextView;
import com.zenbeza.social.main.chat.widget.WheelView;
import com.zenbeza.social.sport.adapter.NumberWheelAdapter;
import com.zenbeza.social.sport.adapter.WheelViewListener;
import com.zenbeza.social.sport.bean.EventBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.DbUtil;
import com.zenbeza.social.util.ToastUtil;

public class AddEventsRemindActivity extends BaseActivity implements View.OnClickListener {
	private WheelView mWVHour;
	private NumberWheelAdapter mHourAdapter;
	private WheelView mWVMinute;
	private NumberWheelAdapter mMinuteAdapter;
	private TextView mTvTitle;
	private ImageView mIvMenu;
	private EditText mEtEventName;
	private DbUtil mDbUtil;
	private WheelViewListener mWheelListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}

	/**
	 * Builds the adapters and listener that initView attaches to the wheels, so it must run before
	 * initView or the wheels would get null adapters.
	 */
	private void initData() {
		mHourAdapter = new NumberWheelAdapter(this, 0, 23);
		mMinuteAdapter = new NumberWheelAdapter(this, 0, 59);
		mWheelListener = new WheelViewListener(this);
		mDbUtil = DbUtil.getInstance(this);
	}

	private void initView() {
		setContentView(R.layout.activity_addevents);
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setText(R.string.cancel);
		mTvTitle.setOnClickListener(this);

		mIvMenu = (ImageView) findViewById(R.id.sport_right_btn);
		mIvMenu.setImageResource(R.drawable.pet_pop_data_ok_selector);
		mIvMenu.setVisibility(View.VISIBLE);
		mIvMenu.setOnClickListener(this);

		mEtEventName = (EditText) findViewById(R.id.et_eventname);

		mWVHour = (WheelView) findViewById(R.id.wv_device_hour);
		mWVHour.setAdapter(mHourAdapter);
		mWVHour.setOnItemSelectedListener(mWheelListener);
		mWVHour.setScrollCycle(true);
		// Both wheels start on position 1. The selected view can be null before layout, hence the
		// null check before colouring it.
		mWVHour.setSelection(1, true);
		WheelTextView textView = (WheelTextView) mWVHour.getSelectedView();
		if (textView != null) {
			textView.setTextColor(getResources().getColor(R.color.title_view_bgcolor));
		}
		mWVHour.setUnselectedAlpha(0.5f);
		
		mWVMinute = (WheelView) findViewById(R.id.wv_device_minutes);
		mWVMinute.setAdapter(mMinuteAdapter);
		mWVMinute.setOnItemSelectedListener(mWheelListener);
		mWVMinute.setScrollCycle(true);
		mWVMinute.setSelection(1, true);
		WheelTextView textView2 = (WheelTextView) mWVMinute.getSelectedView();
		if (textView2 != null) {
			textView2.setTextColor(getResources().getColor(R.color.title_view_bgcolor));
		}
		mWVMinute.setUnselectedAlpha(0.5f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
			finish();
			break;
		case R.id.sport_right_btn:
			String eventName = mEtEventName.getText().toString();
			if (eventName == null || eventName.equals("")) {
				ToastUtil.showTextToast(this, getString(R.string.emptyeventname));
				break;
			}

			// Only names of one or two characters get past here.
			if (eventName.length() > 2) {
				ToastUtil.showTextToast(this, getString(R.string.eventname_toolong));
				break;
			}

			// Nothing is saved while disconnected, so the database never holds an event the band
			// was not sent.
			if (!BlueToothUtil.getInstance(null).isConnected()) {
				ToastUtil.showTextToast(this, this.getString(R.string.please_wait_connect));
				break;
			}

			// The hour and minute are read back from each adapter at the wheel's selected position
			// and unboxed to int.
			int hour = (Integer) mHourAdapter.getItem(mWVHour.getSelectedItemPosition());
			int minute = (Integer) mMinuteAdapter.getItem(mWVMinute.getSelectedItemPosition());
			// Time is stored as minutes since midnight, e.g. 7:30 gives 7*60+30 = 450.
			EventBean event = new EventBean((eventName), hour*60+minute, Keeper.getBindDeviceMacAddress(this));
			mDbUtil.addEvent(event);
			BlueToothUtil.getInstance(null).setEventAlarm(hour, minute, eventName);
			finish();
			break;
		default:
			break;
		}
	}
}
