/*
 * Shows sleep history for the default device as a year graph and a month graph, each splitting
 * durations into deep and light sleep. onCreate fixes year, month and day from an optional "date"
 * extra, sets up the graphs and registers the receiver, and only then requests the year's data, so
 * the reply broadcast has a listener. The year reply fills the year graph. Picking a month
 * requests that month's data, whose reply fills the month graph, and picking a day updates the
 * date text. The year, month, day and mDeviceBean fields are shared across these callbacks.
 */
package com.zenbeza.social.sport.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.bean.SimpleSportData;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.view.SleepHistoryGraph;
import com.zenbeza.social.util.Lug;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 睡眠的历史记录
 **/
public class SleepHistoryActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * One parser reused for every JSON payload in the year and month broadcasts.
	 */
	private Gson                  gson                   = new Gson();
	private Calendar              calendar;
	private int                   year;
	/**
	 * Month is kept 1-based (1..12), matching the graph positions and the yyyymm request key.
	 */
	private int                   month;
	private int                   day;
	private ImageView             mIvMenu;

	private TextView              mTvTitle;
	private SleepHistoryGraph      mHgYearTrend;
	private SleepHistoryGraph      mHgMonthTrend;


	/**
	 * Null when no default device exists; the data request and both selection listeners then do
	 * nothing.
	 */
	private DeviceBean            mDeviceBean;
	private HorizontalScrollView mMonthScroll;
	private HorizontalScrollView mYearScroll;
	private TextView mTvDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_history);
		initDate();
		initView();
		initReciver();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate, whose handlers would otherwise touch this
		// activity's views after it is gone.
		unregisterReceiver(connectDeviceInfoReceiver);
	}

	/**
	 * 初始化日期数据，如果是从详情过来的，历史查询要显示的日期和详情设置为同一天
	 */
	private void initDate() {
		calendar = Calendar.getInstance();
		Intent intent = getIntent();
		if (intent != null) {
			Date date = (Date) intent.getSerializableExtra("date");
			if (date != null) {
				calendar.setTime(date);
			}
		}
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so May gives 4 and is stored as 5.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);

	}

	/**
	 * 获取默认设备，并请求当年的睡眠数据
	 */
	private void initData() {
		mDeviceBean = BlueToothUtil.getInstance(getApplication())
				.getDefaultDevice();
		if (mDeviceBean != null) {
			// The device address is sent without colons, e.g. "AA:BB:CC" becomes "AABBCC".
			HwApiUtil.getSleepYearData(
					year,
					mDeviceBean
					.getAddress().replace(":", ""));
		}
	}

	/**
	 * 初始化View相关的对象
	 */
	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mIvMenu = (ImageView) findViewById(R.id.sport_right_btn);
		mTvDate = (TextView) findViewById(R.id.tv_sport_date);
		mTvTitle.setOnClickListener(this);
		mTvTitle.setText(R.string.sport_title_history);
		mIvMenu.setVisibility(View.GONE);
		mHgMonthTrend = (SleepHistoryGraph) findViewById(R.id.hg_monthTrend);
		mHgYearTrend = (SleepHistoryGraph) findViewById(R.id.hg_yearTrend);
		mMonthScroll = (HorizontalScrollView) findViewById(R.id.scroll_month);
		mYearScroll  = (HorizontalScrollView) findViewById(R.id.scroll_year);
		mHgYearTrend.setOnSelectedListenner(new YearDataSelectedListenner());
		mHgYearTrend.setTimeUnit(getString(R.string.month));
		mHgYearTrend.setCurrentMonthOrDay(calendar.get(Calendar.MONTH)+1);
		mHgMonthTrend.setOnSelectedListenner(new MonthDataSelectedListenner());
		mHgMonthTrend.setCurrentMonthOrDay(calendar.get(Calendar.DAY_OF_MONTH));
	}
	/**
	 * 接收年、月睡眠数据的Broadcast
	 */
	BroadcastReceiver connectDeviceInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			intent.getIntExtra("broadcast_extra_data_result", -1);
			String data = intent.getStringExtra("broadcast_extra_data");
			Lug.e("zheng",action+": "+data);
			// A broadcast without a payload leaves both graphs untouched.
			if (data == null) {
				return;
			}
			if (action
					.equals("action_get_sleep_yeardata")) {
				handleYearData(data);
			} else if (action
					.equals("action_get_sleep_monthdata")) {
				handleMonthData(data);
			}
		}
	};

	/**
	 * 注册接收年、月睡眠数据的Reciver
	 */
	private void initReciver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_get_sleep_monthdata");
		intentFilter.addAction("action_get_sleep_yeardata");

		registerReceiver(connectDeviceInfoReceiver, intentFilter);
	}


	private void handleYearData(String data){
		// Each entry becomes one point: status 0 goes into deep and any other status into light.
		// An entry with the same key and status overwrites the earlier one.
		List<SimpleSportData.SleepYearData> sleepYearDatas = gson.fromJson(data, new TypeToken<List<SimpleSportData.SleepYearData>>() {}.getType());
		SparseIntArray light = new SparseIntArray();
		SparseIntArray deep  = new SparseIntArray();
		// Max is the largest duration from either series, so both series are drawn on one scale.
		// For an empty list it stays 0.
		int max = 0;
		for(SimpleSportData.SleepYearData bean:sleepYearDatas){
			int duration = bean.getDuration();
			int status = bean.getStatus();
			if(duration>max){
				max = duration;
			}
			if(status==0){
				// Only the last two digits are kept as the month, e.g. 201705 % 100 = 5.
				deep.put(bean.getMonth()%100, duration);
			}else{
				light.put(bean.getMonth()%100, duration);
			}
		}
		mHgYearTrend.setData(deep, light,max);
		mHgYearTrend.select(month);
	}

	private void handleMonthData(String data){
		List<SimpleSportData.SleepMonthData>  sleepMonthDatas = gson.fromJson(data, new TypeToken<List<SimpleSportData.SleepMonthData>>() {}.getType());
		SparseIntArray light = new SparseIntArray();
		SparseIntArray deep  = new SparseIntArray();
		int max = 0;
		for(SimpleSportData.SleepMonthData bean:sleepMonthDatas){
			int duration = bean.getDuration();
			int status = bean.getStatus();
			if(duration>max){
				max = duration;
			}
			if(status==0){
				// Days are used directly as keys, without the % 100 applied to months.
				deep.put(bean.getDay(), duration);
			}else{
				light.put(bean.getDay(), duration);
			}
		}
		mHgMonthTrend.setData(deep, light,max);
		// Reselects the remembered day, which the year listener has already clamped to the month's
		// length.
		mHgMonthTrend.select(day);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title closes the screen.
		case R.id.title_text:
			finish();
			break;
		}
	}

	private class YearDataSelectedListenner implements SleepHistoryGraph.OnSelectedListenner {

		@Override
		public void onSelectData(int postion) {
			if (mDeviceBean != null) {
				month = postion;
				// Builds the yyyymm key, e.g. year 2016 and position 5 give "2016" + "05" =
				// 201605.
				int temp = Integer.parseInt(year + String.format("%02d", postion));
				Calendar cal = Calendar.getInstance();
				// The day is set to 1 before the month changes. Otherwise today's 31 applied to a
				// 30-day month would roll into the next month and give the wrong length.
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, month-1);
				// For example, February 2016 yields 29, which limits how many days the month graph
				// shows.
				int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);//获取当前月份的天数
				mHgMonthTrend.setMaxIndex(lastDay);
				// Clamps the remembered day so the date text never shows a day such as 31 in a
				// 30-day month.
				if (day > lastDay) {
					day = lastDay;
				}
				HwApiUtil.getSleepMonthData(
						temp, 
						mDeviceBean
						.getAddress().replace(":", ""));
				mTvDate.setText(String.format(getString(R.string.sport_date),
						year, month, day));
			}
		}

	}
	private class MonthDataSelectedListenner implements SleepHistoryGraph.OnSelectedListenner {

		@Override
		public void onSelectData(int postion) {
			if (mDeviceBean != null) {
				// The month graph's position is the day of the month. Only the label changes, and
				// no new data is requested.
				day = postion;
				mTvDate.setText(String.format(getString(R.string.sport_date), 
						year,  month, day));
			}
		}

	}
}
