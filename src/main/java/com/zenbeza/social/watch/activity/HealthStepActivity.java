/*
 * Shows step count, distance and calories for one watch device, either for today or for a day the
 * user picks. Live figures arrive as an ACTION_STEP broadcast, which MyBroadcastReceiver passes to
 * the handler as GETSTEPS. A past day's figures come from a Volley request in getHistorySteps,
 * whose reply reaches the handler as GETHISTORYSTEPS. The previous and next buttons and the
 * Caldroid calendar all move mCalendar, then set mDate and startTime before fetching that day.
 * Distance is stepDistance (worked out once from the device's height) times the step count.
 */
package com.zenbeza.social.watch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragmentActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.sport.util.StepDataConverterUtil;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.calendar.CaldroidFragment;
import com.zenbeza.social.views.calendar.CaldroidListener;
import com.zenbeza.social.watch.json.DeviceListJson;
import com.zenbeza.social.watch.json.ErrorJson;
import com.zenbeza.social.watch.json.HistoryStepsDataJson;
import com.zenbeza.social.watch.json.OneDayStepJson;
import com.zenbeza.social.watch.json.StepJson;
import com.zenbeza.social.watch.utils.HttpDataUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 健康计步界面.
 */
public class HealthStepActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Device passed in through the "selectDeviceBean" intent extra; may be null, in which case no
     * request is sent and stepDistance stays 0.
     */
    public DeviceListJson.DeviceBean selectDeviceBean;
    /**
     * Action the receiver filters on; the broadcast must carry a serializable StepJson under the
     * "StepJson" extra.
     */
    public static final String ACTION_STEP = "action.watch.device.steps";
    private static final int GETSTEPS = 0;
    private static final int GETHISTORYSTEPS = 1;
    private String Tag = HealthStepActivity.class.getSimpleName();
    private TextView tv_calendar_pref; //前一天
    private TextView tv_select_calendar; //当前日期
    private TextView tv_calendar_next; //下一天
    private TextView tv_steps; //步数
    private TextView tv_distance;//公里
    private TextView tv_calories;// 大卡
    private String startTime;//选中日期
    private String endTime;//选中日期23点59分
    private MyBroadcastReceiver myBroadcastReceiver;
    private int count;
    private String selectTime;
    private ImageView iv_show_calendar;
    private CaldroidFragment caldroidFragment;
    private double mileage;
    private String eqid;
    private LinearLayout ll_watch_step_calendar;
    private TitleView titleView;
    /**
     * Last shown step count as a string; both handler branches overwrite it and parse it back with
     * Double.valueOf to get distance.
     */
    private String stepNumber = "0";
    private String mileage_val = "0";
    private String height = "";
    /**
     * Distance per step from StepDataConverterUtil; stays 0 when no height is known, so distance
     * then always shows "0".
     */
    private double stepDistance = 0;
    /**
     * Selected day from DateToString, including its trailing space; the history branch matches
     * records against it, and it stays null until the user first changes the day.
     */
    private String mDate;

    /**
     * "0.##" keeps at most two decimals and drops trailing zeros, so 617.5 shows as "617.5" and
     * 650.0 as "650".
     */
    DecimalFormat df = new DecimalFormat("0.##");//数字格式化，取2位

    /**
     * Created on the main thread with the default constructor, so messages from the receiver and
     * the Volley listener are handled there, where the TextViews may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Live figures from the ACTION_STEP broadcast, shown only while today is selected.
                case GETSTEPS:
                    // Compares the selected day with the current day; on any other day the live
                    // update is dropped and stepNumber is left as it was.
                    if (!StringUtil.formatCurrDate(mCalendar.getTime()).equals(StringUtil.formatCurrDate("yyyyMMdd"))) {
                        break;
                    }
                    StepJson stepJson = (StepJson) msg.obj;
                    stepNumber = Integer.toString(stepJson.getSteps());
                    tv_steps.setText(stepNumber);
                    // For example, stepDistance 0.5 and 1235 steps give 617.5, shown as "617.5".
                    mileage = stepDistance * Double.valueOf(stepNumber);
                    mileage_val = df.format(mileage);
                    tv_distance.setText(mileage_val);
                    tv_calories.setText(Integer.toString(stepJson.getCal()));
                    Lug.d("stepdbg", "接收到步数");
                    break;

                case GETHISTORYSTEPS: //解析历史步数
                    HistoryStepsDataJson historyStepsDataJson = (HistoryStepsDataJson) msg.obj;
                    OneDayStepJson model;
                    if (historyStepsDataJson != null) {
                        Lug.d(Tag, "historyStepsDataJson=" + historyStepsDataJson.toString());
                        // A missing track list or a zero count falls to the else branch, which
                        // clears the screen to zeros.
                        if (historyStepsDataJson.getTrack() != null && historyStepsDataJson.getCount() != 0) {
                            count = historyStepsDataJson.getCount();
                            if (historyStepsDataJson.getTrack() != null && count > 0) {

                                // Walks count entries by index; every matching record overwrites
                                // the figures, so the last match in the list is the one shown.
                                for (int i = 0; i < count; i++) {
                                    model = historyStepsDataJson.getTrack().get(i);
                                    //只取与选中日期匹配的记录
                                    if (model.getStime().contains(mDate)) {
                                        Lug.d("stepdbg", "model.getSteps()=" + model.getSteps());
                                        // A match needs the day followed by a space inside stime,
                                        // because mDate ends with the space that DateToString
                                        // adds.
                                        stepNumber = model.getSteps();
                                        tv_steps.setText(stepNumber);
                                        tv_calories.setText(model.getCal());
                                        mileage = stepDistance * Double.valueOf(stepNumber);
                                        mileage_val = df.format(mileage);
                                        tv_distance.setText(mileage_val);
                                    }
                                }
                            }
                        } else {
                            // 这一天没有步数
                            tv_steps.setText("0");
                            tv_calories.setText("0");
                            tv_distance.setText("0");
                            // Returning here skips super.handleMessage, which the other cases
                            // reach through break.
                            return;
                        }
                    }
                    break;

                default:
                    break;
            }


            super.handleMessage(msg);
        }
    };

    /**
     * 日历控件
     */
    private FragmentManager fragmentManager;
    /**
     * The day currently selected; both handler cases, the date buttons and the calendar listener
     * read or move it, and initToDay must set it before any of them runs.
     */
    Calendar mCalendar;
    /**
     * 當前選中的btn
     */
    private int mCurrentViewID = 0;
    private int oldCurrentViewID = 0;
    /**
     * 當前時間
     */
    private String toDay = null;

    private long currentDate;
    SimpleDateFormat sdf;

    FragmentTransaction transaction;
    Date startDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The receiver is registered before the views exist, which works because its messages are
        // only handled once onCreate has returned to the main looper.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.watch_health_step_activity);
        selectDeviceBean = (DeviceListJson.DeviceBean) getIntent().getSerializableExtra("selectDeviceBean");
        initBroadcastReceiver();
        initView();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.health_step_title);
        titleView.setBackBtnText(getString(R.string.watch_health_step));
        titleView.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.watch_praise));
        tv_calendar_pref = (TextView) findViewById(R.id.tv_calendar_pref);
        tv_select_calendar = (TextView) findViewById(R.id.tv_select_calendar);
        tv_calendar_next = (TextView) findViewById(R.id.tv_calendar_next);
        tv_steps = (TextView) findViewById(R.id.tv_steps);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_calories = (TextView) findViewById(R.id.tv_calories);
        iv_show_calendar = (ImageView) findViewById(R.id.iv_show_calendar);
        ll_watch_step_calendar = (LinearLayout) findViewById(R.id.ll_watch_step_calendar);

        titleView.setLeftBtnListener(this);
        titleView.setRightBtnListener(this);
        tv_calendar_pref.setOnClickListener(this);
        tv_select_calendar.setOnClickListener(this);
        tv_calendar_next.setOnClickListener(this);
        iv_show_calendar.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        caldroidFragment = new CaldroidFragment();
        transaction.replace(R.id.ll_watch_step_calendar, caldroidFragment);
        transaction.commit();//初始化日历控件。

        // initToDay has to come before initCaleader, since the calendar listener moves mCalendar.
        initToDay();
        initCaleader();
        Calendar now = Calendar.getInstance();
        startDate = now.getTime();
        startTime = DateTimeUtil.convertStrByDate(startDate, "yyyy-MM-dd");
        tv_select_calendar.setText(startTime);

        // Run before getCurrentDaySteps, so stepDistance is ready when live steps start to arrive.
        initStepDistance();

        if (selectDeviceBean != null) {
            getCurrentDaySteps();
        }

    }


    /**
     * 初始化广播接收
     */
    private void initBroadcastReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_STEP);
        myBroadcastReceiver = new MyBroadcastReceiver();
        registerReceiver(myBroadcastReceiver, filter);

    }

    /**
     * 根据身高计算步长
     */
    private void initStepDistance() {
        // Needs a non-empty height; otherwise stepDistance stays 0.
        if (selectDeviceBean != null && selectDeviceBean.height != null && !selectDeviceBean.height.isEmpty()) {

            // Strips a "cm" suffix, so "170cm" becomes 170; a value that still isn't a number,
            // such as "1.7m", makes Float.parseFloat throw NumberFormatException.
            if (selectDeviceBean.height.contains("cm")) {
                height = selectDeviceBean.height.replace("cm", "");
            } else {
                height = selectDeviceBean.height;
            }
            if (!height.isEmpty()) {
                stepDistance = StepDataConverterUtil.getStepDistanceByHeight(Float.parseFloat(height), 1);
            }
        }

    }

    //获得当天的当前步数
    private void getCurrentDaySteps() {
        // Adds no request when HttpDataUtil returns an empty string.
        String parmasString = HttpDataUtil.getHttpHeaderEqid(selectDeviceBean.eqid);
        if (!parmasString.equals("")) {
            String Url = "http://web.sns.example/f32sns/single_data?" + parmasString;
            Lug.d(Tag, "CountSteps Url===" + Url);
            GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(Request.Method.GET, Url, ErrorJson.class, null, new Response.Listener<ErrorJson>() {
                @Override
                public void onResponse(ErrorJson errorJson) {
                    // The reply is only logged; nothing on screen changes here.
                    if (errorJson.getError() == 0) {
                        Lug.d(Tag, "请求成功");
                    } else {
                        Lug.d(Tag, "请求失败");
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            // Volley DefaultRetryPolicy with a 10-second timeout, zero retries and a backoff
            // multiplier of 1.0, so a slow reply fails once with no second try.
            gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
            SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
        }
    }

    private void getHistorySteps(String selectTime) {
        if (selectDeviceBean != null) {
            // The same day goes in as both start and end, so one day is asked for; callers pass a
            // yyyy-MM-dd startTime.
            String parmasString = HttpDataUtil.getHttpHeaderEqidAndDatas(selectDeviceBean.eqid, selectTime, selectTime);
            if (!parmasString.equals("")) {
                String Url = "http://f32hist.sns.example/sport.php?" + parmasString;
                Lug.d(Tag, "HistorySteps Url===" + Url);
                GsonRequest<HistoryStepsDataJson> gsonRequest = new GsonRequest<HistoryStepsDataJson>(Request.Method.GET, Url, HistoryStepsDataJson.class, null, new Response.Listener<HistoryStepsDataJson>() {
                    @Override
                    public void onResponse(HistoryStepsDataJson historyStepsDataJson) {
                        // Only error code 0 is handed to the handler; any other code is logged and
                        // the figures from the previous day stay on screen.
                        if (historyStepsDataJson.getError() == 0) {
                            Lug.d(Tag, "历史步数请求成功");
                            Message msg = handler.obtainMessage();
                            msg.what = GETHISTORYSTEPS;
                            msg.obj = historyStepsDataJson;
                            handler.sendMessage(msg);
                        } else {
                            Lug.d(Tag, "历史步数请求失败");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network or parse failure sets all three figures to zero, so no
                        // previous day's numbers are left showing.
                        tv_steps.setText("0");
                        tv_calories.setText("0");
                        tv_distance.setText("0");
                    }
                });
                gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
                SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
            }
        }
    }

    //为当天的步数加赞
    private void AddPrise() {
        // Sends a like for the device's day, using the same eqid parameters as getCurrentDaySteps.
        if (selectDeviceBean != null) {

            String parmasString = HttpDataUtil.getHttpHeaderEqid(selectDeviceBean.eqid);
            if (!parmasString.equals("")) {
                String Url = "http://web.sns.example/f32sns/good?" + parmasString;
                Lug.d(Tag, "CountSteps Url===" + Url);
                GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(Request.Method.GET, Url, ErrorJson.class, null, new Response.Listener<ErrorJson>() {
                    @Override
                    public void onResponse(ErrorJson errorJson) {
                        // Every parsed reply shows the watch_add_praise_sucess toast, whatever its
                        // error code; a network error shows nothing.
                        if (errorJson.getError() == 0) {
                            ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_add_praise_sucess));
                        } else {
                            ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_add_praise_sucess));
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
                gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
                SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver so no broadcast arrives for a destroyed activity.
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
        // Drops queued GETSTEPS or GETHISTORYSTEPS messages so none reach the TextViews after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
                AddPrise();
                break;
            case R.id.back_tv:
                finish();
                break;
            case R.id.tv_calendar_pref:
                // Going back has no lower limit; each tap moves one day and fetches it.
                mCalendar.add(Calendar.DAY_OF_MONTH, -1);
                tv_select_calendar.setText(DateToString(mCalendar.getTime()));
                mDate = DateToString(mCalendar.getTime());
                startTime = DateTimeUtil.convertStrByDate(mCalendar.getTime(), "yyyy-MM-dd");
                endTime = DateTimeUtil.convertStrByDate(mCalendar.getTime(), "yyyy-MM-dd 23:59");

                // endTime is set above, but only startTime goes into the request.
                getHistorySteps(startTime);
                break;
            case R.id.tv_select_calendar:
                showAndHideCalendarView();
                break;
            case R.id.iv_show_calendar:
                showAndHideCalendarView();
                break;
            case R.id.tv_calendar_next:
                // 获取点击的选择时间
                int clickDate = Integer.parseInt(StringUtil.formatCurrDate(mCalendar.getTime()));
                // 当前时间
                int currDate = Integer.parseInt(StringUtil.formatCurrDate("yyyyMMdd"));
                // 已是当天则不能再往后
                if (clickDate == currDate) {
                    ToastUtil.showTextToast(mContext, getString(R.string.str_gt_current_date));
                    break;
                }
                // Reached only when the selected day is not today; at today the toast above shows
                // and nothing moves.
                mCalendar.add(Calendar.DAY_OF_MONTH, 1);
                mDate = DateToString(mCalendar.getTime());
                tv_select_calendar.setText(DateToString(mCalendar.getTime()));
                startTime = DateTimeUtil.convertStrByDate(mCalendar.getTime(), "yyyy-MM-dd");
                endTime = DateTimeUtil.convertStrByDate(mCalendar.getTime(), "yyyy-MM-dd 23:59");
                getHistorySteps(startTime);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the calendar container, then picks the icon from the new state: visible shows
     * watch_hide_calendar, gone shows watch_show_calendar.
     */
    private void showAndHideCalendarView() {
        ll_watch_step_calendar.setVisibility(ll_watch_step_calendar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (ll_watch_step_calendar.getVisibility() == View.VISIBLE) {
            iv_show_calendar.setImageResource(R.drawable.watch_hide_calendar);
        } else {
            iv_show_calendar.setImageResource(R.drawable.watch_show_calendar);
        }
    }

    /**
     * 广播接受者实现类
     */
    private class MyBroadcastReceiver extends
            BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Checks the action again even though the filter holds only ACTION_STEP.
            if (intent.getAction().equals(
                    ACTION_STEP)) {

                Lug.d("stepdbg", ".....计步接收数据成功...");

                // The StepJson is handed to the handler, whose GETSTEPS case reads it; this
                // receiver itself changes no views.
                final StepJson stepJson = (StepJson) intent.getSerializableExtra("StepJson");
                Message msg = handler.obtainMessage();
                msg.what = GETSTEPS;
                msg.obj = stepJson;
                handler.sendMessage(msg);
            }
        }
    }

    // 从System中获取该星期
    private String getDayWeek() {
        // Reads the system's current day, not mCalendar; Calendar.DAY_OF_WEEK runs from 1 for
        // Sunday to 7 for Saturday, and each value maps to one string resource.
        String mWeek = String.valueOf(Calendar.getInstance().get(
                Calendar.DAY_OF_WEEK));
        if ("1".equals(mWeek)) {
            mWeek = this.getString(R.string.sunday);
        } else if ("2".equals(mWeek)) {
            mWeek = this.getString(R.string.monday);
        } else if ("3".equals(mWeek)) {
            mWeek = this.getString(R.string.tuesday);
        } else if ("4".equals(mWeek)) {
            mWeek = this.getString(R.string.wednesday);
        } else if ("5".equals(mWeek)) {
            mWeek = this.getString(R.string.thursday);
        } else if ("6".equals(mWeek)) {
            mWeek = this.getString(R.string.friday);
        } else if ("7".equals(mWeek)) {
            mWeek = this.getString(R.string.saturday);
        }
        return mWeek;
    }

    /**
     * Sets mCalendar and currentDate to now and formats toDay as yyyy-MM-dd with sdf.
     */
    public void initToDay() {
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        currentDate = mCalendar.getTimeInMillis();
        mCurrentViewID = 10000;
        oldCurrentViewID = 10000;

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        toDay = sdf.format(currentDate);
    }

    /**
     * Sets up the Caldroid fragment on the current month and registers the listener that drives
     * day selection.
     */
    private void initCaleader() {
        // Setup arguments
        Bundle args = new Bundle();

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added; onChangeMonth subtracts it again.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putBoolean("enableSwipe", true);
        args.putBoolean("sixWeeksInCalendar", true);
        caldroidFragment.setArguments(args);

        // Attach to the activity
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(R.id.ll_watch_step_calendar, caldroidFragment);
        fragmentTransaction.commit();

        // Setup listener
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // A picked date becomes the selected day, and the same fields are set as for the
                // previous and next buttons.
                mCalendar.setTime(date);
                currentDate = mCalendar.getTimeInMillis();
                startTime = DateTimeUtil.convertStrByDate(date, "yyyy-MM-dd");
                endTime = DateTimeUtil.convertStrByDate(date, "yyyy-MM-dd 23:59");
                tv_select_calendar.setText(DateToString(mCalendar.getTime()));
                mDate = DateToString(mCalendar.getTime());

                // The picker is visible whenever a date is picked, so this toggle hides it.
                showAndHideCalendarView();
                getHistorySteps(startTime);
            }

            @Override
            public void onChangeMonth(int month, int year) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // Epoch seconds at 00:00:00 on the first of the month; the milliseconds are not
                // reset, and dividing by 1000 drops them.
                long monthStart = calendar.getTimeInMillis() / 1000;

                // getActualMaximum gives the last day of that month, for example 29 for February
                // in a leap year.
                calendar.set(Calendar.DAY_OF_MONTH,
                        calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                long monthEnd = calendar.getTimeInMillis() / 1000;
            }

            @Override
            public void onLongClickDate(Date date, View view) {
                return;
            }

            @Override
            public void onCaldroidViewCreated() {
            }
        };

        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);

    }

    public String DateToString(Date date) {
        // The pattern ends in a space; the label shows it, and history matching relies on it
        // through mDate.
        String clickDay = StringUtil.formatCurrDate(date, "yyyy-MM-dd ");
        return clickDay;
    }


}
