/*
 * Shows a paired device's temperature records and a live reading. On each resume it loads the
 * device's stored records, sorts and de-duplicates them, and writes them back. The body records
 * (type 0) feed the list, the ring panel and the chart, through the UPDATE_CHAT_VIEW message on
 * the handler. A toggle switches between Celsius and Fahrenheit, and a button starts or stops
 * monitoring through ZenbezaSDK. Each reading from onTemperatureChange updates the text, checks
 * the warning limits read from preferences, and then stops monitoring. The methods share mutable
 * fields (dataList, adapterDataList, target, unit, isSheShiDu and the chart bounds), which are
 * written in one place and read in another.
 */
package com.zenbeza.social.thermometer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.quavolix.chartview.ChartView;
import com.quavolix.chartview.ChartViewConfig;
import com.quavolix.chartview.KeduValue;
import com.quavolix.chartview.OnChartViewChangeListener;
import com.quavolix.chartview.PointValue;
import com.quavolix.chartview.ScrollDirection;
import com.zenbeza.bracelet.bean.TemperatureBean;
import com.zenbeza.bracelet.bean.ThermometerBean;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.sdk.TemperatureObserver;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.DbUtil;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.sport.view.BloodRingView;
import com.zenbeza.social.thermometer.adapter.ThermometerAdapter;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.NumberFormatUtil;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.TemBloodDialog;
import com.zenbeza.social.views.dialog.TemWarnDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** 健康仪表测温的界面*/
public class ThermometerActivity extends BaseActivity implements OnClickListener, TemperatureObserver {
	private String Tag = ThermometerActivity.class.getSimpleName();
	/**
	 * The what-code that the handler matches to rebuild the chart.
	 */
	private static final int UPDATE_CHAT_VIEW = 0;
	private BlueToothUtil mBlueToothUtil;
	private DbUtil mDbUtil;
	private DeviceBean mDeviceBean;
	/** 标题控制器 */
	private TitleView titleView;
	private ImageView iv_tiwen;// 体温标志图标
	private ImageView iv_refresh;// 体温刷新标志
	private BloodRingView bloodRingView;// 体温图
	private TextView tv_tiwen_tip;// 体温一句话提示
	private TextView tv_tiwen_data;// 温度
	private ChartView chartView;
	private TextView tv_date;
	/**
	 * The chart item selected on each config call; the shown code never changes it from 0.
	 */
	private int currentPosition = 0;
	
	/**
	 * Set by the handler just before each config call, so the first config call in initView passes
	 * null as the chart's unit label.
	 */
	private String chartViewUnit;
	private TextView tv_temperature;
	private RelativeLayout rl_tiwen;
	/**
	 * Vertical chart bounds and step, in whole degrees; getPoint overwrites all three from the
	 * data on every call.
	 */
	private int maxValue = 45;
	private int minValue = 28;
	private int vericalValue = 3;
	private ListView listView;
	private ToggleButton toggleButton;
	
	private int mScreenWidth;// 屏幕的宽
	/**
	 * The latest reading as text in the current unit; showRindWiewMsg and onTemperatureChange
	 * write it, and showData and the limit checks read it.
	 */
	private String target = "37.5";// 最新体温
	private String unit = "℃";// 单位
	/**
	 * Minutes since the last measurement; it is only updated when the newest record is dated
	 * today, and otherwise keeps its previous value.
	 */
	private int lastTime = 0;// 距上次测量时间
	/**
	 * Replaced in readObject by the sorted, de-duplicated stored list; it holds both body (type 0)
	 * and environment (type 1) records.
	 */
	private List<ThermometerBean> dataList = new ArrayList<ThermometerBean>();// 所有的体温数据
	private List<ThermometerBean> adapterDataList = new ArrayList<ThermometerBean>();// 人体体温数据
	private Gson gson = new Gson();
	/**
	 * Persisted under "thermometer_IsMonitor" and drives the monitoring button's label and action.
	 */
	private Boolean IsMonitor = false;
	/**
	 * True means Celsius; it is persisted as "thermometer_sheshidu", and the toggle's checked
	 * state is its inverse.
	 */
	private boolean isSheShiDu = true;
	/**
	 * Chooses between the body limits and the environment limits in onTemperatureChange.
	 */
	private boolean IsThemometer = true;
	
