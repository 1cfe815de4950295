/*
 * Shows heart rate history as a scrollable strip of days plus a list of readings for the selected
 * day. onCreate registers a receiver and then requests the data; the receiver parses the JSON into
 * HeartRateBean objects. ReadyDataTask then groups those by day into BrokenPoint items off the
 * main thread: three padding days before and after, and an empty entry for each day without
 * readings. showDataToView builds both adapters and selects the last real day. Strip taps call
 * refreshDateHeartView to update the min/avg/max header and the readings list.
 */
package com.zenbeza.social.sport.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbeza.bracelet.bean.HeartRateBean;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.sport.adapter.DateHearRateDataListAdapter;
import com.zenbeza.social.sport.adapter.HorizontalListAdapter;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.view.BrokenPoint;
import com.zenbeza.social.sport.view.HorizontalListView;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.views.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeartRateTrendActivity extends BaseActivity {
	private String TAG = getClass().toString();
	private TitleView titleView;
	private HorizontalListView horizontal_listview;
	private ListView listView;
	private TextView date_tv;
	private TextView min_heart_value;
	private TextView avg_heart_value;
	private TextView max_heart_value;

	private TextView no_data_rmind;
	private TextView select_date_no_data_rmind;
	private View min_max_layout;

	private HorizontalListAdapter horizontalListAdapter;
	private DateHearRateDataListAdapter dateHearRateDataListAdapter;

	/**
	 * Day points in display order; ReadyDataTask replaces it and showDataToView and the strip
	 * click read it.
	 */
	private List<BrokenPoint> dataList = new ArrayList<BrokenPoint>();
	/**
	 * Parsed readings from the last "get" broadcast; ReadyDataTask sorts it in place.
	 */
	private List<HeartRateBean> heartRateBeanList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_rate_record);
		initView();
		registDataReceiver();
		// The receiver is registered before this request so the reply broadcast can be received.
		HwApiUtil.getHeartRateData(0);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		unregisterReceiver(hwApiDataReceiver);
	}

	private BroadcastReceiver hwApiDataReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String json = intent
					.getStringExtra("broadcast_extra_data");
			int result = intent.getIntExtra(
					"broadcast_extra_data_result", -1);
			
			// A missing or -1 result is ignored, and so is the sync action, which is registered
			// but has no branch here.
			if (result != -1) {
				if (action.equals("action_get_heartrate_data")) {
					Lug.i(TAG, json);
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<HeartRateBean>>() {
					}.getType();
					heartRateBeanList = gson.fromJson(json, type);
					// A null or empty list shows the no-data reminder and never starts the task,
					// so the task always sees at least one reading.
					if (heartRateBeanList != null && heartRateBeanList.size() > 0) {
						getData();
					} else {
						listView.setVisibility(View.GONE);
						no_data_rmind.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};

	private void getData() {
		ReadyDataTask readyDataTask = new ReadyDataTask();
		readyDataTask.execute(Integer.valueOf(0));
	}

	/**
	 * 注册应用程序接收广播
	 */
	private void registDataReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				"action_get_heartrate_data");
		intentFilter.addAction("action_sync_heartrate_data");
		registerReceiver(hwApiDataReceiver, intentFilter);
	}

	private void initView() {
		no_data_rmind = (TextView) findViewById(R.id.no_data_rmind);
		select_date_no_data_rmind = (TextView) findViewById(R.id.select_date_no_data_rmind);

		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setBackBtnText(getString(R.string.heart_rate_history));
		titleView.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.listview);

		View headView = LayoutInflater.from(this).inflate(R.layout.heart_rate_head_view, null);
		min_max_layout = headView.findViewById(R.id.min_max_layout);
		listView.addHeaderView(headView);

		horizontal_listview = (HorizontalListView) findViewById(R.id.horizontal_listview);

		date_tv = (TextView) findViewById(R.id.date_tv);
		min_heart_value = (TextView) findViewById(R.id.min_heart_value);
		avg_heart_value = (TextView) findViewById(R.id.avg_heart_value);
		max_heart_value = (TextView) findViewById(R.id.max_heart_value);
		horizontal_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BrokenPoint point = dataList.get(position);
						// Padding days have a null list and cannot be selected; days with no
						// readings have an empty list and can be.
						if (point.heartRateBeanList != null) {
							horizontalListAdapter.selection = position;
							horizontalListAdapter.notifyDataSetChanged();
							refreshDateHeartView(position);
							// Past index 3 the strip scrolls to leave one item before the chosen
							// day visible; otherwise it scrolls to the start.
							if (position > 3) {
								horizontal_listview.scrollToIndex(position - 1);
							} else {
								horizontal_listview.scrollToIndex(0);
							}
						}
					}
				});
		
		TextView rightTv = (TextView) findViewById(R.id.right_tv);
		rightTv.setVisibility(View.INVISIBLE);
	}

	private void refreshDateHeartView(int position) {
		// Guards against calls before any data was built.
		if(dataList.size() == 0) return ;
		BrokenPoint point = dataList.get(position);
		// Stats are shown only if the day has readings and the first is non-zero; otherwise the
		// header is hidden, the reminder shown and the list cleared.
		if (point.heartRateBeanList != null && point.heartRateBeanList.size() != 0 
				&& point.heartRateBeanList.get(0).getHeartRate() != 0) {
			dateHearRateDataListAdapter.setHeartRateBeanList(point.heartRateBeanList);
			min_max_layout.setVisibility(View.VISIBLE);
			select_date_no_data_rmind.setVisibility(View.GONE);
			
			min_heart_value.setText(String.valueOf(point.minHeartValue));
			avg_heart_value.setText(String.valueOf(point.heartRate));
			max_heart_value.setText(String.valueOf(point.maxHeartValue));
		}else{
			min_max_layout.setVisibility(View.GONE);
			select_date_no_data_rmind.setVisibility(View.VISIBLE);
			dateHearRateDataListAdapter.setHeartRateBeanList(null);
		}

		date_tv.setText(DateTimeUtil.getHearRateDateTimeString(point.dateTime));
	}

	private class ReadyDataTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
		
			// The task reads and rebuilds shared fields, so it depends on the receiver having
			// filled heartRateBeanList first.
			if(heartRateBeanList == null){
			    return null;
			}
			
			dataList = new ArrayList<BrokenPoint>();
			Map<Integer, List<HeartRateBean>> dataMap = new HashMap<Integer, List<HeartRateBean>>();
			// After sorting, element 0 is used as the first date and the last element as the last
			// date.
			Collections.sort(heartRateBeanList);
			//前面补元素
			for (int i = 3; i > 0; i--) {
				// Adds three padding points for the days before the first date, with heartRate -1
				// and no list.
				Calendar calendar = DateTimeUtil
						.getCalendarByDateInTime(heartRateBeanList.get(0)
								.getDate());
				calendar.add(Calendar.DAY_OF_MONTH, -i);
				BrokenPoint point = new BrokenPoint();
				point.heartRate = -1;
				point.dateTime = DateTimeUtil
						.getHeartBrokenPointDateString(calendar
								.getTimeInMillis());
				dataList.add(point);
			}

			Calendar startcalendar = DateTimeUtil
					.getCalendarByDateInTime(heartRateBeanList.get(0).getDate());
			Calendar endcalendar = DateTimeUtil.getCalendarByDateInTime(heartRateBeanList
					.get(heartRateBeanList.size() - 1).getDate());
			// 相差多少天
			int count = (int) Math.round((endcalendar.getTimeInMillis() - startcalendar
					.getTimeInMillis()) / (double) (24 * 60 * 60 * 1000));
			
			// count is the millisecond difference divided by 86,400,000, rounded to the nearest
			// whole day. i runs from 1 to count - 1, adding only the days strictly between the first
			// and last. For D to D+2, count is 2, so only D+1 is added.
			for (int i = 1; i < count; i++) {
				List<HeartRateBean> list = new ArrayList<HeartRateBean>();
				Calendar calendar = DateTimeUtil
						.getCalendarByDateInTime(heartRateBeanList.get(0)
								.getDate());
				calendar.add(Calendar.DAY_OF_MONTH, i);

				int date = Integer
						.parseInt(DateTimeUtil
								.getHeartBrokenPointDateString(calendar
										.getTimeInMillis()));
				// Gap days get empty lists; a real reading joins one only if its getDate() equals
				// the parsed int from the same date string.
				dataMap.put(date, list);
			}
			//将所有数据按日期分组
			for (HeartRateBean heartRateBean : heartRateBeanList) {
				// Readings on the first and last dates, or on any date not in the map yet, create
				// their own lists here.
				int date = heartRateBean.getDate();
				if (!dataMap.containsKey(date)) {
					List<HeartRateBean> list = new ArrayList<HeartRateBean>();
					list.add(heartRateBean);
					dataMap.put(date, list);
				} else {
					dataMap.get(date).add(heartRateBean);
				}
			}
			// HashMap order is not date order, so each grouped day becomes a point with its stats
			// computed, and the list is sorted afterwards.
			for (Map.Entry<Integer, List<HeartRateBean>> entry : dataMap
					.entrySet()) {
				BrokenPoint point = new BrokenPoint();
				point.dateTime = String.valueOf(entry.getKey());
				point.heartRateBeanList = entry.getValue();
				if (point.heartRateBeanList.size() == 0) {
					new HeartRateBean(0, 0, entry.getKey());
				}
				point.calMaxAvgMinDateHearValue();
				dataList.add(point);
			}
			Collections.sort(dataList);

			//后面补元素
			for (int i = 1; i < 4; i++) {

				// Three trailing padding points are added after the sort, so they stay at the end.
				Calendar calendar = DateTimeUtil
						.getCalendarByDateInTime(heartRateBeanList.get(
								heartRateBeanList.size() - 1).getDate());
				calendar.add(Calendar.DAY_OF_MONTH, i);

				BrokenPoint point = new BrokenPoint();
				point.heartRate = -1;
				point.dateTime = DateTimeUtil
						.getHeartBrokenPointDateString(calendar
								.getTimeInMillis());
				dataList.add(point);
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// Runs on the main thread after the task, so view updates happen there.
			showDataToView();

		}
	}

	private void showDataToView() {
		if(dataList == null || dataList.size() == 0)return ;
		
		horizontalListAdapter = new HorizontalListAdapter(dataList, 150);
		horizontal_listview.setAdapter(horizontalListAdapter);

		// The last point is trailing padding with a null list; refreshDateHeartView below replaces
		// it with the selected day's readings.
		dateHearRateDataListAdapter = new DateHearRateDataListAdapter(
				dataList.get(dataList.size() - 1).heartRateBeanList);
		listView.setVisibility(View.VISIBLE);
		no_data_rmind.setVisibility(View.GONE);
		listView.setAdapter(dateHearRateDataListAdapter);

		// Skipping the three trailing padding points selects the last real day: readings on D and
		// D+1 give 3+2+3 = 8 points, so index 4 is D+1.
		horizontalListAdapter.selection = dataList.size() - 4;
		horizontalListAdapter.notifyDataSetChanged();
		horizontal_listview.scrollToIndex(dataList.size() - 4);
		refreshDateHeartView(horizontalListAdapter.selection);
	}

}
