/*
 * Edits the default device's alarm: its time on two cycling wheels and seven repeat-day
 * checkboxes. onCreate gets the Bluetooth and database singletons and the default device, then
 * builds the number lists before the views that use them. onResume ticks the checkboxes from the
 * device's repeat bitmask. Confirm turns the checkboxes back into that bitmask and a per-day 0/1
 * array, sends the alarm to the band, stores the time as minutes since midnight on the shared
 * mDevice, and queues a database update.
 */
package com.zenbeza.social.sport.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeza.bracelet.bean.BleAlarmRemindParam;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.chat.util.Utils;
import com.zenbeza.social.main.chat.util.WheelTextView;
import com.zenbeza.social.main.chat.widget.TosAdapterView;
import com.zenbeza.social.main.chat.widget.TosGallery;
import com.zenbeza.social.main.chat.widget.WheelView;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.DbUtil;
import com.zenbeza.social.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmRemindActivity extends BaseActivity implements View.OnClickListener {
	private WheelView mWVHour;
	private WheelAdapter mWheelAdapter;
	private WheelView mWVMinute;
	private List<Integer> mHourData;
	private List<Integer> mMinuteData;
	private BlueToothUtil mBlueToothUtil;
	private DeviceBean mDevice;
	private TextView mTvTitle;
	private ImageView mIvMenu;
	private DbUtil mDbUtil;
	private List<CheckBox> mCheckBoxes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarmremind);
		mBlueToothUtil = BlueToothUtil.getInstance(null);
		mDbUtil = DbUtil.getInstance(null);
		mDevice = mBlueToothUtil.getDefaultDevice();
		initData();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Bit i of the mask maps to checkbox i, e.g. 5 (binary 101) ticks the first and third
		// boxes. A mask of 0 leaves the boxes as they are. This runs after onCreate, so
		// mCheckBoxes is already filled.
		int repeat = mDevice.getAlarmRepeatDay();
		if(repeat == 0){
		}else{
			for(int i = 0;i<mCheckBoxes.size();i++){
				CheckBox cb = mCheckBoxes.get(i);		
				int j = 1<<i;
				cb.setChecked((j&repeat) != 0);
			}
		}
	}
	
	/**
	 * Makes the selected row larger and coloured, and sets its neighbours back to the smaller
	 * black style.
	 */
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			((WheelTextView) view).setTextSize(35f);
			((WheelTextView) view).setTextColor(getResources().getColor(R.color.title_view_bgcolor));
			// The tag is parsed as an index among the parent's children. The neighbours p-1 and
			// p+1 are only touched when that index is in range.
			int p = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();

			if (p < (count - 1)) {
				((WheelTextView) parent.getChildAt(p + 1)).setTextSize(20f);
				((WheelTextView) parent.getChildAt(p + 1)).setTextColor(getResources().getColor(R.color.black));
			}

			if (p > 0) {
				((WheelTextView) parent.getChildAt(p - 1)).setTextSize(20f);
				((WheelTextView) parent.getChildAt(p - 1)).setTextColor(getResources().getColor(R.color.black));
			}
		}
	};

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setText(R.string.cancel);
		mTvTitle.setOnClickListener(this);

		mIvMenu = (ImageView) findViewById(R.id.sport_right_btn);
		mIvMenu.setImageResource(R.drawable.pet_pop_data_ok_selector);
		mIvMenu.setVisibility(View.VISIBLE);
		mIvMenu.setOnClickListener(this);

		// Starts from the current time, replaced by the stored alarm when it is not -1, e.g. 450
		// gives 7:30.
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int alarmTime = mDevice.getAlarmTime();
		if (alarmTime != -1) {
			hour = alarmTime / 60;
			minute = alarmTime % 60;
		}

		mWVHour = (WheelView) findViewById(R.id.wv_device_hour);
		// The mWheelAdapter field is reassigned for the minute wheel below, so afterwards it
		// refers only to the minute adapter.
		mWheelAdapter = new WheelAdapter(this, mHourData);
		mWVHour.setAdapter(mWheelAdapter);
		mWVHour.setOnItemSelectedListener(mListener);
		mWVHour.setScrollCycle(true);
		// In these lists the value at each position equals the position, so an hour or minute can
		// be passed straight in as a position.
		mWVHour.setSelection(hour, true);
		WheelTextView textView = (WheelTextView) mWVHour.getSelectedView();
		if (textView != null) {
			textView.setTextSize(35f);
			textView.setTextColor(getResources().getColor(R.color.title_view_bgcolor));
		}
		mWVHour.setUnselectedAlpha(0.5f);

		mWVMinute = (WheelView) findViewById(R.id.wv_device_minutes);
		mWheelAdapter = new WheelAdapter(this, mMinuteData);
		mWVMinute.setAdapter(mWheelAdapter);
		mWVMinute.setOnItemSelectedListener(mListener);
		mWVMinute.setScrollCycle(true);
		mWVMinute.setSelection(minute, true);
		WheelTextView textView2 = (WheelTextView) mWVMinute.getSelectedView();
		if (textView2 != null) {
			textView2.setTextSize(35f);
			textView2.setTextColor(getResources().getColor(R.color.title_view_bgcolor));
		}
		mWVMinute.setUnselectedAlpha(0.5f);
		
		
		// The order of the boxes sets their bits: checkbox_1 is bit 0 and checkbox_7 is bit 6,
		// shared by onResume and onClick.
		mCheckBoxes = new ArrayList<CheckBox>();
		CheckBox cb1 = (CheckBox) findViewById(R.id.checkbox_1);
		CheckBox cb2 = (CheckBox) findViewById(R.id.checkbox_2);
		CheckBox cb3 = (CheckBox) findViewById(R.id.checkbox_3);
		CheckBox cb4 = (CheckBox) findViewById(R.id.checkbox_4);
		CheckBox cb5 = (CheckBox) findViewById(R.id.checkbox_5);
		CheckBox cb6 = (CheckBox) findViewById(R.id.checkbox_6);
		CheckBox cb7 = (CheckBox) findViewById(R.id.checkbox_7);
		mCheckBoxes.add(cb1);
		mCheckBoxes.add(cb2);
		mCheckBoxes.add(cb3);
		mCheckBoxes.add(cb4);
		mCheckBoxes.add(cb5);
		mCheckBoxes.add(cb6);
		mCheckBoxes.add(cb7);
		
	}

	private void initData() {
		mHourData = new ArrayList<Integer>();
		for (int i = 0; i <= 23; i++) {
			mHourData.add(i);
		}
		mMinuteData = new ArrayList<Integer>();
		for (int i = 0; i <= 59; i++) {
			mMinuteData.add(i);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
			finish();
			break;

		case R.id.sport_right_btn:
			// Nothing is sent or saved while disconnected.
			if (!BlueToothUtil.getInstance(null).isConnected()) {
				ToastUtil.showTextToast(this, this.getString(R.string.please_wait_connect));
				break;
			}
			int hour = mHourData.get(mWVHour.getSelectedItemPosition());
			int minute = mMinuteData.get(mWVMinute.getSelectedItemPosition());
			// Ticking boxes 1 and 3 gives repeat = 1+4 = 5 and repeatday = [1,0,1,0,0,0,0].
			int repeat = 0;
			int[] repeatday = new int[mCheckBoxes.size()];
			for(int i = 0;i<mCheckBoxes.size();i++){
				CheckBox cb = mCheckBoxes.get(i);		
				int j = 1<<i;
				if(cb.isChecked()){
					repeat+=j;;
				}
				repeatday[i] = (cb.isChecked()? 1: 0);
			}
			mDevice.setAlarmRepeatDay(repeat);
			BleAlarmRemindParam alarmRemindParam = new BleAlarmRemindParam(hour, minute,repeatday);
			BlueToothUtil.getInstance(null).setRemind(alarmRemindParam);
			// Both the repeat mask and the time are set on mDevice before the asynchronous
			// database update is queued and the screen closes.
			mDevice.setAlarmTime(hour * 60 + minute);
			mDbUtil.asyncUpdate(mDevice);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a list of integers as centred text rows of fixed height for the wheels.
	 */
	private class WheelAdapter extends BaseAdapter {
		Context context;
		List<Integer> data;
		int mHeight = 50;

		public WheelAdapter(Context context, List<Integer> data) {
			// The field initializer has already set mHeight to 50, so this turns 50 dp into
			// pixels.
			this.mHeight = Utils.dipToPx(context, mHeight);

			this.data = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, android.view.ViewGroup viewgroup) {
			// Only new views get their size, colour, centring and layout. Recycled views keep
			// whatever styling the selection listener last gave them, and only their text is
			// reset.
			WheelTextView iv = null;
			if (view == null) {
				view = new WheelTextView(this.context);
				// Rows span the wheel's width.
				view.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				iv = (WheelTextView) view;
				iv.setTextSize(20f);
				iv.setTextColor(context.getResources().getColor(R.color.black));
				iv.setGravity(Gravity.CENTER);
			}
			int val = data.get(i);
			String s = val + "";
			if (iv == null)
				iv = (WheelTextView) view;
			iv.setText(s);
			return view;
		}

	}
}
