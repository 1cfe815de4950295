/*
 * Loads a watch's alarm from a web service, lets the user edit its time and repeat weekdays, and
 * saves it back. onCreate creates a ClockJson, then initView wires the click listeners, sets a
 * default time and starts getClockList. A successful reply goes through handler, which swaps in
 * the returned clock and calls setTimeText to mark the saved weekdays through setPeriod. Taps
 * toggle weekday numbers in list, and the everyday, workday and weekend presets replace it. The
 * save button joins list into clockJson's repeat string and calls addClock, which closes the
 * screen once the server accepts it.
 */
package com.zenbeza.social.watch.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.pickerview.TimePickerView;
import com.zenbeza.social.watch.json.ClockJson;
import com.zenbeza.social.watch.json.ErrorJson;
import com.zenbeza.social.watch.json.ReturnClockJson;
import com.zenbeza.social.watch.utils.HttpDataUtil;
import com.zenbeza.social.watch.utils.LanguageUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SettingAlarmActivity extends BaseActivity implements View.OnClickListener
{

	private String Tag = SettingAlarmActivity.class.getSimpleName();

	private TitleView titleView;

	private RelativeLayout watch_alarm_time;

	private TextView watch_tv_alarm_time;

	private TextView tv_monday;

	private TextView tv_tuesday;

	private TextView tv_wednesday;

	private TextView tv_thursday;

	private TextView tv_friday;

	private TextView tv_saturday;

	private TextView tv_sunday;

	private TextView watch_tv_everyday;

	private TextView watch_tv_workday;

	private TextView watch_tv_weekend;

	private TimePickerView timePickerView;

	/**
	 * Selected weekday numbers, from 1 for Monday to 7 for Sunday, which the save button joins
	 * into a string. setPeriod sorts it ascending after each toggle, but the weekend preset adds 7
	 * before 6 and leaves that order.
	 */
	private List<Integer> list = new LinkedList<Integer>();

	/**
	 * Preset flags: onClick tests one to choose between switching that preset on or off, and
	 * setTimeText sets one from a loaded clock. Single-day taps through setPeriod do not change
	 * them.
	 */
	private Boolean isEveryDay = false;

	private Boolean isWorkDay = false;

	private Boolean isWeekend = false;

	/**
	 * In the shown code these are only set to true, by setTimeText, which reads them to tell a
	 * Monday-to-Friday or Saturday-and-Sunday string apart from other strings of the same length.
	 */
	private Boolean selectMonday = false;

	private Boolean selectTuesday = false;

	private Boolean selectWednesday = false;

	private Boolean selectThursday = false;

	private Boolean selectFriday = false;

	private Boolean selectSaturday = false;

	private Boolean selectSunday = false;

	String[] wk;

	/**
	 * Comma-separated day numbers: built from list on save, and overwritten by setTimeText with
	 * the loaded clock's value.
	 */
	private String repeatdate = "";

	private ClockJson clockJson;

	private String fileName;

	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_setting_alarm_activity);
		// Created before initView because initView sets its default time and the picker callback
		// writes into it. A successful query later replaces the whole object.
		clockJson = new ClockJson();
		initView();
	}

	private void initView()
	{
		titleView = (TitleView) findViewById(R.id.watch_setting_alarm_title);
		titleView.setBackBtnText(getResources().getString(R.string.watch_alarm));
		titleView.setRightBtnText(getResources().getString(R.string.watch_save));
		watch_alarm_time = (RelativeLayout) findViewById(R.id.watch_alarm_time);
		watch_tv_alarm_time = (TextView) findViewById(R.id.watch_tv_alarm_time);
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

		titleView.setLeftBtnListener(this);
		titleView.setRightBtnListener(this);
		watch_alarm_time.setOnClickListener(this);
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

		// This time is sent if neither a loaded clock nor the picker sets one; the label is not
		// updated here.
		clockJson.setTime("18:00");
		
		getClockList();

		timePickerView = new TimePickerView(mContext, TimePickerView.Type.HOURS_MINS);
		// The picker opens at the current time, not at the time held in clockJson.
		timePickerView.setTime(new Date());
		timePickerView.setCyclic(false);
		timePickerView.setCancelable(true);
		// 时间选择后回调
		timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener()
		{

			@Override
			public void onTimeSelect(Date date)
			{
				// 24-hour two-digit format, so 7:05 pm becomes "19:05". The value is stored in
				// clockJson, and addClock sends it from there.
				time = new SimpleDateFormat("HH:mm").format(date);
				watch_tv_alarm_time.setText(time);
				clockJson.setTime(time);
			}
		});
	}

	private void ShowPopupWindow(PopupWindow pop)
	{
		pop.showAtLocation((View) findViewById(R.id.watch_setting_alarm_time), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void getClockList()
	{
		// With no selected device, or an empty query string from HttpDataUtil, no request is sent
		// and the defaults stay.
		if (application.selectDeviceBean != null)
		{
			String parmasString = HttpDataUtil.getHttpHeaderEqid(application.selectDeviceBean.eqid);
			if (!parmasString.equals(""))
			{
				String Url = "http://web.sns.vendor.example/f32sns/query_clock";
				String mUrl = Url + "?" + parmasString;
				Lug.d(Tag, "QueryClock Url===" + mUrl);
				GsonRequest<ReturnClockJson> gsonRequest = new GsonRequest<ReturnClockJson>(Request.Method.GET, mUrl, ReturnClockJson.class, null, new Response.Listener<ReturnClockJson>()
				{

					@Override
					public void onResponse(ReturnClockJson returnClockJson)
					{
						// An error code of 0 means success. The reply is posted to handler, which
						// applies it to clockJson and the views.
						if (returnClockJson.getError() == 0)
						{
							Message msg = handler.obtainMessage();
							msg.what = REFRESHALARM;
							msg.obj = returnClockJson;
							handler.sendMessage(msg);
							ToastUtil.showTextToast(mContext, getString(R.string.watch_get_alarm_sucess));
						}
						else
						{
							ToastUtil.showTextToast(mContext, getString(R.string.watch_get_alarm_false));
						}
					}
				}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError volleyError)
					{
						ToastUtil.showTextToast(mContext, getString(R.string.watch_get_alarm_false));
					}
				});
				// 10-second timeout, zero retries and a backoff multiplier of 1.0, so each query
				// is tried once.
				gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
				SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
			}
		}
	}

	private void addClock()
	{
		if (application.selectDeviceBean != null)
		{
			// The new clock goes out as GET query parameters: user id, locale, device id, time,
			// repeat string and a fresh random token.
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
			paramsMap.put("locale", LanguageUtil.getLocale());
			paramsMap.put("eqid", application.selectDeviceBean.eqid);
			paramsMap.put("time", clockJson.getTime());
			paramsMap.put("repeatDate", clockJson.getRepeatDate());
			String token = HttpContent.createRandomToken();
			paramsMap.put("token", token);
			String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
			String Url = "http://web.sns.vendor.example/f32sns/clock";
			String mUrl = Url + "?" + parmasString;
			Lug.d(Tag, "add clock Url===" + mUrl);
			GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(Request.Method.GET, mUrl, ErrorJson.class, null, new Response.Listener<ErrorJson>()
			{

				@Override
				public void onResponse(ErrorJson errorJson)
				{
					if (errorJson.getError() == 0)
					{
						// The screen closes only when the server returns error 0; on any other
						// code or a network error it stays open with a toast, so the user can
						// press save again.
						finish();
						ToastUtil.showTextToast(mContext, getString(R.string.watch_set_alarm_sucess));
					}
					else
					{
						ToastUtil.showTextToast(mContext, getString(R.string.watch_set_alarm_false));
					}
				}
			}, new Response.ErrorListener()
			{

				@Override
				public void onErrorResponse(VolleyError volleyError)
				{
					ToastUtil.showTextToast(mContext, getString(R.string.watch_set_alarm_false));
				}
			});
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops any pending REFRESHALARM message, so a late reply does not update the views of a
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}

	private static final int REFRESHALARM = 0;

	/**
	 * Built as a field of the activity on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler()
	{

		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case REFRESHALARM:
					ReturnClockJson returnClockJson = (ReturnClockJson) msg.obj;
					// A null clock keeps the defaults. Otherwise the whole object is replaced, so
					// a later save sends the loaded time and repeat string unless the user edits
					// them.
					if (returnClockJson.getClock() != null)
					{
						clockJson = returnClockJson.getClock();
						watch_tv_alarm_time.setText(clockJson.getTime());
						// Must follow the assignment above, because setTimeText reads the repeat
						// string from clockJson.
						setTimeText();
					}
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.right_tv:
				// Joins the days with a trailing comma and then drops the last character. For
				// example, list [1,3,5] gives "1,3,5," and then "1,3,5". An empty list sends "",
				// with no repeat days.
				repeatdate = "";
				StringBuffer saveWeek = new StringBuffer();
				if (list.size() > 0)
				{
					for (Integer i : list)
					{
						saveWeek.append(i + ",");
					}
				}
				if (saveWeek.toString().length() > 0)
				{
					String s = saveWeek.toString();
					repeatdate = s.substring(0, s.length() - 1);
				}
				clockJson.setRepeatDate(repeatdate);
				addClock();
				break;

			case R.id.back_tv:
				finish();
				break;

			case R.id.tv_monday:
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

			case R.id.watch_alarm_time:
				timePickerView.show();
				break;

			case R.id.watch_tv_everyday:
				// Each preset clears list first, so it replaces single-day picks. Switching a
				// preset off leaves list empty.
				list.clear();
				if (!isEveryDay)
				{
					isEveryDay = true;
					isWorkDay = false;
					isWeekend = false;
					setBackground(R.drawable.watch_item_select_bg, R.drawable.watch_item_default_bg, R.drawable.watch_item_default_bg);
					setEverydayItemChecked();
					for (int i = 0; i < 7; i++)
					{
						list.add(i + 1);
					}
				}
				else
				{
					isEveryDay = false;
					setBackground(R.drawable.watch_item_default_bg, R.drawable.watch_item_default_bg, R.drawable.watch_item_default_bg);
					setEverydayItemUnChecked();
				}
				break;

			case R.id.watch_tv_workday:
				list.clear();
				if (!isWorkDay)
				{
					isWorkDay = true;
					isEveryDay = false;
					isWeekend = false;
					setBackground(R.drawable.watch_item_default_bg, R.drawable.watch_item_select_bg, R.drawable.watch_item_default_bg);
					setWorkDayItemChecked();
					for (int i = 0; i < 5; i++)
					{
						list.add(i + 1);
					}
				}
				else
				{
					isWorkDay = false;
					setBackground(R.drawable.watch_item_default_bg, R.drawable.watch_item_default_bg, R.drawable.watch_item_default_bg);
					setWorkDayItemUnChecked();
				}
				// Runs in both branches and resets the Saturday and Sunday cells, which are never
				// part of the workday selection.
				weekendDayBackground();
				break;

			case R.id.watch_tv_weekend:
				list.clear();
				if (!isWeekend)
				{
					isWeekend = true;
					isWorkDay = false;
					isEveryDay = false;
					setBackground(R.drawable.watch_item_default_bg, R.drawable.watch_item_default_bg, R.drawable.watch_item_select_bg);
					// Resets the Monday to Friday cells, because list was just cleared and now
					// holds only the weekend days.
					setWorkDayItemUnChecked();
					setWeekendDayItemChecked();
					// Added as 7 then 6, so saving right away sends "7,6". A later single-day tap
					// re-sorts the list.
					list.add(7);
					list.add(6);
				}
				else
				{
					isWeekend = false;
					setBackground(R.drawable.watch_item_default_bg, R.drawable.watch_item_default_bg, R.drawable.watch_item_default_bg);
					setWeekendDayItemUnChecked();
				}
				break;
		}
	}

	/**
	 * 周六周日背景
	 */
	private void weekendDayBackground()
	{
		tv_saturday.setBackgroundResource(R.drawable.watch_week_default);
		tv_sunday.setBackgroundResource(R.drawable.watch_week_default);
	}

	private void setBackground(int everyday_bg, int workday_bg, int weekend_bg)
	{
		watch_tv_everyday.setBackgroundResource(everyday_bg);
		watch_tv_workday.setBackgroundResource(workday_bg);
		watch_tv_weekend.setBackgroundResource(weekend_bg);
	}

	public void setItemChecked(TextView v, int val)
	{
		v.setBackgroundResource(R.drawable.watch_week_select);
	}

	public void setItemUnChecked(TextView v, int val)
	{
		v.setBackgroundResource(R.drawable.watch_week_default);
	}

	private void setWorkDayItemChecked()
	{
		setItemChecked(tv_monday, 1);
		setItemChecked(tv_tuesday, 2);
		setItemChecked(tv_wednesday, 3);
		setItemChecked(tv_thursday, 4);
		setItemChecked(tv_friday, 5);
	}

	private void setWeekendDayItemChecked()
	{
		setItemChecked(tv_saturday, 6);
		setItemChecked(tv_sunday, 7);
	}

	private void setEverydayItemChecked()
	{
		setWorkDayItemChecked();
		setWeekendDayItemChecked();
	}

	private void setWorkDayItemUnChecked()
	{
		setItemUnChecked(tv_monday, 1);
		setItemUnChecked(tv_tuesday, 2);
		setItemUnChecked(tv_wednesday, 3);
		setItemUnChecked(tv_thursday, 4);
		setItemUnChecked(tv_friday, 5);
	}

	private void setWeekendDayItemUnChecked()
	{
		setItemUnChecked(tv_saturday, 6);
		setItemUnChecked(tv_sunday, 7);
	}

	private void setEverydayItemUnChecked()
	{
		setWorkDayItemUnChecked();
		setWeekendDayItemUnChecked();
	}

	/**
	 * Toggles one weekday: if val is in list it is removed and the cell shows the default
	 * background; otherwise it is added and the cell shows the selected one. The list is then
	 * sorted. For example, [1,5] with val 3 becomes [1,3,5], and val 5 then gives [1,3].
	 */
	public void setPeriod(TextView v, int val)
	{
		boolean result = false;
		if (list.size() > 0)
		{
			for (Integer i : list)
			{
				if (i != null && i == val)
				{
					result = true;
					break;
				}
			}
		}
		if (result)
		{
			// The cast selects remove(Object), which removes the value; passing an int would
			// remove by index instead.
			list.remove((Integer) val);
			v.setBackgroundResource(R.drawable.watch_week_default);
		}
		else
		{
			list.add(val);
			v.setBackgroundResource(R.drawable.watch_week_select);
		}
		Collections.sort(list, new Comparator<Integer>()
		{

			public int compare(Integer arg0, Integer arg1)
			{
				return arg0.compareTo(arg1);
			}
		});
	}

	private StringBuffer sbfWeek;

	/**
	 * Applies a loaded repeat string to the views. Each piece from 1 to 7 toggles its day through
	 * setPeriod, relative to whatever list already holds, so a repeated number switches that day
	 * off again. Other numbers are ignored, and a non-numeric piece makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private void setTimeText()
	{
		repeatdate = clockJson.getRepeatDate();
		if (repeatdate != null)
		{
			sbfWeek = new StringBuffer();
			if (repeatdate.length() > 0)
			{
				wk = repeatdate.split(",");
				if (wk.length > 0)
				{
					for (int i = 0; i < wk.length; i++)
					{
						if (wk[i] != null && !wk[i].isEmpty() && !wk[i].equals(""))
						{
							int repeat = Integer.parseInt(wk[i]);
							if (repeat == 1)
							{
								setPeriod(tv_monday, 1);
								selectMonday = true;
							}
							else if (repeat == 2)
							{
								setPeriod(tv_tuesday, 2);
								selectTuesday = true;
							}
							else if (repeat == 3)
							{
								setPeriod(tv_wednesday, 3);
								selectWednesday = true;
							}
							else if (repeat == 4)
							{
								setPeriod(tv_thursday, 4);
								selectThursday = true;
							}
							else if (repeat == 5)
							{
								setPeriod(tv_friday, 5);
								selectFriday = true;
							}
							else if (repeat == 6)
							{
								setPeriod(tv_saturday, 6);
								selectSaturday = true;
							}
							else if (repeat == 7)
							{
								setPeriod(tv_sunday, 7);
								selectSunday = true;
							}
						}
					}
				}
				// The preset highlight is chosen by the piece count and the day flags. Any seven
				// pieces mark everyday. "1,2,3,4,5" has five pieces with Monday to Friday all
				// flagged, so it marks workday. "6,7" marks weekend. Any other string marks no
				// preset.
				if (wk.length == 7)
				{
					isEveryDay = true;
					watch_tv_everyday.setBackgroundResource(R.drawable.watch_item_select_bg);
				}
				else if (wk.length == 5 && selectMonday && selectTuesday && selectWednesday && selectThursday && selectFriday)
				{
					isWorkDay = true;
					watch_tv_workday.setBackgroundResource(R.drawable.watch_item_select_bg);
				}
				else if (wk.length == 2 && selectSaturday && selectSunday)
				{
					isWeekend = true;
					watch_tv_weekend.setBackgroundResource(R.drawable.watch_item_select_bg);
				}
			}
		}
	}
}