	private long warnLasttime;// 距上次警告的时间
	/**提醒时间阀值*/
	private long minute = 1000 * 60 * 2;
	private TemBloodDialog temBloodDialog;
	private List<KeduValue> listHorizontal;
	private List<PointValue> mListPoint;

	private ThermometerAdapter adapter;

	private List<PointValue> listPoint;

	/**
	 * Warning limits kept as strings and parsed with Float.valueOf at each check, so a non-numeric
	 * stored value throws only when a reading arrives.
	 */
	private String min;

	private String max;

	private String otherMin;

	private String otherMax;

	private String evnMin;

	private String evnMax;

	private String evnOtherMin;

	private String evnOtherMax;

	private TextView tv_temperature_monitoring;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_thermometer);
		// initData runs before initView, and the observer is registered only after the views
		// exist, because onTemperatureChange writes to tv_temperature and
		// tv_temperature_monitoring.
		initData();
		initView();
		//设置体温数据观察者
		ZenbezaSDK.getInstance().registerTemperatureObserver(this);
	}

	/**初始化数据*/
	private void initData() {
		mBlueToothUtil = BlueToothUtil.getInstance(getApplication());
		mDbUtil = DbUtil.getInstance(mContext);
		// Can be null; readObject then loads nothing and dataList stays empty.
		mDeviceBean = mBlueToothUtil.getDefaultDevice();
	}

	/**初始化视图控件*/
	private void initView() {
		titleView = (TitleView) findViewById(R.id.thermomerter_title);
		titleView.setBackBtnText(getString(R.string.temperature));
		titleView.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.thermometer_setting_icon));// 右上角的图标
		tv_temperature = (TextView) findViewById(R.id.tv_temperature);
		chartView = (ChartView) findViewById(R.id.chartview);
		tv_date = (TextView) findViewById(R.id.tv_date);
		rl_tiwen = (RelativeLayout) findViewById(R.id.rl_tiwen);
		bloodRingView = (BloodRingView) findViewById(R.id.bloodRingView);
		bloodRingView.setmSelectorColor(getResources().getColor(R.color.tiwen_ring));
		bloodRingView.setmRingColor(getResources().getColor(R.color.tiwen_bg));
		iv_tiwen = (ImageView) findViewById(R.id.iv_tiwen);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		tv_tiwen_data = (TextView) findViewById(R.id.tv_tiwen_data);
		tv_tiwen_tip = (TextView) findViewById(R.id.tv_tiwen_tip);
		listView = (ListView) findViewById(R.id.listview);
		toggleButton = (ToggleButton) findViewById(R.id.thermomerter_toggle_btn);
		// Formats the label with an empty value, so it shows no reading until data arrives.
		tv_temperature.setText(String.format(getString(R.string.environment_temperature), ""));
		titleView.setLeftBtnListener(this);
		titleView.setRightBtnListener(this);
		rl_tiwen.setOnClickListener(this);
		chartView.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		// All three flags default to true when nothing has been stored.
		IsMonitor = PreferenceUtils.getPrefBoolean(mContext, "thermometer_IsMonitor", true);
		IsThemometer = PreferenceUtils.getPrefBoolean(mContext, "checkbox_themometer", true);
		isSheShiDu = PreferenceUtils.getPrefBoolean(mContext, "thermometer_sheshidu", true);
		
		readLimits();
		
		// Checked means Fahrenheit, so the toggle is set to the inverse of the stored Celsius
		// flag.
		toggleButton.setChecked(!isSheShiDu);
		toggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {// 华氏度
					isSheShiDu = false;
					unit = "℉";
				} else {// 摄氏度
					unit = "℃";
					isSheShiDu = true;
				}
				// The adapter is created in onResume, which runs before the user can touch the
				// toggle; the list redraws through the flag, and the chart is rebuilt through the
				// handler.
				adapterDataList = getBodyTempture();
				adapter.setData(adapterDataList, isSheShiDu);
				handler.sendEmptyMessage(UPDATE_CHAT_VIEW);
				PreferenceUtils.setPrefBoolean(mContext, "thermometer_sheshidu", isSheShiDu);
			}
		});
		tv_temperature_monitoring = (TextView) findViewById(R.id.tv_temperature_monitoring);
		// The label reflects the persisted monitoring state, not a state read from the device.
		if (IsMonitor) {
			tv_temperature_monitoring.setText(getString(R.string.stop_monitoring));
		} else {
			tv_temperature_monitoring.setText(getString(R.string.temperature_monitoring));
		}
		tv_temperature_monitoring.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stopping asks for confirmation first: the stop command (first argument false) is
				// sent and the state is saved only on OK, while starting sends true immediately.
				if (IsMonitor) {
					temBloodDialog = new TemBloodDialog(mContext);
					temBloodDialog.setTitle_text(getString(R.string.stop_warning_tip));
					temBloodDialog.setOkListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ZenbezaSDK.getInstance().testThermometer(false, 30, 1, true, bleCallBack);
							IsMonitor = false;
							tv_temperature_monitoring.setText(getString(R.string.temperature_monitoring));
							temBloodDialog.dismiss();
							PreferenceUtils.setPrefBoolean(mContext, "thermometer_IsMonitor", IsMonitor);
						}
					});
					temBloodDialog.setCancelListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							temBloodDialog.dismiss();
						}
					});
					temBloodDialog.show();
					
				} else {
					ZenbezaSDK.getInstance().testThermometer(true, 30, 1, true, bleCallBack);
					IsMonitor = true;
					PreferenceUtils.setPrefBoolean(mContext, "thermometer_IsMonitor", IsMonitor);
					tv_temperature_monitoring.setText(getString(R.string.stop_monitoring));
				}
				// Runs right after the click, before the user answers the dialog.
				showRingViewtext();
			}
		});
		
		// 获取屏幕的宽
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The screen width sets the chart's column width (width / 7) and the left margin of its
		// vertical labels (width / 8).
		mScreenWidth = dm.widthPixels;
		
		listHorizontal = getHorizontalKedu();
		listPoint = getPoint();
		// dataList is still empty here because readObject runs in onResume. So the axis gets ten
		// placeholder labels 0–9 and no points, and getPoint yields max 0/10+2 = 2, min −2 and
		// step (2−(−2))/7+1 = 1.
		config(mScreenWidth, listHorizontal, listPoint, currentPosition, vericalValue, maxValue, minValue);
		chartView.setOnChartViewChangeListener(new OnChartViewChangeListener() {

			@Override
			public void onItemSelected(int position, Object ject) {
				// The position indexes listPoint; each point's date is the record's date number
				// followed by a space, which trim removes before parseInt.
				tv_date.setText(DateTimeUtil.convertIntDateToStr(Integer.parseInt(listPoint.get(position).date.trim())));
			}
			
			@Override
			public void onIndicatorClick(int position) {
			}
			
			@Override
			public void onChartViewScrolled(int curX) {
			}
			
			@Override
			public void onChartViewScrollDirection(ScrollDirection scrollDirection) {
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
	}
	
	/**读取序列化的数据*/
	private void readObject() {
		if (mDeviceBean != null) {
			// The storage key is the device address followed by "ThermometerData", so each device
			// keeps its own history.
			Object obj = StorageUtil.readSerialObject(mContext, mDeviceBean.getAddress() + "ThermometerData");
			if (obj != null) {
				List<ThermometerBean> list = (List<ThermometerBean>) StorageUtil.readSerialObject(mContext, mDeviceBean.getAddress() + "ThermometerData");
				dataList.clear();
				// Sorted by ThermometerBean's own ordering; removeDuplicate then edits that same
				// list in place and returns it.
				Collections.sort(list);// 排序
				dataList = removeDuplicate(list);// 去重
				Lug.d(Tag, "dataList==" + gson.toJson(dataList));
				// Writes the sorted, de-duplicated list back under the same key, so the stored
				// copy stays clean for the next load.
				StorageUtil.writeSerialObject(mContext, dataList, mDeviceBean.getAddress() + "ThermometerData");
				// The message is queued on the handler's looper, so the chart rebuild runs after
				// the current call (and onResume) returns.
				handler.sendEmptyMessage(UPDATE_CHAT_VIEW);
				showRindWiewMsg();
			}
		}
	}
	
	/**显示数据*/
	private void showRingViewtext() {
		if (adapterDataList == null || adapterDataList.size() == 0) {
			// The null check matters because adapterDataList is reassigned from several places.
			showNoData();
		} else {
			showData();
		}
	}
	
	/**获取人体体温*/
	private List<ThermometerBean> getBodyTempture() {
		// Type 0 marks body readings; the result keeps dataList's sorted order.
		List<ThermometerBean> list = new ArrayList<ThermometerBean>();
		for (ThermometerBean bean : dataList) {
			if (bean.getTempType() == 0) {
				list.add(bean);
			}
		}
		return list;
	}
	
	/**获取环境体温*/
	private List<ThermometerBean> getEnvironmentTempture() {
		// Type 1 marks environment readings, filtered the same way.
		List<ThermometerBean> list = new ArrayList<ThermometerBean>();
		for (ThermometerBean bean : dataList) {
			if (bean.getTempType() == 1) {
				list.add(bean);
			}
		}
		return list;
	}

	/**显示 自己onResume时会调用*/
	private void showRindWiewMsg() {
		tv_temperature.setText(String.format(getString(R.string.environment_temperature), ""));
		adapterDataList = getBodyTempture();
		if (adapterDataList.size() > 0) {
			// Temperatures are stored in tenths of a degree: 365 gives 36 and 5, which makes
			// "36.5"; index 0 is the first record in sorted order.
			target = adapterDataList.get(0).getTemp() / 10 + "." + adapterDataList.get(0).getTemp() % 10;
			// The record's date number is compared as text with today's date string, so lastTime
			// changes only for a record made today.
			if (String.valueOf(adapterDataList.get(0).getDate()).equals(DateTimeUtil.getDateTime(new Date()))) {
				lastTime = DateTimeUtil.getCurrtIntTime() - adapterDataList.get(0).getMinute();
			}
			if (isSheShiDu) {
				unit = "℃";
				tv_temperature.setText(String.format(getString(R.string.environment_temperature), target + unit));
			} else {
				unit = "℉";
				// Parses the Celsius text, converts it with Util, and rounds to one decimal, so
				// target now holds Fahrenheit text.
				float value = NumberFormatUtil.roundOne(Util.tempetureToFahrenheit(Float.parseFloat(target)));
				target = Float.toString(value);
				tv_temperature.setText(String.format(getString(R.string.environment_temperature), target + unit));
			}
			// With no body records the ring panel is left unchanged here; callers show the empty
			// state themselves.
			showData();
		}

	}
	
	/**去重*/
	public List<ThermometerBean> removeDuplicate(List<ThermometerBean> list) {  
		// For each i, walks j backward from the end and removes later records with the same
		// minute, type and date. Going downward keeps the unvisited indexes valid after each
		// remove, and the earliest copy survives. For [A, B, A′] with A′ matching A, i=0 removes
		// A′ at j=2 and keeps B. An empty list skips the loop.
		for (int i = 0; i < list.size() - 1; i++) {  
		    for (int j = list.size() - 1; j > i; j--) {  
		        if ((list.get(j).getMinute() == list.get(i).getMinute()) && (list.get(i).getTempType() == list.get(j).getTempType()) && (list.get(j).getDate() == list.get(i).getDate())) {  
		        	list.remove(j);  
		        }   
		    }  
		}   
		return list;  
	}  
	
	/**显示数据，在显示 的时候调用*/
	private void showData() {
		// 显示体温
		iv_tiwen.setImageResource(R.drawable.thermometer_icon);
		iv_refresh.setVisibility(View.VISIBLE);
		tv_tiwen_tip.setText("");
		// 距离上次测量时间设置
		if (lastTime > 0 && lastTime < 60) {
			tv_tiwen_tip.setText(String.format(getString(R.string.to_last_time), lastTime));
		} else if (lastTime >= 60) {// 60分钟
			tv_tiwen_tip.setText(String.format(getString(R.string.to_last_hour_time), lastTime / 60));
		}
			tv_tiwen_tip.setTextColor(Color.parseColor("#999999"));
		String tiwen;
		// Two format strings, chosen by unit, wrap target with its unit suffix.
		if (isSheShiDu) {
			tiwen = String.format(getString(R.string.seekbar_value), target);
		} else {
			tiwen = String.format(getString(R.string.seekbar_values), target);
		}

		SpannableString sp = new SpannableString(tiwen);
		// The style span covers the first target.length() characters, which matches the number
		// only if the chosen format string starts with the value.
		sp.setSpan(new TextAppearanceSpan(mContext, R.style.tiwen_text_style), 0, target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_tiwen_data.setText(sp);
		tv_tiwen_data.setTextColor(getResources().getColor(R.color.tiwen_line));
	}
	
	/**显示没有数据的界面*/
	private void showNoData() {
		// Empty state: the placeholder icon, "no data" text and a prompt to start measuring.
		iv_tiwen.setImageResource(R.drawable.tiwen_biaoqing);
		iv_refresh.setVisibility(View.GONE);
		tv_tiwen_data.setText(getString(R.string.not_data));
		tv_tiwen_data.setTextColor(Color.parseColor("#999999"));
		tv_tiwen_tip.setText(getString(R.string.start_temperature));
			tv_tiwen_tip.setTextColor(Color.parseColor("#fb8a8a"));
	}
	
	
	/**
	 * 单击事件
	 * */
	@Override
	public void onClick(View v) {
		// Tapping the ring panel swaps it for the chart and date, and tapping the date swaps back.
		switch (v.getId()) {
		case R.id.rl_tiwen:
			chartView.setVisibility(View.VISIBLE);
			tv_date.setVisibility(View.VISIBLE);
			rl_tiwen.setVisibility(View.GONE);
			break;
		case R.id.tv_date:
			chartView.setVisibility(View.GONE);
			tv_date.setVisibility(View.GONE);
			rl_tiwen.setVisibility(View.VISIBLE);
			break;
		// The title bar's right and back buttons, wired in initView.
		case R.id.right_tv:
			startActivity(new Intent(this, ThemometerSettingActivity.class));
			break;
		case R.id.back_tv:
			finish();
			break;
		}
	}

	/** The warning limits as the settings screen stores them; read again on every resume. */
	private void readLimits() {
		// The Celsius body limits default to 36–38 and the Fahrenheit body limits to 97–100; the
		// environment limits default to 0–40 and 32–104.
		min = PreferenceUtils.getPrefString(mContext, "rangeseekbar_min", "36");
		max = PreferenceUtils.getPrefString(mContext, "rangeseekbar_max", "38");
		otherMin = PreferenceUtils.getPrefString(mContext, "rangeseekbar_otherMin", "97");
		otherMax = PreferenceUtils.getPrefString(mContext, "rangeseekbar_otherMax", "100");
		evnMin = PreferenceUtils.getPrefString(mContext, "rangeseekbar_evnMin", "0");
		evnMax = PreferenceUtils.getPrefString(mContext, "rangeseekbar_evnMax", "40");
		evnOtherMin = PreferenceUtils.getPrefString(mContext, "rangeseekbar_evnOtherMin", "32");
		evnOtherMax = PreferenceUtils.getPrefString(mContext, "rangeseekbar_evnOtherMax", "104");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads before filtering, so adapterDataList below reflects the stored file as rewritten
		// by readObject.
		readObject();
		// Read again, with the limits below, so changes made in the settings screen apply when the
		// user returns.
		IsThemometer = PreferenceUtils.getPrefBoolean(mContext, "checkbox_themometer", true);
		readLimits();
		adapterDataList = getBodyTempture();
		if (adapterDataList == null || adapterDataList.size() == 0) {
			showNoData();
		} else {
			showData();
		}
		// A new adapter is created on each resume, and the toggle listener later updates this same
		// instance.
		adapter = new ThermometerAdapter(this, adapterDataList, isSheShiDu);
		listView.setAdapter(adapter);
	}

	/**体温监测的回调*/
	BleCallBack bleCallBack = new BleCallBack() {
		
		// All three callbacks are empty, so the command's outcome is not handled here; readings
		// arrive through onTemperatureChange.
		@Override
		public void onStart(Object startObject) {
			
		}

		@Override
		public void onFinish(Object result) {
			
		}

		@Override
		public void onFailed(Object error) {
			
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消注册温度的变化
		ZenbezaSDK.getInstance().unregisterTemperatureObserver(this);
	}

	/**
	 * 温度变化的回调
	 **/
	@Override
	public void onTemperatureChange(TemperatureBean temperatureBean) {
		if (isSheShiDu) {
			// The value comes in tenths of a degree Celsius: 372 gives "37.2".
			target = temperatureBean.temperatureValue / 10 + "." + temperatureBean.temperatureValue % 10;
			tv_temperature.setText(String.format(getString(R.string.environment_temperature), target + unit));
		} else {
			// Converted with Util and rounded to one decimal, so target holds Fahrenheit text for
			// the checks below.
			target = Float.toString(NumberFormatUtil.roundOne(Util.tempetureToFahrenheit(temperatureBean.temperatureValue)));
			tv_temperature.setText(String.format(getString(R.string.environment_temperature), target + unit));
		}
	
		// IsThemometer chooses body limits or environment limits, and the unit flag chooses the
		// Celsius or Fahrenheit pair. Defaults are 36-38 and 97-100 for body, 0-40 and 32-104 for
		// environment. The limits are read in initView and again in onResume, so changes made in
		// settings apply when the user returns.
		if (IsThemometer) {
			// A dialog is built for every reading but shown only when target falls outside the
			// range. Example: 38.4 against the Celsius defaults 36–38 is greater than 38, so the
			// warning appears.
			TemWarnDialog dialog = new TemWarnDialog(mContext);
			if (isSheShiDu) {
				if (Float.valueOf(target) < Float.valueOf(min) || Float.valueOf(target) > Float.valueOf(max)) {
					dialog.setTitle_text(getString(R.string.warn_msg));
					dialog.show();
				}
			} else {
				if (Float.valueOf(target) < Float.valueOf(otherMin) || Float.valueOf(target) > Float.valueOf(otherMax)) {
					dialog.setTitle_text(getString(R.string.warn_msg));
					dialog.show();
				}
			}
			
		} else {
			TemWarnDialog dialog = new TemWarnDialog(mContext);
			if (isSheShiDu) {
				if (Float.valueOf(target) < Float.valueOf(evnMin) || Float.valueOf(target) > Float.valueOf(evnMax)) {
					dialog.setTitle_text(getString(R.string.warn_msg));
					dialog.show();
				}
			} else {
				if (Float.valueOf(target) < Float.valueOf(evnOtherMin) || Float.valueOf(target) > Float.valueOf(evnOtherMax)) {
					dialog.setTitle_text(getString(R.string.warn_msg));
					dialog.show();
				}
			}
			
		}
		// Every reading ends monitoring: it sends the same stop command as the dialog's OK, then
		// resets the label and the persisted flag.
		ZenbezaSDK.getInstance().testThermometer(false, 30, 1, true, bleCallBack);
		tv_temperature_monitoring.setText(getString(R.string.temperature_monitoring));
		IsMonitor = false;
		PreferenceUtils.setPrefBoolean(mContext, "thermometer_IsMonitor", IsMonitor);
		// Redraws the ring with the new target; lastTime and the tip keep their earlier values.
		showData();
	}

	/**
	 * A default Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage touches views on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_CHAT_VIEW:
				// 更新图表控件值
				showRindWiewMsg();
				
				listHorizontal = getHorizontalKedu();
				listPoint = getPoint();
				if (listPoint != null)  {
					if (isSheShiDu) {
						Lug.d(Tag, "vericalValue="+vericalValue+"maxValue="+maxValue+"minValue="+minValue);
						chartViewUnit = getString(R.string.temperature_unit);
						config(mScreenWidth, listHorizontal, listPoint, currentPosition, vericalValue, maxValue, minValue);
					} else {
						// getPoint left the bounds in Celsius degrees, so they are converted here.
						// Min 34 becomes (int)93.2 = 93, max 39 becomes (int)102.2 = 102, and the
						// step is (102−93)/6+1 = 2.
						minValue = (int) (minValue * 1.8 + 32);
						maxValue = (int) (maxValue * 1.8 + 32);
						vericalValue = (maxValue - minValue) / 6 + 1;
						chartViewUnit = getString(R.string.fahrenheit_unit);
						config(mScreenWidth, listHorizontal, listPoint, currentPosition, vericalValue, maxValue, minValue);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * One label per record in dataList, body and environment alike; value is the index and
	 * display_value is the record's minute as a time string.
	 */
	private List<KeduValue> getHorizontalKedu() {
		List<KeduValue> list = new ArrayList<KeduValue>();
		if (dataList != null && dataList.size() > 0) {
			int i = 0;
			for (ThermometerBean bean : dataList) {
				KeduValue pointValue = new KeduValue();
				pointValue.display_value = DateTimeUtil.convertIntTimeToStr(bean.getMinute());
				pointValue.value  = "" + i;
				list.add(pointValue);
				i++;
			}
		} else {
			// With no records, ten placeholder labels 0–9 keep the axis drawable.
			for (int i = 0; i < 10; i++) {
				KeduValue pointValue = new KeduValue();
				pointValue.display_value = "" + i;
				pointValue.value = "" + i;
				list.add(pointValue);
			}
		}

		return list;
	}
	
	/**
	 * Builds one point per record, whose horizontal_value index lines up with getHorizontalKedu's
	 * values. It tracks the minimum and maximum in raw tenths whatever the unit, then sets the
	 * chart-bound fields as a side effect.
	 */
	private List<PointValue> getPoint() {
		List<PointValue> list = new ArrayList<PointValue>();
		String dateValue;
		int i1 = 0;
		int i2 = 0;
		int maxTemp = 0;
		int minTemp = 0;
		if (dataList != null) {
			int i = 0;
			if (dataList.size() > 0) {
				minTemp = maxTemp = dataList.get(0).getTemp();
			}
			if (isSheShiDu) {
				for (ThermometerBean bean : dataList) {
					PointValue pointValue = new PointValue();
					dateValue = bean.getDate() + " ";
					// Example: 365 splits into 36 and 5, giving the point value "36.5".
					i1 = bean.getTemp() / 10;
					i2 = bean.getTemp() % 10;
					pointValue.horizontal_value = "" + i;
					pointValue.date = dateValue;
					pointValue.verical_value = i1 + "." + i2;
					list.add(pointValue);
					i++;
					if (maxTemp < bean.getTemp()) {
						maxTemp = bean.getTemp();
					}
					if (minTemp > bean.getTemp()) {
						minTemp = bean.getTemp();
					}
				}
			} else {
				for (ThermometerBean bean : dataList) {
					PointValue pointValue = new PointValue();
					dateValue = bean.getDate() + " ";
					// Converted with Util, unrounded; the min and max below still use the raw
					// stored value.
					float value = Util.tempetureToFahrenheit(bean.getTemp());
					pointValue.horizontal_value = "" + i;
					pointValue.date = dateValue;
					pointValue.verical_value = Float.toString(value);
					list.add(pointValue);
					i++;
					if (maxTemp < bean.getTemp()) {
						maxTemp = bean.getTemp();
					}
					if (minTemp > bean.getTemp()) {
						minTemp = bean.getTemp();
					}
				}
			}
		}
		
		// Whole-degree bounds with a margin of 2. Readings from 361 to 378 give max 37+2 = 39, min
		// 36−2 = 34 and step (39−34)/7+1 = 1.
		maxValue = maxTemp / 10 + 2;
		minValue = minTemp / 10 - 2;
		vericalValue = (maxValue - minValue) / 7 + 1;
		
		return list;
	}

	/**
	 * The parameters shadow the fields of the same names. A new config is built on each call, and
	 * chartView.init applies it with the given points.
	 */
	private void config(int mScreenWidth, List<KeduValue> listHorizontal, List<PointValue> listPoint, int position, float vericalValue, int maxValue, int minValue) {
		ChartViewConfig config = new ChartViewConfig();
		config

		.setCloumn(7)// 设置列数 固定了
				.setRow(7)// 行数
				.setItem_height(80)// 图表高度
				.setItem_width(mScreenWidth/7)
				
				.setGrid_line_color(R.color.grid_line)// 网格线颜色
				.setGrid_line_kedu_color(R.color.grid_line)// 网格线刻度颜色
				.setIsShowGridLine(true)
				.setIsShowGridHorizontalLine(true)
				.setIsShowGridVericalLine(true)
				.setIsGridLinePathEffect(true)
	
				// 单位文字
				.setVerical_kedu_leftmargin(mScreenWidth/8)
				.setVerical_unit_text(chartViewUnit)
				.setVerical_unit_start(minValue)
				.setVerical_unit_end(maxValue)
				.setVerical_unit_incremetal(vericalValue)
				.setVerical_lable_value_type(0)//0,纯文字；1数字
				.setVerical_need_to_fragment(false) 
				.setVerical_unit_color(R.color.gray)
				.setVerical_unit_lable_color(R.color.gray)
				.setVerical_unit_lable_sub_color(R.color.gray)
				
				.setVerical_kedu_line_show(false)
				.setVerical_line_show(false)
				
				.setUnit_show(true)// 是否显示单位文字
				
				.setHorizontal_line_show(true)// 是否显示横线
				.setLableLine(false)// 底部标签虚线
				// 水平刻度
				.setListHorizontalKeduAndValueType(listHorizontal, 0,"1")
	
				
				.setHorizontal_kedu_line_show(false)// 是否显示水平刻度竖线
				.setDrawCenterLine(false)
				.setListPoint(listPoint)
				.setIsSmoothPoint(false)// 点与点之间是否平滑画线
				// 区域
				.setIsFillPointRegion(true)
	            .setRegion_connect_color(R.color.tiwen_line)
				.setFill_color(Color.RED)
				// 区域是否是线
				.setIsFill(true)
				// 点与点之间连线颜色
				.setPath_line_color(R.color.tiwen_line)
				// 设置空心点
				.setPoint_circle_color_interval(R.color.tiwen_line)
				.setPoint_circle_color_outside(R.color.tiwen_line)
				.setIsPointCircleIntervalStoke(false)
	
				.setHorizontal_unit_text(getString(R.string.heart_unit))
				.setItemSelection(position)
				
				.setSeclect_unit_lable_sub_color(R.color.material_green)
				.setIsShowGridViewGradient(false);
		// Re-initializes the chart with this config on every call.
		chartView.init(config);
	}
	
	/**
	 * 华氏度转摄氏度
	 * @param fah
	 * @return
	 */
	private String fahrenheitToCelsius(String fah) {
		// Returns an empty string when the text cannot be parsed. "98.6" gives (98.6−32)/1.8 ≈
		// 37.0, formatted "37.0"; the "#.0" pattern drops a leading zero, so 0.5 becomes ".5".
		String s = "";
		try{
			DecimalFormat   df = new DecimalFormat("#.0");
			float cel = (float) ((Float.parseFloat(fah) - 32.0F) / 1.8);
			s = df.format(cel);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * 摄氏度转华氏度
	 * @param cel
	 * @return
	 */
	private String celsiusToFahrenheit(String cel){
		// Returns an empty string on unparsable text. "37" gives 32 + 37 × 1.8 = 98.6, formatted
		// with one decimal as "98.6".
		String fah = "";
		try{
			DecimalFormat   df = new DecimalFormat("#.0");
			fah = df.format(32.0 + Float.parseFloat(cel) * 1.8);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return fah;
	}
}
