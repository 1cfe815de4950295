/*
 * Shows a user's weight history as a scrollable line chart with a BMI gauge, and lets the user add
 * a record through a date and weight wheel, delete the selected record, set a target weight and
 * share a screenshot. Records come from VEChatManager history of type 1 as JSON text and are
 * parsed into dataList in formatDataToJson. Every change posts UPDATE_CHAT_VIEW, and the handler
 * then sorts dataList, rebuilds the ticks and points and reconfigures the chart. The selected
 * point, held in currentPosition, drives the date, the weight, the difference from the previous
 * point and, through getBMI and setImgLocation, the gauge cursor. initView must run first because
 * the handler, the listeners and getBMI all use the views, bitmap sizes and height it sets up;
 * onResume performs the first load.
 */
package com.zenbeza.social.sport.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolix.chartview.ChartView;
import com.quavolix.chartview.ChartViewConfig;
import com.quavolix.chartview.KeduValue;
import com.quavolix.chartview.OnChartViewChangeListener;
import com.quavolix.chartview.PointValue;
import com.quavolix.chartview.ScrollDirection;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.sport.bean.WeightData;
import com.zenbeza.social.sport.util.ShareUtil;
import com.zenbeza.social.sport.util.StepDataConverterUtil;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.sport.view.DateAndWeightWheelView;
import com.zenbeza.social.sport.view.PopDialogView;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.WeightStandardView;
import com.zenbeza.social.views.pickerview.TimePickerView;
import com.zenbeza.social.views.pickerview.WeightPickerView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WeightAcitvity extends BaseActivity implements View.OnClickListener {
	@SuppressWarnings("unused")
	private String Tag = WeightAcitvity.class.getSimpleName();
	/**
	 * Preference key under which the chosen target weight text is saved by the weight picker and
	 * read back in initView, so the target survives restarts.
	 */
	private static final String WEIGHT_TARGET = "weight_target";
	private TitleView titleView;
	private ChartView chartview;
	private ImageView iv_weight, iv_coucur;
	private TextView tv_date;
	private TextView tv_thin, tv_standard, tv_fat;
	private TextView tv_thin_name, tv_standard_name, tv_fat_name, tv_very_fat_name;
	private TextView tv_add_weight, tv_delete_weight, tv_target_data, tv_bmi_value, tv_weight_value;
	private TextView tv_compare_value;
	private ImageView iv_compare_bg;
	private WeightStandardView iv_weight_standard;
	/**
	 * Target weight text. If no preference is stored, initView overwrites it with an empty string,
	 * but the label it already set from "50" stays and vericalValue stays 50.
	 */
	private String targetData = "50";
	private DateAndWeightWheelView dateAndWeightWheelView;
	/**
	 * Pixel sizes of the gauge background and cursor bitmaps, measured once in initView; all range
	 * label paddings and the cursor offset in setImgLocation are derived from them.
	 */
	private int iv_width, iv_height, icon_width, icon_height;
	private float height = 170f;// 用户设置的身高
	/**
	 * Weight used by getBMI; it is replaced by the selected chart point whenever the handler or
	 * the chart listener runs.
	 */
	private float weight = 65f;// 最新的体重
	/**
	 * Target weight as a float, handed to the chart in config as its vertical increment.
	 */
	private float vericalValue = 50;
	private PopDialogView popDialogView;
	private WeightPickerView weightPickerView;
	private DecimalFormat df = new DecimalFormat("0.0");
	/**
	 * Parsed records; getPoint builds listPoint one-to-one from it in the same order, so an index
	 * into listPoint is also an index here, which the delete action relies on.
	 */
	private ArrayList<WeightData> dataList = new ArrayList<WeightData>();
	private int mScreenWidth;
	private List<PointValue> listPoint;
	private List<KeduValue> listHorizontal;
	/**
	 * Raw history rows returned by VEChatManager, each the text of one JSON object.
	 */
	private List<String> list = new ArrayList<String>();
	private String uid;
	private String histID;
	private View contentView;
	/**
	 * Index of the selected chart point, shared by the handler, the chart listener and the delete
	 * action.
	 */
	private int currentPosition = 0;
	/**
	 * Top of the vertical axis; it is only ever raised, when some record reaches it.
	 */
	private int maxValue = 100;// 默认最大值是100
	/**
	 * 开始时间，结束时间
	 */
	private String startDate, endDate;
	private String year;
	private String date;// 当前日子
	private String currentDate;// 当前日子到年，月，日(yyyy-MM-dd)
	/**
	 * A single instance reused by every add from the date and weight wheel: its ctime and value
	 * are overwritten before each insert and its toString is what gets stored.
	 */
	WeightData weightData = new WeightData();
	private static final int UPDATE_CHAT_VIEW = 0;
	/**
	 * The only place where dataList is turned back into chart state after loading, adding,
	 * deleting or changing the target.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_CHAT_VIEW:
				listPoint = null;
				listHorizontal = null;
				if (dataList != null) {
					// Sorting must come before getPoint, since point indices, currentPosition and
					// the previous-point comparison all follow dataList order; the order is
					// WeightData's natural ordering.
					Collections.sort(dataList);
					listHorizontal = getHorizontalKedu();
					listPoint = getPoint();
					float max = 0;// 最大的一个值
					if (null != listPoint) {
						if (dataList.size() > 0) {
							// Default selection is the newest position; the loop below moves it to
							// the last point whose label equals date, if any.
							currentPosition = dataList.size() - 1;
							try {
								max = Float.valueOf(dataList.get(0).getValue());
							} catch (NumberFormatException e) {

								e.printStackTrace();
							}
						}
						for (int j = 0; j < dataList.size(); j++) {
							String weight = dataList.get(j).getValue();
							if (weight.contains("kg")) {
								weight = weight.replaceAll("kg", "");
							}
							if (max < Float.valueOf(weight)) {
								try {
									max = Float.valueOf(weight);
								} catch (NumberFormatException e) {

									e.printStackTrace();
								}
							}
						}
						// Example: a largest record of 112.3 gives maxValue 117; when every record
						// is under 100 the default axis top stays.
						if (max >= maxValue) {
							maxValue = (int) max + 5;
						}
						for (int i = 0; i < listPoint.size(); i++) {
							// Later matches overwrite earlier ones, so the last point with that
							// label wins.
							if (listPoint.get(i).date.equals(date)) {
								currentPosition = i;
							}
						}
						config(mScreenWidth, listHorizontal, listPoint, currentPosition, vericalValue, maxValue);
						if (listPoint != null && listPoint.size() > 0) {
							tv_date.setText(listPoint.get(currentPosition).date);
							tv_weight_value.setText(listPoint.get(currentPosition).verical_value.replaceAll("kg", "") + "kg");
							try {
								// Keeps weight in step with the selected point so that getBMI
								// below reflects it.
								weight = Float.valueOf(listPoint.get(currentPosition).verical_value.replaceAll("kg", ""));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						if (listPoint.size() >= 2) {
							String currentValue = listPoint.get(currentPosition).verical_value;
							String lastValue = listPoint.get(currentPosition - 1).verical_value;
							compareLastValue(currentValue, lastValue);
						}
						getBMI(false);
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight);
		initView();
		// Runs after initView because getBMI writes tv_bmi_value and uses the bitmap sizes
		// measured there; with no data yet it uses the defaults, 170 cm and 65 kg, which gives BMI
		// 22.5.
		getBMI(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.weight_title);
		titleView.setBackBtnText(getResources().getString(R.string.weight_recode));
		titleView.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.fenxiang_icon));
		titleView.setLeftBtnListener(this);
		titleView.setRightBtnListener(this);
		chartview = (ChartView) findViewById(R.id.chartview);
		iv_weight = (ImageView) findViewById(R.id.iv_weight);
		iv_coucur = (ImageView) findViewById(R.id.iv_coucur);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_thin = (TextView) findViewById(R.id.tv_thin);
		tv_standard = (TextView) findViewById(R.id.tv_standard);
		tv_fat = (TextView) findViewById(R.id.tv_fat);
		tv_thin_name = (TextView) findViewById(R.id.tv_thin_name);
		tv_standard_name = (TextView) findViewById(R.id.tv_standard_name);
		tv_fat_name = (TextView) findViewById(R.id.tv_fat_name);
		tv_very_fat_name = (TextView) findViewById(R.id.tv_very_fat_name);
		tv_add_weight = (TextView) findViewById(R.id.tv_add_weight);
		tv_delete_weight = (TextView) findViewById(R.id.tv_delete_weight);
		tv_target_data = (TextView) findViewById(R.id.tv_target_data);
		tv_bmi_value = (TextView) findViewById(R.id.tv_bmi_value);
		tv_weight_value = (TextView) findViewById(R.id.tv_weight_value);
		tv_compare_value = (TextView) findViewById(R.id.tv_compare_value);
		iv_compare_bg = (ImageView) findViewById(R.id.iv_compare_bg);
		tv_target_data.setOnClickListener(this);
		tv_add_weight.setOnClickListener(this);
		tv_delete_weight.setOnClickListener(this);
		popDialogView = new PopDialogView(this);
		weightPickerView = new WeightPickerView(mContext);
		weightPickerView.setOnWeightSelectListener(new WeightPickerView.OnWeightSelectListener() {
			
			@Override
			public void onWeightSelect(String[] data) {
				try {
					// The wheel returns integer and decimal parts separately, so {"62","5"}
					// becomes "62.5"; zero, negative or unparsable values leave the target
					// unchanged.
					targetData = data[0] + "." + data[1];
					Float value = Float.valueOf(targetData);
					if (value > 0) {
						tv_target_data.setText(String.format(getString(R.string.weight_target_data), targetData));
						if (null != targetData) {
							vericalValue = value;
							// Saved before the refresh so the next launch reads the same target;
							// the refresh redraws the chart with the new increment.
							PreferenceUtils.setPrefString(mContext, WEIGHT_TARGET, targetData);
							mHandler.sendEmptyMessage(UPDATE_CHAT_VIEW);
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
		dateAndWeightWheelView = new DateAndWeightWheelView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
		dateAndWeightWheelView.setTime(new Date());
		dateAndWeightWheelView.setCyclic(false);
		dateAndWeightWheelView.setCancelable(true);
		// 时间选择后回调
		dateAndWeightWheelView.setOnTimeSelectListener(new DateAndWeightWheelView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date,String[] data) {
				String mDate = StringUtil.formatCurrDate(date, "yyyy-MM-dd");
				int nowtime = DateTimeUtil.getNowTimeInt();
				int selectTime = DateTimeUtil.getDateTimeInt(date);
				// A selected date later than now is dropped without any message.
				if (selectTime <= nowtime) {
					
					// A record for today gets the full current timestamp; an earlier day is stored
					// as that day plus the current time of day, so every stored ctime has a time
					// part.
					if (currentDate.equals(mDate)) {
						mDate = StringUtil.formatCurrDate("yyyy-MM-dd HH:mm:ss");
					} else {
						mDate = mDate + " " + StringUtil.formatCurrTime();
					}
					String mWeigth = data[0] + "." + data[1];
					weightData.setCtime(mDate);
					weightData.setValue(mWeigth);
					if (uid != null) {
						// Type 1 is the same history channel used by queryHistory and
						// deleteHistory; a return of 0 is treated as success, after which the
						// whole history is reloaded rather than dataList being patched.
						int sucess = VEChatManager.getInstance().insertHistory(1, uid, weightData.toString());
						if (sucess == 0) {
							if (list != null) {
								list.clear();
							}
							queryWeightData();
						}
					}
				}
			}
		});
		// 计算背景图和游标图的宽高
		iv_width = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.weight_standard_bg).getWidth();
		iv_height = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.weight_standard_bg).getHeight();
		icon_height = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.weight_standard_cousor).getHeight();
		icon_width = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.weight_standard_cousor).getWidth();
		// 设置标准范围文本的边距
		tv_thin.setPadding(iv_width / 4 - iv_width / 6, 0, 0, 0);
		tv_standard.setPadding(iv_width / 2 - iv_width / 6, 0, 0, 0);
		tv_fat.setPadding(iv_width * 3 / 4 - iv_width / 6, 0, 0, 0);
		iv_weight.setPadding(0, icon_height / 2, 0, 0);
		iv_coucur.setPadding(iv_width / 4, iv_height / 2, 0, 0);
		// 设置文本距左边的边距
		tv_thin_name.setPadding(iv_width / 8 - iv_width / 10, 0, 0, 0);
		tv_standard_name.setPadding(iv_width * 3 / 8 - iv_width / 10, 0, 0, 0);
		tv_fat_name.setPadding(iv_width * 5 / 8 - iv_width / 10, 0, 0, 0);
		tv_very_fat_name.setPadding(iv_width * 7 / 8 - iv_width / 10, 0, 0, 0);
		/**
		 * 获取用户身高
		 */
		if (ZenbezaSocialApplication.getInstance().getUser_2().getUserResponse() != null) {
			String phoneHeight = ZenbezaSocialApplication.getInstance().getUser_2().getUserResponse().getHeight();
			if (phoneHeight != null && !phoneHeight.equals("")) {
				// The profile height may carry a "cm" unit and spaces, so "175 cm" becomes "175";
				// a failed parse keeps the default 170.
				String s = phoneHeight.replace("cm", "").replace(" ", "");
				try {
					height = Float.valueOf(s);
				} catch (NumberFormatException e) {

					e.printStackTrace();
				}
			}
		}

		// 设置瘦，标准，肥胖的体重值
		float heightM = (height / 100) * (height / 100);
		tv_thin.setText(df.format(heightM * 18.5) + "kg");
		tv_standard.setText(df.format(heightM * 24.9) + "kg");
		tv_fat.setText(df.format(heightM * 29.9) + "kg");
		iv_compare_bg.setBackgroundResource(R.drawable.weight_down);
		tv_target_data.setText(String.format(getString(R.string.weight_target_data), targetData));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		year = sdf.format(new Date());
		startDate = "19700101";
		endDate = StringUtil.formatCurrDate("yyyyMMddHHmmss");
		currentDate = StringUtil.formatCurrDate(new Date(), "yyyy-MM-dd");
		// date is the label the handler matches against point dates to choose the initial
		// selection.
		date = StringUtil.formatCurrDate(new Date());
		uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
		targetData = PreferenceUtils.getPrefString(mContext, WEIGHT_TARGET, "");
		if (!(targetData == null) && !targetData.equals("")) {
			tv_target_data.setText(String.format(getString(R.string.weight_target_data), targetData));
			try {
				vericalValue = Float.valueOf(targetData);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// First draw while dataList is still empty, so the chart gets ten placeholder ticks and no
		// points; real data arrives through onResume.
		listHorizontal = getHorizontalKedu();
		listPoint = getPoint();
		config(mScreenWidth, listHorizontal, listPoint, currentPosition, vericalValue, maxValue);
		chartview.setOnChartViewChangeListener(new OnChartViewChangeListener() {

			@Override
			public void onItemSelected(int position, Object ject) {
				currentPosition = position;
				String current = listPoint.get(position).verical_value;
				// The first point has no predecessor, so the difference is shown as zero.
				if (position == 0) {
					tv_compare_value.setText("0.0kg");
				} else {
					String last = listPoint.get(position - 1).verical_value;
					compareLastValue(current, last);
				}
				if (current != null && !current.equals("")) {
					try {
						float value = Float.valueOf(current.replaceAll("kg", ""));
						weight = value;
						tv_weight_value.setText(df.format(value) + "kg");
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				/**
				 * 刷新当前日期
				 */
				tv_date.setText(listPoint.get(position).date);
				getBMI(false);
			}

			@Override
			public void onIndicatorClick(int position) {
			}

			@Override
			public void onChartViewScrolled(int offset) {
			}

			@Override
			public void onChartViewScrollDirection(ScrollDirection scrollDirection) {
			}
		});
	}

	/**
	 * 与上一次的体重比较
	 * 
	 * @param currentValue
	 * @param lastValue
	 */
	private void compareLastValue(String currentValue, String lastValue) {
		// Subtracts the previous value from the current one after stripping "kg"; a negative
		// result shows the down background with the absolute value, zero or more shows the up
		// background, so 64.2 after 65.0 shows down and "0.8kg". Empty or null input leaves both
		// views unchanged.
		try {
			if (currentValue != null && !currentValue.equals("") && lastValue != null && !lastValue.equals("")) {
				float value = Float.valueOf(currentValue.replaceAll("kg", "")) - Float.valueOf(lastValue.replaceAll("kg", ""));
				if (value < 0) {
					value = Math.abs(value);
					iv_compare_bg.setBackgroundResource(R.drawable.weight_down);
					tv_compare_value.setText(df.format(value) + "kg");
				} else {
					iv_compare_bg.setBackgroundResource(R.drawable.weigth_up);
					tv_compare_value.setText(df.format(value) + "kg");
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/* 查询体重数据 */
	private void queryWeightData() {
		// Without a user id nothing is loaded, and an empty result leaves dataList and the chart
		// as they were.
		if (uid != null) {
			list = VEChatManager.getInstance().queryHistory(1, uid);
			if (null != list && list.size() > 0) {
				formatDataToJson();
			}
		}
	}

	/**
	 * 水平坐标长度 item为1单位时间，根据 x轴坐标点个数决定
	 * 
	 * @return
	 */
	private List<KeduValue> getHorizontalKedu() {
		// One tick per record, labelled with its index followed by "天"; with no records, ten
		// placeholder ticks keep the axis drawable.
		List<KeduValue> list = new ArrayList<KeduValue>();
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				KeduValue pointValue = new KeduValue();
				pointValue.display_value = i + "天";
				pointValue.value = "" + i;
				list.add(pointValue);
			}
		} else {
			for (int i = 0; i < 10; i++) {
				KeduValue pointValue = new KeduValue();
				pointValue.display_value = i + "天";
				pointValue.value = "" + i;
				list.add(pointValue);
			}
		}
		return list;
	}

	/**
	 * 获取数值点 数值点，水平值为0到X 垂直值为人为指定，可以不是连续一直的 但是最好至少有三个点
	 * 
	 * @return
	 */
	private List<PointValue> getPoint() {
		List<PointValue> list = new ArrayList<PointValue>();
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				PointValue pointValue = new PointValue();
				String dateValue = "";
				// Dashes are removed, so a "yyyy-MM-dd HH:mm:ss" ctime becomes "yyyyMMdd
				// HH:mm:ss", and characters 8 to 14 are the space plus "HH:mm". If the string
				// contains the current year anywhere, the label is month/day with leading zeros
				// dropped by parseInt; otherwise it is the zero-padded year/month/day. Both forms
				// append the time part when it exists, and a string under 8 characters gives an
				// empty label.
				String date = dataList.get(i).getCtime().replaceAll("-", "");
				if (date.contains(year)) {
					if (date.length() >= 14) {
						dateValue = Integer.parseInt(date.substring(4, 6)) + "/" + Integer.parseInt(date.substring(6, 8)) + "  "
								+ date.substring(8, 14);
					} else if (date.length() >= 8) {
						dateValue = Integer.parseInt(date.substring(4, 6)) + "/" + Integer.parseInt(date.substring(6, 8));
					}
				} else {
					if (date.length() >= 14) {
						dateValue = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8) + "  " + date.substring(8, 14);
					} else if (date.length() >= 8) {
						dateValue = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
					}
				}
				pointValue.horizontal_value = "" + i;
				pointValue.verical_value = dataList.get(i).getValue();
				pointValue.date = dateValue;
				pointValue.title = "" + pointValue.verical_value;
				pointValue.histID = dataList.get(i).getHistID();
				list.add(pointValue);
			}
		}
		return list;
	}

	/**
	 * 获取上下边界数值点 此方法可以不需要
	 * 
	 * @return
	 */
	private List<PointValue> getRegion() {
		// Builds a closed band outline: an upper edge at 10 walking from -5 to 1499, then a lower
		// edge at 5 walking back, 1505 points each.
		List<PointValue> list = new ArrayList<PointValue>();
		for (int i = -5; i < 1500; i++) {
			PointValue pointValue = new PointValue();
			pointValue.horizontal_value = "" + i;
			pointValue.verical_value = "10";
			list.add(pointValue);
		}
		for (int i = 1499; i >= -5; i--) {
			PointValue pointValue = new PointValue();
			pointValue.horizontal_value = "" + i;
			pointValue.verical_value = "5";
			list.add(pointValue);
		}
		return list;
	}

	/**
	 * 动态设置配置
	 * 
	 * @param mScreenWidth
	 * @param listHorizontal
	 * @param listPoint
	 * @param currentPosition
	 * @param vericalVlaue
	 * @param weekMax
	 */
	private void config(int mScreenWidth, List<KeduValue> listHorizontal, List<PointValue> listPoint, int currentPosition, float vericalVlaue, int weekMax) {
		ChartViewConfig config = new ChartViewConfig();
		// Seven columns, each a seventh of the screen wide, and three rows of height 70; the
		// vertical axis runs from 0 to weekMax in kg with vericalVlaue as its increment, and
		// currentPosition is preselected. Colour arguments are resource ids.
		config.setCloumn(7).setRow(3).setItem_height(70).setItem_width(mScreenWidth / 7).setGrid_line_color(R.color.pet_blue).setGrid_line_kedu_color(R.color.pet_blue)
				.setIsShowGridLine(true).setIsShowGridHorizontalLine(false).setIsShowGridVericalLine(false).setIsGridLinePathEffect(true).setVerical_kedu_leftmargin(mScreenWidth / 8)
				.setVerical_unit_text("kg").setVerical_unit_start(0).setVerical_unit_end(weekMax).setVerical_unit_incremetal(vericalVlaue).setVerical_lable_value_type(0)
				.setVerical_need_to_fragment(false).setVerical_unit_color(R.color.gray).setVerical_unit_lable_color(R.color.gray).setVerical_unit_lable_sub_color(R.color.gray)
				.setVerical_kedu_line_show(false).setVerical_line_show(false)
				.setListHorizontalKeduAndValueType(listHorizontal, 0, "1").setHorizontal_kedu_line_show(false).setListPoint(listPoint).setIsSmoothPoint(true)
				.setPath_line_color(R.color.white).setPoint_circle_color_interval(R.color.white).setPoint_circle_color_outside(R.color.white).setIsPointCircleIntervalStoke(false)
				.setIndicator_title_unit("kg").setIndicator_Linecolor(R.color.material_red).setIndicator_outside_circle_color(R.color.orange_color).setIndicator_title_color(R.color.pet_blue)
				.setIsIndicatorMoveWithPoint(false).setIndicator_radius(100).setItemSelection(currentPosition).setSeclect_unit_lable_sub_color(R.color.material_green)
				.setIsShowGridViewGradient(false);
		// Every refresh builds a fresh config and passes it here.
		chartview.init(config);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first load happens here, right after onCreate, and it repeats each time the activity
		// comes back to the foreground.
		queryWeightData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_target_data:
			weightPickerView.show();
			break;
		case R.id.tv_add_weight:
			dateAndWeightWheelView.show();
			break;
		case R.id.tv_delete_weight:
			// Nothing is deleted when no point exists or the selected point has no record id.
			if (null == listPoint || listPoint.size() == 0) {
				return;
			}
			this.histID = listPoint.get(currentPosition).histID;
			if ((null == histID) || histID.equals("") || histID.isEmpty()) {
				return;
			}
			popDialogView.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion goes through the same type 1 channel. On a return of 0 the same
					// index is removed from both lists, which stay aligned, and the selection
					// steps back one unless it is already the first point.
					int sucess = VEChatManager.getInstance().deleteHistory(1, uid, Integer.parseInt(histID));
					if (sucess == 0) {
						listPoint.remove(currentPosition);
						dataList.remove(currentPosition);
						if (currentPosition > 0) {
							currentPosition -= 1;
						}
						mHandler.sendEmptyMessage(UPDATE_CHAT_VIEW);
					}
					popDialogView.dismiss();
				}
			});
			popDialogView.setCancleListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popDialogView.dismiss();
				}
			});
			popDialogView.showAtLocation((View) findViewById(R.id.weight_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// back_tv and right_tv are the title bar buttons, which reach this method because initView
		// registered this activity as their listener.
		case R.id.back_tv:
			finish();
			break;
		case R.id.right_tv:
			String shareStr = getString(R.string.weight);
			contentView = getWindow().getDecorView();
			// The whole window is captured and the image path is shared together with the weight
			// title text.
			String imagePath = Util.screenShoot(contentView);
			ShareUtil.getInstance(this).share(this, imagePath, shareStr, true);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取"利用身高 信息"和"实时体重"获取体重指数
	 */
	private void getBMI(boolean first) {
		// BMI is weight divided by height in metres squared; bmi starts at 1 so that a zero height
		// yields 1.0 instead of a division by zero. It is rounded to one decimal half-down, so 65
		// kg at 170 cm gives 65 / 2.89 = 22.49, shown as 22.5.
		float bmi = 1f;
		float heightM = (height / 100) * (height / 100);
		if (heightM != 0) {
			bmi = weight / heightM;
		}
		bmi = StepDataConverterUtil.roundFloat(bmi, 1, BigDecimal.ROUND_HALF_DOWN);
		tv_bmi_value.setText("" + bmi);
		setImgLocation(bmi);
	}

	/**
	 * 设置图标的位置
	 * 
	 * @param bmi
	 * 
	 */
	private void setImgLocation(float bmi) {
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int i = (int) (dm.widthPixels * 0.9);
		int margin = 0;
		// The gauge is four equal quarters; a BMI up to 18.5 maps into the first quarter in
		// proportion to 18.5, and the cursor is shifted left by half its width so that it is
		// centred.
		if (bmi <= 18.5) {
			iv_coucur.setImageResource(R.drawable.weight_thin_cousor);
			margin = (int) ((iv_width / 4) * bmi / 18.5) - (icon_width / 2);
		} else if (bmi > 18.5 && bmi <= 25) {
			iv_coucur.setImageResource(R.drawable.weight_standard_cousor);
			// Example with a 400 px gauge, a 40 px cursor and BMI 22.5: 200 * 22.5 / 24.9 = 180.7,
			// truncated to 180, minus 20 gives 160 px.
			margin = (int) (iv_width / 2 * bmi / 24.9) - (icon_width / 2);
		} else if (bmi > 25 && bmi <= 29.9) {
			iv_coucur.setImageResource(R.drawable.weight_little_fat);
			margin = (int) (3 * iv_width / 4 * bmi / 29.9) - (icon_width / 2);
		} else if (bmi > 29.9) {
			iv_coucur.setImageResource(R.drawable.weight_very_fat);
			// Above 29.9 the offset starts at the three-quarter mark and each further 18.5 of BMI
			// adds a quarter; BMI 35 on 400 px gives 300 + 27.6 = 327, minus 20 gives 307. The
			// offset is capped at the gauge width.
			margin = (int) (3 * iv_width / 4 + (bmi - 29.9) * iv_width / 4.0 / 18.5) - (icon_width / 2);
			if (margin > iv_width) {
				margin = iv_width;
			}
		}
		// A very low BMI can make the offset negative, so it is clamped to the gauge's left edge.
		if (margin < 0) {
			margin = 0;
		}
		// Uses the same top padding of half the gauge height that initView set.
		iv_coucur.setPadding(margin, iv_height / 2, 0, 0);
	}

	/* 用于解析数据 */
	private void formatDataToJson() {
		if (list != null) {
			try {
				if (dataList != null)
					dataList.clear();
				// List.toString yields "[a, b]", which parses as a JSON array when each row is
				// JSON object text. Every entry needs ctime, value and history_id; a JSONException
				// stops parsing and leaves the records read so far in dataList.
				JSONArray array = new JSONArray(list.toString());
				for (int i = 0; i < array.length(); i++) {
					WeightData data = new WeightData();
					data.setCtime(array.getJSONObject(i).getString("ctime"));
					data.setValue(array.getJSONObject(i).getString("value"));
					data.setHistID(array.getJSONObject(i).getString("history_id"));
					dataList.add(data);
					// Each parsed record queues a refresh; the handler reads the whole dataList at
					// the time it runs.
					mHandler.sendEmptyMessage(UPDATE_CHAT_VIEW);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results of a share login back to the share service's SSO handler for that request
		// code; when no handler matches, nothing more happens.
		UMSsoHandler ssoHandler = ShareUtil.getInstance(this).getUmSocialService().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
