/*
 * Shows blood oxygen readings for the default paired device, loaded from a serialized list stored
 * under that device's address. readObject removes entries with the same date and minute, sorts the
 * rest and hands the list to a list adapter, the value label and a line chart. The chart is
 * rebuilt through a handler message. onCreate must run initData, then initView, then readObject,
 * because loading needs both the device and the views. The screen is registered as an SDK
 * device-state and blood-oxygen observer from onCreate until onDestroy.
 */
package com.zenbeza.social.thermometer;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavolix.chartview.ChartView;
import com.quavolix.chartview.ChartViewConfig;
import com.quavolix.chartview.KeduValue;
import com.quavolix.chartview.OnChartViewChangeListener;
import com.quavolix.chartview.PointValue;
import com.quavolix.chartview.ScrollDirection;
import com.zenbeza.bracelet.bean.BloodOxygenBean;
import com.zenbeza.bracelet.bean.BloodOxygenData;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.sdk.BloodOxygenObserver;
import com.zenbeza.sdk.DeviceStateObserver;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.plaza.View.XListView;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.DbUtil;
import com.zenbeza.social.sport.util.ShareUtil;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.sport.view.BloodRingView;
import com.zenbeza.social.thermometer.adapter.BloodOxygenAdapter;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BloodOxygenActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, BloodOxygenObserver, DeviceStateObserver {

	private TitleView titleView;
	private TextView tv_date;
	private ListView listView;
	private ChartView chartView;
	private TextView tvBloodOxgenData;
	private TextView tvBloodOxgenTime;
	private BloodOxygenAdapter adapter;
	private BlueToothUtil mBlueToothUtil;
	private DbUtil mDbUtil;
	private DeviceBean mDeviceBean;
	private View contentView;
	/**
	 * Log tag passed to Lug calls in this class.
	 */
	private String Tag = BloodOxygenActivity.class.getSimpleName();
	private RelativeLayout rl_bloodOxygen;
	private BloodRingView bloodRingView;
	private int mScreenWidth;
	private List<KeduValue> listHorizontal;
	private List<PointValue> listPoint;
	/**
	 * Chart item selected when config builds the chart; it stays 0, so the first point is
	 * selected.
	 */
	private int currentPosition = 0;
	/**
	 * Together with minValue this bounds the vertical axis. With the step of 1.0 that callers
	 * pass, the labels run 95, 96 … 100.
	 */
	private int maxValue = 100;
	private int minValue = 95;
	Gson gson = new Gson();
	private List<BloodOxygenBean> dataList;
	/**
	 * Minutes between now and the first sorted entry's minute, used only for the "last measured"
	 * text.
	 */
	private int lastTime;
	private static final int UPDATE_CHAT_VIEW = 0;
	/**
	 * Built with no Looper argument while the activity is constructed, so messages are handled on
	 * the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_CHAT_VIEW:
				// This message is only sent by readObject after dataList is assigned, so the list
				// is set here.
				if (dataList.size() > 0) {
					Lug.d(Tag,
							"BloodOxgenData" + dataList.get(0).getBloodOxygen());
					tvBloodOxgenData
							.setText(String.valueOf(dataList.get(0)
									.getBloodOxygen()));
				}

				// Axis ticks and points are rebuilt from the current dataList before the chart is
				// configured again.
				listHorizontal = getHorizontalKedu();
				listPoint = getPoint();
				if (listPoint != null) {
					config(mScreenWidth, listHorizontal, listPoint,
							currentPosition, (float) 1.0, maxValue, minValue);
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_oxygen);
		// initData must come first because readObject uses mDeviceBean. initView must come before
		// readObject because loading writes to the list and text views.
		initData();
		initView();
		readObject();
		// If readObject found saved data, it has already set an adapter. This replaces it with a
		// new adapter over the same list.
		adapter = new BloodOxygenAdapter(this, dataList);
		listView.setAdapter(adapter);
		ZenbezaSDK.getInstance().registerDeviceStateObserver(this);
		ZenbezaSDK.getInstance().registerBloodOxygenObserver(this);
	}

	private void initData() {
		mBlueToothUtil = BlueToothUtil.getInstance(getApplication());
		mDbUtil = DbUtil.getInstance(mContext);
		// Null when there is no default device, and then readObject loads nothing.
		mDeviceBean = mBlueToothUtil.getDefaultDevice();

	}

	private void initView() {
		bloodRingView = (BloodRingView) findViewById(R.id.blood_oxygen_bloodRingView);
		titleView = (TitleView) findViewById(R.id.blood_oxygen_title);
		listView = (ListView) findViewById(R.id.blood_oxygen_listview);
		titleView.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.share_white));
		titleView.setBackBtnText(getResources().getString(R.string.blood_oxygen));
		titleView.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnListener(this);
		tvBloodOxgenData = (TextView) findViewById(R.id.blood_oxygen_tv_data);
		tvBloodOxgenTime = (TextView) findViewById(R.id.blood_oxygen_tv_time);
		tvBloodOxgenTime.setText("");
		tv_date = (TextView) findViewById(R.id.tv_date);
		chartView = (ChartView) findViewById(R.id.blood_oxygen_chartview);
		rl_bloodOxygen = (RelativeLayout) findViewById(R.id.blood_oxygen_rela_circle);
		rl_bloodOxygen.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		// Runs before any data is loaded, so the first chart has ten blank ticks and no points.
		initChartView();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		bloodRingView.setmSelectorColor(getResources().getColor(R.color.blood_oxygen_selector_color));
		bloodRingView.setmRingColor(getResources().getColor(R.color.blood_oxygen_color));
		// Starts a measurement while the screen is built. Every callback is empty and
		// onBloodOxygenChange does nothing, so the screen only changes through readObject.
		ZenbezaSDK.getInstance().testBloodOxygen(true, new BleCallBack() {
			
			@Override
			public void onStart(Object startObject) {
			}
			
			@Override
			public void onFinish(Object result) {
			}
			
			@Override
			public void onFailed(Object error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The ring layout and the chart with its date label swap visibility, so only one of them
		// shows at a time.
		switch (v.getId()) {
		case R.id.tv_date:
			rl_bloodOxygen.setVisibility(View.VISIBLE);
			chartView.setVisibility(View.GONE);
			tv_date.setVisibility(View.GONE);
			break;

		case R.id.blood_oxygen_rela_circle:
			rl_bloodOxygen.setVisibility(View.GONE);
			chartView.setVisibility(View.VISIBLE);
			tv_date.setVisibility(View.VISIBLE);
			break;
		case R.id.right_tv :
			// The whole window is captured as an image, and its path goes to the share helper with
			// the title text.
			String shareStr = getString(R.string.blood_oxygen);
			contentView = getWindow().getDecorView();
			String imagePath = Util.screenShoot(contentView);
			ShareUtil.getInstance(this).share(this, imagePath, shareStr, true);
			break;
		default:
			break;
		}
	}

	private void readObject(){
		if (mDeviceBean != null) {
			// The storage key is the device address followed by a fixed suffix, so each device
			// keeps its own history.
			Object object = StorageUtil.readSerialObject(mContext, mDeviceBean.getAddress() + "BloodOxgenListData");
			if (object != null) {
				dataList = (List<BloodOxygenBean>) object;
				// Duplicates are removed before sorting. After sorting, entry 0 is the one shown
				// as the current value and used for the elapsed time.
				dataList = removeDuplicate(dataList);
				Collections.sort(dataList);
				adapter = new BloodOxygenAdapter(this, dataList);
				listView.setAdapter(adapter);
				Lug.d(Tag, "dataList=="+gson.toJson(dataList));
				// The chart redraw goes through the handler, while the labels below are set by a
				// runnable.
				handler.sendEmptyMessage(UPDATE_CHAT_VIEW);
				// readObject is called from onCreate and onResume, which already run on the UI
				// thread, so this runnable runs immediately.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (dataList.size() > 0) {
							// The elapsed-time text is only shown when the first entry's date
							// equals today's formatted date. Otherwise the text is cleared.
							if (String.valueOf(dataList.get(0).getDate())
									.equals(DateTimeUtil.getDateTime(new Date()))) {
								// Elapsed time is taken as the current time minus the entry's
								// minute, in minutes. For example, 600 - 570 = 30 shows the
								// minutes text with 30, and 600 - 450 = 150 shows the hours text
								// with 150 / 60 = 2. A difference of exactly 0, or a negative
								// one, clears the text.
								lastTime = DateTimeUtil.getCurrtIntTime()
										- dataList.get(0).getMinute();
								if (lastTime > 0 && lastTime < 60) {
									tvBloodOxgenTime
											.setText(String.format(
													getString(R.string.to_last_time),
													lastTime));
								} else if (lastTime >= 60) {
									tvBloodOxgenTime
											.setText(String.format(
													getString(R.string.to_last_hour_time),
													lastTime / 60));
								} else {
									tvBloodOxgenTime.setText("");
								}

							} else {
								tvBloodOxgenTime.setText("");
							}
							Lug.d(Tag,
									"data==" + dataList.get(0).getBloodOxygen());
							tvBloodOxgenData
									.setText(String.valueOf(dataList.get(0)
											.getBloodOxygen()));
						}
					}
				});
			}
		}
	}

	/**
	 * Works in place and returns the same list. For each i, the scan goes from the end down to i +
	 * 1, so removing at j never shifts an element that has not been checked yet. The first
	 * occurrence is kept. For example, minutes [570, 450, 570] on one date become [570, 450]. The
	 * cost is quadratic in the list size.
	 */
	public List<BloodOxygenBean> removeDuplicate(List<BloodOxygenBean> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if ((list.get(j).getMinute() == list.get(i).getMinute())
                		&&(list.get(i).getDate()==list.get(j).getDate())) {
                    list.remove(j);
                }
            }
        }
        return list;
    }
	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume so readings saved while the screen was away appear. On first
		// launch this repeats the load that onCreate already did.
		readObject();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ZenbezaSDK.getInstance().unregisterDeviceStateObserver(this);
		ZenbezaSDK.getInstance().unregisterBloodOxygenObserver(this);
	}

	@Override
	public void connecting() {
	}

	@Override
	public void connected() {
	}

	@Override
	public void disConnected() {
	}

	@Override
	public void blueToothClose() {
		
	}

	private void initChartView() {
		// The screen width in pixels sets the column width and the left margin of the vertical
		// labels in config.
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		listHorizontal = getHorizontalKedu();
		listPoint = getPoint();
		config(mScreenWidth, listHorizontal, listPoint, currentPosition,
				(float) 1.0, maxValue, minValue);
		chartView.setOnChartViewChangeListener(new OnChartViewChangeListener() {

			@Override
			public void onItemSelected(int position, Object ject) {
				// The point's date was stored with a trailing space, so it is trimmed before
				// parsing. A date that is not numeric would throw here.
				tv_date.setText(DateTimeUtil.convertIntDateToStr(Integer
						.parseInt(listPoint.get(position).date.trim())));
				ToastUtil.showTextToast(
						mContext,
						"value="
								+ listPoint.get(position).verical_value);
			}

			@Override
			public void onIndicatorClick(int position) {

			}

			@Override
			public void onChartViewScrolled(int offset) {

			}

			@Override
			public void onChartViewScrollDirection(ScrollDirection direction) {
			}
		});
	}

	/**
	 * Each reading gets one tick, labelled with its minute as text, with its index as the value
	 * that points refer to. With no data, ten blank ticks keep the grid drawn.
	 */
	private List<KeduValue> getHorizontalKedu() {
		List<KeduValue> list = new ArrayList<KeduValue>();
		KeduValue keduValue = null;
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				keduValue = new KeduValue();
				keduValue.display_value = DateTimeUtil.convertIntTimeToStr(dataList.get(i).getMinute());
				keduValue.value = "" + i;
				list.add(keduValue);
			}
		} else {
			for (int i = 0; i < 10; i++) {
				keduValue = new KeduValue();
				keduValue.display_value = "";
				keduValue.value = "" + i;
				list.add(keduValue);
			}
		}
		return list;
	}

	/**
	 * Each point's horizontal_value is its index, matching the tick values from getHorizontalKedu
	 * as long as both are built from the same dataList. A null list gives an empty result.
	 */
	private List<PointValue> getPoint() {
		List<PointValue> list = new ArrayList<PointValue>();
		PointValue pointValue = null;
		int i = 0;
		if (dataList != null) {
			for (BloodOxygenBean data : dataList) {
				pointValue = new PointValue();
				// A space is appended after the date. onItemSelected trims it off before parsing.
				String mDate = data.getDate()+" ";
				pointValue.horizontal_value = "" + i;
				pointValue.date = mDate;
				pointValue.verical_value = String.valueOf(data.getBloodOxygen());
				list.add(pointValue);
				i++;
			}
		}
		return list;
	}

	/**
	 * Seven columns each get screenWidth / 7 using integer division. For example, a width of 1080
	 * gives items of 154 pixels and a vertical label margin of 1080 / 8 = 135.
	 */
	private void config(int screenWidth, List<KeduValue> list, List<PointValue> listPoint,
			int position, float displayVericalValue, int maxValue, int minValue) {
		ChartViewConfig chartViewConfig = new ChartViewConfig();
		chartViewConfig.setCloumn(7)
				.setRow(6)
				.setItem_height(80)
				.setItem_width(screenWidth / 7)
				.setGrid_line_color(R.color.grid_line)
				.setGrid_line_kedu_color(R.color.grid_line)
				/** 绘制GridView的配置 **/
				.setIsShowGridLine(true).setIsShowGridHorizontalLine(true)
				.setIsShowGridVericalLine(true).setIsGridLinePathEffect(true)
				/** 绘制纵坐标的配置 **/
				.setVerical_kedu_leftmargin(screenWidth / 8)
				.setVerical_unit_text("血氧/%")
				.setVerical_unit_start(minValue)
				.setVerical_unit_end(maxValue)
				.setVerical_unit_incremetal(displayVericalValue)
				.setVerical_lable_value_type(0)
				.setVerical_need_to_fragment(false)
				.setVerical_unit_color(R.color.gray)
				.setVerical_unit_lable_color(R.color.gray)
				.setVerical_unit_lable_sub_color(R.color.gray)
				.setVerical_kedu_line_show(false).setVerical_line_show(false)
				.setUnit_show(true)
				/** 绘制横坐标的配置 **/
				.setHorizontal_line_show(true).setLableLine(false)
				.setListHorizontalKeduAndValueType(list, 0, "1")
				.setHorizontal_kedu_line_show(false)
				.setDrawCenterLine(false)
				.setListPoint(listPoint)
				.setIsSmoothPoint(false)
				.setIsFillPointRegion(true)
				.setRegion_connect_color(R.color.blood_oxygen_selector_color)
				.setFill_color(Color.RED)
				.setIsFill(true)
				.setPath_line_color(R.color.blood_oxygen_selector_color)
				.setPoint_circle_color_interval(R.color.blood_oxygen_selector_color)
				.setPoint_circle_color_outside(R.color.blood_oxygen_selector_color)
				.setIsPointCircleIntervalStoke(false)
				.setHorizontal_unit_text(getString(R.string.heart_unit))
				.setItemSelection(position)
				.setSeclect_unit_lable_sub_color(R.color.material_green)
				.setIsShowGridViewGradient(false);
		// Replaces the chart's setup with this config on every call, which is how the handler
		// redraws it after data loads.
		chartView.init(chartViewConfig);
	}

	@Override
	public void onBloodOxygenChange(BloodOxygenData bloodOxygenData) {
		
	}
}
