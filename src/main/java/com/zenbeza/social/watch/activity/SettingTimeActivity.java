/*
 * Lets the user edit one of two schedules for the selected watch, a limit-call window or boot and
 * shutdown times, picked by the "information" extra, which every branch compares again. Start-up
 * seeds 08:00 and 18:00, then queries the server. A successful reply is posted to the handler,
 * which swaps in the server's model and redraws the times and weekday chips through setTimeText.
 * Two HH:mm pickers write into the model of the active mode, while the day chips and the Everyday,
 * Workday and Weekend presets maintain the list of day numbers 1 to 7. Save joins that list into a
 * comma string, rejects equal start and end times, and sends a GET request whose success closes
 * the screen.
 */
package com.zenbeza.social.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.pickerview.TimePickerView;
import com.zenbeza.social.watch.json.BootShutdownJson;
import com.zenbeza.social.watch.json.BootShutdownTimeJson;
import com.zenbeza.social.watch.json.ErrorJson;
import com.zenbeza.social.watch.json.LimitCallJson;
import com.zenbeza.social.watch.json.TimeJson;
import com.zenbeza.social.watch.utils.HttpDataUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A single onClick dispatches by view id for the title buttons, both time rows, the seven day
 * chips and the three presets.
 */
public class SettingTimeActivity extends BaseActivity implements
		View.OnClickListener {
	private String Tag = SettingTimeActivity.class.getSimpleName();
	/**
	 * Message codes that handleMessage switches on, one per query reply type.
	 */
	private static final int REFRESHLIMITCALL = 0;
	private static final int REFRESHBOOTSHUTDOWN = 1;
	private RelativeLayout watch_boot_time;
	private RelativeLayout watch_shutdown_time;
	private TimePickerView timePickerView;
	private TimePickerView shutDownTimePickerView;
	private TextView watch_tv_boot_title;// 开机或开始的标题
	private TextView watch_tv_shutdown_title;// 关机或结束的标题
	private TextView watch_tv_boot_time;// 开机或者开始的时间
	private TextView watch_tv_shutdown_time;// 关机或者结束时间
	private TextView watch_tv_everyday;// 每天
	private TextView watch_tv_workday;// 工作日
	private TextView watch_tv_weekend;// 周末

	private TextView tv_monday;// 周一 1
	private TextView tv_tuesday;// 周二 2
	private TextView tv_wednesday;// 周三 3
	private TextView tv_thursday;// 周四 4
	private TextView tv_friday;// 周五 5
	private TextView tv_saturday;// 周六 6
	private TextView tv_sunday;// 周日 7

	private TextView tv_cancle;
	private TextView tv_ok;
	private TitleView watch_setting_time_title;

	private String information;
	private String time;
	private Intent intent;
	/**
	 * Selected weekday numbers, where the chips map Monday to 1 through Sunday to 7. setPeriod
	 * keeps the list ascending, but the presets fill it in their own order; Save joins it into
	 * repeatdate.
	 */
	private List<Integer> list = new LinkedList<Integer>();

	/**
	 * Which preset chip is lit. A second tap on a lit preset takes the else branch in onClick and
	 * turns it off.
	 */
	private Boolean isEveryDay = false;// 是否是每天
	private Boolean isWorkDay = false;// 是否是工作日
	private Boolean isWeekend = false;// 是否是周末
	/**
	 * Set only while setTimeText parses a loaded repeat date, and used there to recognise the
	 * workday and weekend patterns.
	 */
	private Boolean selectMonday = false;
	private Boolean selectTuesday = false;
	private Boolean selectWednesday = false;
	private Boolean selectThursday = false;
	private Boolean selectFriday = false;
	private Boolean selectSaturday = false;
	private Boolean selectSunday = false;

	private StringBuffer sbfWeek;
	private String startTime;
	private String endTime;
	/**
	 * Comma-separated day numbers such as "1,3,5", or "" for no days; rebuilt from list on every
	 * save.
	 */
	private String repeatdate = "";

	/**
	 * Model for limit-call mode; the handler replaces it with the server's object when a record is
	 * loaded.
	 */
	private TimeJson timeJson;
	/**
	 * Model for boot/shutdown mode, replaced the same way as timeJson.
	 */
	private BootShutdownTimeJson bootShutdownTimeJson;

	/**
	 * Storage key "<userId>_<eqid>_limitcall" for the cached limit-call model; stays null when no
	 * device is selected.
	 */
	private String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_setting_time_activity);
		Intent intent = getIntent();
		// The launching intent must carry extras with an "information" string, because information
		// is compared with equals throughout the screen.
		information = intent.getExtras().getString("information");
		if (application.selectDeviceBean != null) {
			fileName = ZenbezaSocialApplication.getInstance().getUser_2()
					.getUser_id()
					+ "_"
					+ application.selectDeviceBean.eqid
					+ "_"
					+ "limitcall";
		}
		// Both models must exist before initView, which writes defaults into them, and before the
		// picker listeners write into them.
		timeJson = new TimeJson();
		bootShutdownTimeJson = new BootShutdownTimeJson();
		initView();
	}

	private void initView() {
		watch_setting_time_title = (TitleView) findViewById(R.id.watch_setting_time_title);
		watch_setting_time_title.setBackBtnText(getResources().getString(
				R.string.watch_back));
		watch_setting_time_title.setRightBtnText(getResources().getString(
				R.string.watch_save));

		watch_boot_time = (RelativeLayout) findViewById(R.id.watch_boot_time);// 开机
		watch_shutdown_time = (RelativeLayout) findViewById(R.id.watch_shutdown_time);// 关机
		watch_tv_boot_title = (TextView) findViewById(R.id.watch_tv_boot_title);
		watch_tv_shutdown_title = (TextView) findViewById(R.id.watch_tv_shutdown_title);

		watch_tv_boot_time = (TextView) findViewById(R.id.watch_tv_boot_time);
		watch_tv_shutdown_time = (TextView) findViewById(R.id.watch_tv_shutdown_time);
		tv_monday = (TextView) findViewById(R.id.tv_monday);
		tv_tuesday = (TextView) findViewById(R.id.tv_tuesday);
		tv_wednesday = (TextView) findViewById(R.id.tv_wednesday);
		tv_thursday = (TextView) findViewById(R.id.tv_thursday);
		tv_friday = (TextView) findViewById(R.id.tv_friday);
		tv_saturday = (TextView) findViewById(R.id.tv_saturday);
		tv_sunday = (TextView) findViewById(R.id.tv_sunday);
		watch_tv_everyday = (TextView) findViewById(R.id.watch_tv_everyday);
		watch_tv_workday = (TextView) findViewById(R.id.watch_tv_workday);
		watch_tv_weekend = (TextView) findViewById(R.id.watch_tv_weekend);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_ok = (TextView) findViewById(R.id.tv_ok);

		watch_setting_time_title.setLeftBtnListener(this);
		watch_setting_time_title.setRightBtnListener(this);
		watch_boot_time.setOnClickListener(this);
		watch_shutdown_time.setOnClickListener(this);
		tv_monday.setOnClickListener(this);
		tv_tuesday.setOnClickListener(this);
		tv_wednesday.setOnClickListener(this);
		tv_thursday.setOnClickListener(this);
		tv_friday.setOnClickListener(this);
		tv_saturday.setOnClickListener(this);
		tv_sunday.setOnClickListener(this);
		watch_tv_everyday.setOnClickListener(this);
		watch_tv_workday.setOnClickListener(this);
		watch_tv_weekend.setOnClickListener(this);

		if (information.equals("limit_call")) {
			watch_tv_boot_title.setText(getResources().getString(
					R.string.watch_start_time));
			watch_tv_shutdown_title.setText(getResources().getString(
					R.string.watch_end_time));
			// Defaults ensure that the equality check at save time compares non-null strings even
			// when the query fails or returns no record.
			timeJson.setStartTime("08:00");
			timeJson.setEndTime("18:00");
			getLimitCallTime();
		} else if (information.equals("boot_shutdown")) {
			Lug.d("xwj", "获取定时开关机数据");
			bootShutdownTimeJson.setBootTime("08:00");
			bootShutdownTimeJson.setShutdownTime("18:00");
			getBootShutdown();
		}
		// Start picker, opened at the current time, non-cyclic and dismissable.
		timePickerView = new TimePickerView(mContext, TimePickerView.Type.HOURS_MINS);
		timePickerView.setTime(new Date());
		timePickerView.setCyclic(false);
		timePickerView.setCancelable(true);
		timePickerView
				.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

					@Override
					public void onTimeSelect(Date date) {
						// Formats the picked time as 24-hour HH:mm, so 7:05 pm becomes "19:05".
						// The result goes into the shared field time and only into the model for
						// the active mode.
						SimpleDateFormat format = new SimpleDateFormat("HH:mm");
						time = format.format(date);
						watch_tv_boot_time.setText(time);

						if (information.equals("limit_call")) {
							timeJson.setStartTime(time);
						} else if (information.equals("boot_shutdown")) {
							bootShutdownTimeJson.setBootTime(time);
						}
					}
				});

		// End picker; it mirrors the start picker but writes the end or shutdown time.
		shutDownTimePickerView = new TimePickerView(mContext, TimePickerView.Type.HOURS_MINS);
		shutDownTimePickerView.setTime(new Date());
		shutDownTimePickerView.setCyclic(false);
		shutDownTimePickerView.setCancelable(true);
		shutDownTimePickerView
				.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

					@Override
					public void onTimeSelect(Date date) {
						SimpleDateFormat format = new SimpleDateFormat("HH:mm");
						time = format.format(date);
						watch_tv_shutdown_time.setText(time);

						if (information.equals("limit_call")) {
							timeJson.setEndTime(time);
						} else if (information.equals("boot_shutdown")) {
							bootShutdownTimeJson.setShutdownTime(time);
						}
					}
				});
	}

	/**
	 * 获取限制通话时间
	 */
	private void getLimitCallTime() {
		// Without a selected device nothing is sent, and the 08:00 and 18:00 defaults stay in the
		// model.
		if (application.selectDeviceBean != null) {
			String parmas = HttpDataUtil
					.getHttpHeaderEqid(application.selectDeviceBean.eqid);
			// An empty parameter string from HttpDataUtil also skips the request.
			if (!parmas.equals("")) {
				String Url = "https://social-api.example/f32sns/query_limit_call?"
						+ parmas;
				Lug.d(Tag, "LimitCallQuery Url===" + Url);
				GsonRequest<LimitCallJson> gsonRequest = new GsonRequest<LimitCallJson>(
						Method.GET, Url, LimitCallJson.class, null,
						new Response.Listener<LimitCallJson>() {

							@Override
							public void onResponse(
									final LimitCallJson limitCallJson) {
								// An error code of 0 means success. The reply goes to the handler,
								// which swaps the model and redraws the views in handleMessage.
								if (limitCallJson.getError() == 0) {
									Message msg = handler.obtainMessage();
									msg.what = REFRESHLIMITCALL;
									msg.obj = limitCallJson;
									handler.sendMessage(msg);
									ToastUtil
											.showTextToast(
													mContext,
													getResources()
															.getString(
																	R.string.watch_get_limit_call_sucess));
								} else {
									ToastUtil
											.showTextToast(
													mContext,
													getResources()
															.getString(
																	R.string.watch_get_limit_call_false));
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_get_limit_call_false));
							}
						});
				// 10000 ms timeout with 0 retries, so there is one attempt; a timeout reaches the
				// error listener and shows the same failure toast.
				gsonRequest
						.setRetryPolicy(new DefaultRetryPolicy(
								10000, 0,
								DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				SingleRequestManager.getInstance(mContext).addToRequestQueue(
						gsonRequest);
			}
		}
	}

	/**
	 * 获取定时开关机
	 */
	private void getBootShutdown() {
		if (application.selectDeviceBean != null) {
			String parmas = HttpDataUtil
					.getHttpHeaderEqid(application.selectDeviceBean.eqid);
			if (!parmas.equals("")) {
				String Url = "https://social-api.example/f32sns/query_boot_shutdown?"
						+ parmas;
				Lug.d(Tag, "QueryBootShutdown Url===" + Url);
				GsonRequest<BootShutdownJson> gsonRequest = new GsonRequest<BootShutdownJson>(
						Method.GET, Url, BootShutdownJson.class, null,
						new Response.Listener<BootShutdownJson>() {

							@Override
							public void onResponse(
									BootShutdownJson bootShutdownJson) {
								if (bootShutdownJson.getError() == 0) {
									Message msg = handler.obtainMessage();
									msg.what = REFRESHBOOTSHUTDOWN;
									msg.obj = bootShutdownJson;
									// 更新定时开关机
									handler.sendMessage(msg);
									ToastUtil
											.showTextToast(
													mContext,
													getResources()
															.getString(
																	R.string.watch_get_boot_sucess));
								} else {
									ToastUtil
											.showTextToast(
													mContext,
													getResources()
															.getString(
																	R.string.watch_get_boot_false));
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_get_boot_false));
							}
						});
				gsonRequest
						.setRetryPolicy(new DefaultRetryPolicy(
								10000, 0,
								DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				SingleRequestManager.getInstance(mContext).addToRequestQueue(
						gsonRequest);
			}
		}
	}

	/**
	 * 添加限制通话时间
	 * 
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param repeatDate
	 *            重复日期
	 */
	private void addLimitCallTime(String startTime, String endTime,
			String repeatDate) {
		// Query parameters are built from the device eqid, both times and the repeat date.
		if (application.selectDeviceBean != null) {
			String parmas = HttpDataUtil.getHttpHeaderReapeatTime(
					application.selectDeviceBean.eqid, startTime, endTime,
					repeatDate);
			if (!parmas.equals("")) {
				String Url = "https://social-api.example/f32sns/limit_call?" + parmas;
				Lug.d(Tag, "LimitCall Url===" + Url);
				GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(
						Method.GET, Url, ErrorJson.class, null,
						new Response.Listener<ErrorJson>() {

							@Override
							public void onResponse(ErrorJson errorJson) {
								if (errorJson.getError() == 0) {
									ToastUtil
											.showTextToast(
													mContext,
													getResources()
															.getString(
																	R.string.watch_set_limit_call_sucess));
									// The model is cached under fileName only after the server
									// accepts it.
									StorageUtil
											.writeSerialObject(mContext,
													timeJson,
													fileName);
									// The screen closes only on success, so after a failure the
									// user can adjust and save again.
									finish();
								} else {
									ToastUtil
											.showTextToast(
													mContext,
													getResources()
															.getString(
																	R.string.watch_set_limit_call_false));
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_set_limit_call_false));
							}
						});
				gsonRequest
						.setRetryPolicy(new DefaultRetryPolicy(
								10000, 0,
								DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				SingleRequestManager.getInstance(mContext).addToRequestQueue(
						gsonRequest);
			}
		}
	}

	/**
	 * 添加定时开关机
	 * 
	 * @param bootShutdownTimeJson
	 *            开关机数据
	 */
	private void addBootShutdown(BootShutdownTimeJson bootShutdownTimeJson) {
		// Both the device and the model must be present before parameters are built.
		if (application.selectDeviceBean != null
				&& bootShutdownTimeJson != null) {
			String parmas = HttpDataUtil.getHttpHeaderBootShutdown(
					application.selectDeviceBean.eqid, bootShutdownTimeJson);
			if (!parmas.equals("")) {
				String Url = "https://social-api.example/f32sns/boot_shutdown?" + parmas;
				Lug.d(Tag, "BootShutdown Url===" + Url);
				GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(
						Method.GET, Url, ErrorJson.class, null,
						new Response.Listener<ErrorJson>() {

							@Override
							public void onResponse(ErrorJson errorJson) {
								if (errorJson.getError() == 0) {
									ToastUtil
											.showTextToast(
													mContext,
													getResources()
															.getString(
																	R.string.watch_set_boot_sucess));
									// Unlike the limit-call path, nothing is written to local
									// storage before closing.
									finish();
								} else {
									ToastUtil
											.showTextToast(
													mContext,
													getResources()
															.getString(
																	R.string.watch_set_boot_false));
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_set_boot_false));
							}
						});
				gsonRequest
						.setRetryPolicy(new DefaultRetryPolicy(
								10000, 0,
								DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				SingleRequestManager.getInstance(mContext).addToRequestQueue(
						gsonRequest);
			}
		}
	}

	/**
	 * Shows the given popup at the bottom centre of the root layout with zero offsets.
	 */
	private void ShowPopupWindow(PopupWindow pop) {
		pop.showAtLocation((View) findViewById(R.id.watch_setting_time),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending refresh message so that handleMessage cannot touch views or models
		// after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		timeJson = null;
	};

	/**
	 * Created during field initialisation, so it runs on the thread that constructs the activity.
	 * It applies loaded records to the model and the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHLIMITCALL:
				LimitCallJson limitCallJson = (LimitCallJson) msg.obj;
				// A reply without a record leaves the defaults in place and redraws nothing.
				if (limitCallJson.getLimit_call() != null) {
					// Later picker edits and the save operate on the server's object from here on.
					timeJson = limitCallJson.getLimit_call();
					watch_tv_boot_time.setText(limitCallJson.getLimit_call()
							.getStartTime());
					watch_tv_shutdown_time.setText(limitCallJson
							.getLimit_call().getEndTime());
					// Must follow the model assignment, because setTimeText reads the repeat date
					// from the field.
					setTimeText();
				}
				break;
			case REFRESHBOOTSHUTDOWN:
				BootShutdownJson bootShutdownJson = (BootShutdownJson) msg.obj;
				if (bootShutdownJson.getBoot_shutdown() != null) {
					bootShutdownTimeJson = bootShutdownJson.getBoot_shutdown();
					watch_tv_boot_time.setText(bootShutdownJson
							.getBoot_shutdown().getBootTime());
					watch_tv_shutdown_time.setText(bootShutdownJson
							.getBoot_shutdown().getShutdownTime());
					setTimeText();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			// Joins the list; for example [1,3,5] becomes "1,3,5," and the trailing comma is cut
			// to give "1,3,5". An empty list leaves "".
			repeatdate = "";// 初始化重复日期
			StringBuffer saveWeek = new StringBuffer();// 给服务端保存的重复时间
			if (list.size() > 0) {
				for (Integer i : list) {
					saveWeek.append(i + ",");
				}
			}
			if (saveWeek.toString().length() > 0) {
				String str = saveWeek.toString();
				repeatdate = str.substring(0, str.length() - 1);
			}
			if (information.equals("limit_call")) {
				timeJson.setRepeatDate(repeatdate);
				// Times are compared as strings; start and end both "08:00" shows the tip and
				// sends nothing.
				if (timeJson.getStartTime().equals(timeJson.getEndTime())) {
					ToastUtil.showTextToast(mContext,
							getString(R.string.watch_limit_time_tip));
				} else {
					addLimitCallTime(timeJson.getStartTime(),
							timeJson.getEndTime(), repeatdate);
				}
			} else if (information.equals("boot_shutdown")) {
				Lug.d("xwj", "保存定时开关机数据timeJson=" + timeJson.toString());
				// The repeat date is copied into the boot model only after the time check passes.
				if (bootShutdownTimeJson.getBootTime().equals(
						bootShutdownTimeJson.getShutdownTime())) {
					ToastUtil.showTextToast(mContext,
							getString(R.string.watch_boot_shutdown_time_tip));
				} else {
					bootShutdownTimeJson.setRepeatDate(repeatdate);
					addBootShutdown(bootShutdownTimeJson);
				}
			}
			break;
		case R.id.back_tv:
			finish();
			break;
		case R.id.watch_tv_workday://工作日
			// Clearing first makes a preset replace the individual picks instead of merging with
			// them; turning the preset off leaves the list empty.
			list.clear();//清空列表中的所有元素
			if (!isWorkDay) {
				isWorkDay = true;
				isEveryDay = false;
				isWeekend = false;

				setBackground(R.drawable.watch_item_default_bg,
						R.drawable.watch_item_select_bg,
						R.drawable.watch_item_default_bg);
				// 设置工作日的时间为选中状态
				setWorkDayItemChecked();
				// i runs from 0 to 4, adding days 1 to 5.
				for (int i = 0; i < 5; i++) {//1-5,5天
					list.add(i + 1);
				}
			} else {
				isWorkDay = false;
				setBackground(R.drawable.watch_item_default_bg,
						R.drawable.watch_item_default_bg,
						R.drawable.watch_item_default_bg);
				// 设置工作日的时间为不选中状态
				setWorkDayItemUnChecked();
			}
			// Runs in both branches because the cleared list no longer holds 6 or 7, while
			// Saturday and Sunday may still be lit from an earlier weekend or everyday choice.
			weekendDayBackground();
			break;
		case R.id.watch_tv_weekend://周末
			list.clear();//清空列表中的所有元素
			if (!isWeekend) {
				isWeekend = true;
				isWorkDay = false;
				isEveryDay = false;
				setBackground(R.drawable.watch_item_default_bg,
						R.drawable.watch_item_default_bg,
						R.drawable.watch_item_select_bg);
				// 设置工作日的时间为不选中状态
				setWorkDayItemUnChecked();
				// 设置周末的时间为选中状态
				setWeekendDayItemChecked();
				// 为星期天和星期六添加数值关联
				list.add(7);
				list.add(6);
			} else {
				isWeekend = false;
				setBackground(R.drawable.watch_item_default_bg,
						R.drawable.watch_item_default_bg,
						R.drawable.watch_item_default_bg);
				// 设置周末日的时间为不选中状态
				setWeekendDayItemUnChecked();
			}
			break;
		case R.id.tv_monday:
			// Single chips only toggle their own number and background; the preset flags and
			// preset backgrounds stay as they were.
			setPeriod(tv_monday, 1);
			break;
		case R.id.tv_tuesday:
			setPeriod(tv_tuesday, 2);
			break;
		case R.id.tv_wednesday:
			setPeriod(tv_wednesday, 3);
			break;
		case R.id.tv_thursday:
			setPeriod(tv_thursday, 4);
			break;
		case R.id.tv_friday:
			setPeriod(tv_friday, 5);
			break;
		case R.id.tv_saturday:
			setPeriod(tv_saturday, 6);
			break;
		case R.id.tv_sunday:
			setPeriod(tv_sunday, 7);
			break;
		// Each row opens its picker; the picker's listener writes the result.
		case R.id.watch_boot_time://打开选择开机时间
			timePickerView.show();
			break;
		case R.id.watch_shutdown_time://打开选择关机时间
			shutDownTimePickerView.show();
			break;
		case R.id.watch_tv_everyday://每天选择
			list.clear();//清空列表中的所有元素
			if (!isEveryDay) {
				isEveryDay = true;
				isWorkDay = false;
				isWeekend = false;

				setBackground(R.drawable.watch_item_select_bg,
						R.drawable.watch_item_default_bg,
						R.drawable.watch_item_default_bg);
				setEverydayItemChecked();
				// i runs from 0 to 6, adding days 1 to 7.
				for (int i = 0; i < 7; i++) {//所有
					list.add(i + 1);
				}

			} else {
				isEveryDay = false;

				setBackground(R.drawable.watch_item_default_bg,
						R.drawable.watch_item_default_bg,
						R.drawable.watch_item_default_bg);
				setEverydayItemUnChecked();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resets only the Saturday and Sunday visuals; the list is untouched.
	 */
	private void weekendDayBackground() {
		tv_saturday.setBackgroundResource(R.drawable.watch_week_default);
		tv_sunday.setBackgroundResource(R.drawable.watch_week_default);
	}

	/**
	 * 设置中间的 每天 工作日周末 的背景色
	 * 
	 * @param everyday_bg
	 * @param workday_bg
	 * @param weekend_bg
	 */
	private void setBackground(int everyday_bg, int workday_bg, int weekend_bg) {
		watch_tv_everyday.setBackgroundResource(everyday_bg);
		watch_tv_workday.setBackgroundResource(workday_bg);
		watch_tv_weekend.setBackgroundResource(weekend_bg);
	}

	/**
	 * Changes the background only; callers keep the list in step themselves.
	 */
	public void setItemChecked(TextView v, int val) {
		v.setBackgroundResource(R.drawable.watch_week_select);
	}

	public void setItemUnChecked(TextView v, int val) {
		v.setBackgroundResource(R.drawable.watch_week_default);

	}

	/**
	 * Visual only; the workday branch of onClick adds 1 to 5 to the list itself.
	 */
	private void setWorkDayItemChecked() {
		setItemChecked(tv_monday, 1);
		setItemChecked(tv_tuesday, 2);
		setItemChecked(tv_wednesday, 3);
		setItemChecked(tv_thursday, 4);
		setItemChecked(tv_friday, 5);
	}

	private void setWeekendDayItemChecked() {
		setItemChecked(tv_saturday, 6);
		setItemChecked(tv_sunday, 7);
	}

	private void setEverydayItemChecked() {
		setWorkDayItemChecked();
		setWeekendDayItemChecked();
	}

	private void setWorkDayItemUnChecked() {
		setItemUnChecked(tv_monday, 1);
		setItemUnChecked(tv_tuesday, 2);
		setItemUnChecked(tv_wednesday, 3);
		setItemUnChecked(tv_thursday, 4);
		setItemUnChecked(tv_friday, 5);
	}

	private void setWeekendDayItemUnChecked() {
		setItemUnChecked(tv_saturday, 6);
		setItemUnChecked(tv_sunday, 7);
	}

	private void setEverydayItemUnChecked() {

		setWorkDayItemUnChecked();
		setWeekendDayItemUnChecked();
	}

	/**
	 * 设置点击每个item的效果 以及功能
	 * 
	 * @param v
	 */
	public void setPeriod(TextView v, int val) {
		boolean result = false;
		if (list.size() > 0) {
			for (Integer i : list) {
				if (i != null && i == val) {
					result = true;
					break;
				}
			}
		}
		if (result) {
			// The Integer cast selects remove(Object), which removes by value. remove(int) would
			// treat val as an index, so for [1,2] and val 2 it would fail.
			list.remove((Integer) val);
			v.setBackgroundResource(R.drawable.watch_week_default);
		} else {
			list.add(val);
			v.setBackgroundResource(R.drawable.watch_week_select);
		}
		// 排序
		Collections.sort(list, new Comparator<Integer>() {
			@Override
			public int compare(Integer arg0, Integer arg1) {
				return arg0.compareTo(arg1);
			}
		});
	}

	/**
	 * 按重复日期设置周几的选中状态
	 */

	String[] wk;

	/**
	 * Reads the repeat date of the active mode's model; null or "" lights no chip.
	 */
	private void setTimeText() {
		if (information.equals("limit_call")) {
			repeatdate = timeJson.getRepeatDate();
		} else if (information.equals("boot_shutdown")) {
			repeatdate = bootShutdownTimeJson.getRepeatDate();
		}
		if (repeatdate != null) {
			sbfWeek = new StringBuffer();
			if (repeatdate.length() > 0) {
				// Each piece is parsed with parseInt, which throws on non-numeric text; numbers
				// outside 1 to 7 are skipped.
				wk = repeatdate.split(",");
				if (wk.length > 0) {
					for (int i = 0; i < wk.length; i++) {
						if (wk[i] != null && !wk[i].isEmpty()
								&& !wk[i].equals("")) {
							int repeat = Integer.parseInt(wk[i]);
							if (repeat == 1) {
								// setPeriod toggles, so a day already in the list, or repeated in
								// the string as in "1,1", ends up deselected.
								setPeriod(tv_monday, 1);
								selectMonday = true;
							} else if (repeat == 2) {
								setPeriod(tv_tuesday, 2);
								selectTuesday = true;
							} else if (repeat == 3) {
								setPeriod(tv_wednesday, 3);
								selectWednesday = true;
							} else if (repeat == 4) {
								setPeriod(tv_thursday, 4);
								selectThursday = true;
							} else if (repeat == 5) {
								setPeriod(tv_friday, 5);
								selectFriday = true;
							} else if (repeat == 6) {
								setPeriod(tv_saturday, 6);
								selectSaturday = true;
							} else if (repeat == 7) {
								setPeriod(tv_sunday, 7);
								selectSunday = true;
							}
						}
					}
				}
				// Counts split pieces, not distinct days. Seven pieces light Everyday whatever
				// they are, and "1,2,3,4,5" lights Workday. Setting the flag makes the next tap on
				// that preset turn it off.
				if (wk.length == 7) {
					isEveryDay = true;
					watch_tv_everyday
							.setBackgroundResource(R.drawable.watch_item_select_bg);
				} else if (wk.length == 5 && selectMonday && selectTuesday
						&& selectWednesday && selectThursday && selectFriday) {
					isWorkDay = true;
					watch_tv_workday
							.setBackgroundResource(R.drawable.watch_item_select_bg);
				} else if (wk.length == 2 && selectSaturday && selectSunday) {
					isWeekend = true;
					watch_tv_weekend
							.setBackgroundResource(R.drawable.watch_item_select_bg);
				}
			}
		}
	}

}
