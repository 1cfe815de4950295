/*
 * Drives the home screen of a bound wearable, showing steps, distance, health score, ranking,
 * sleep, heart rate, blood oxygen and temperature, and runs the pull-to-refresh sync with the
 * device. A pull checks Bluetooth, then a bound device, then the connection, and starts a chain in
 * which the connection listener's finish callbacks hand off from steps to sleep, heart rate, blood
 * oxygen and temperature. Any module that the device product's flags disable is skipped, and the
 * chain ends the refresh with 0 on success or 1 on failure. Each finished stage posts an upload
 * runnable to a private HandlerThread, which converts device records, stores some locally and hops
 * back to the UI thread to redraw. Helper results arriving as broadcasts are parsed into the score
 * ring, ranking text, sleep graph and heart-rate chart. onAttach sets up the thread, receiver and
 * observers, and onDetach and onDestroy tear them down.
 */
package com.zenbeza.social.sport.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbeza.bracelet.bean.BleDeviceData;
import com.zenbeza.bracelet.bean.BloodOxygenBean;
import com.zenbeza.bracelet.bean.BloodOxygenData;
import com.zenbeza.bracelet.bean.DeviceSleepData;
import com.zenbeza.bracelet.bean.DeviceSportData;
import com.zenbeza.bracelet.bean.HeartRateBean;
import com.zenbeza.bracelet.bean.ThermometerBean;
import com.zenbeza.hw.bleservice.util.OpenBluetoothUtil;
import com.zenbeza.hw.devicetype.DeviceProductFactory;
import com.zenbeza.hw.devicetype.pojo.BaseDeviceProduct;
import com.zenbeza.sdk.BloodOxygenObserver;
import com.zenbeza.sdk.DeviceStateObserver;
import com.zenbeza.sdk.HeartRateObserver;
import com.zenbeza.sdk.StepObserver;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ActivityDetailsActivity;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.main.chat.widget.MenuListPopupWindow;
import com.zenbeza.social.movementtrack.activity.MovementHistoryActivity;
import com.zenbeza.social.movementtrack.activity.MovementMainActivity;
import com.zenbeza.social.movementtrack.activity.SetAimDistanceActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.UpdateFirmwareResponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.sport.activity.BodyFatActivity;
import com.zenbeza.social.sport.activity.DeviceListActivity;
import com.zenbeza.social.sport.activity.HeartRateActivity;
import com.zenbeza.social.sport.activity.ShareActivity;
import com.zenbeza.social.sport.activity.SleepHistoryActivity;
import com.zenbeza.social.sport.activity.SportHistoryActivity;
import com.zenbeza.social.sport.activity.UpdateFirmwareActivity;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.bean.HealthInfo;
import com.zenbeza.social.sport.bean.HeartRateData;
import com.zenbeza.social.sport.bean.SleepData;
import com.zenbeza.social.sport.bean.SleepDataStatistics;
import com.zenbeza.social.sport.bean.SportData;
import com.zenbeza.social.sport.bean.ThermometerData;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.Constant;
import com.zenbeza.social.sport.util.DbUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.util.SimpleConnectionListenner;
import com.zenbeza.social.sport.util.StepDataConverterUtil;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.sport.view.LineChartView;
import com.zenbeza.social.sport.view.PullToRefreshLayout;
import com.zenbeza.social.sport.view.RingView;
import com.zenbeza.social.sport.view.SleepDataGraph;
import com.zenbeza.social.thermometer.BloodOxygenActivity;
import com.zenbeza.social.thermometer.BloodPressActivity;
import com.zenbeza.social.thermometer.ThermometerActivity;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.NumberFormatUtil;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own clicks and for the SDK's heart-rate, device-state, blood-oxygen and step
 * callbacks. The heart-rate observer is registered in onAttach and the device-state observer in
 * onCreateView, each removed again at teardown.
 */
public class SportMainFragmentNew extends BaseFragment implements View.OnClickListener, HeartRateObserver,
        DeviceStateObserver, BloodOxygenObserver, StepObserver {
    /**
     * 5 * 60 * 1000 = 300000 ms, or five minutes. autoRefresh compares the time since the last
     * sport sync against this value.
     */
    public static final int REFRESH_INTERVAL = 5 * 60 * 1000;
    /**
     * Message code for the UI handler. It finishes the pull-to-refresh with state 0 once the
     * device's services are discovered.
     */
    public static final int CONNECT_SUCCESS = 1000;
    /**
     * Message code for the UI handler. It counts connection failures and picks the failure text
     * shown after the third one.
     */
    public static final int CONNECT_FAIL = 1100;
    /**
     * Used as the log tag and also as the request tag, so onDetach can cancel every firmware-check
     * request this fragment queued.
     */
    private static final String TAG = "SportMainFragmentNew";
    /**
     * Set to the attaching activity in onAttach and cleared in onDetach, so it holds a value only
     * between those two calls.
     */
    private Context mContext;
    /**
     * Pull-to-refresh container. refreshFinish(0) marks success and refreshFinish(1) marks failure
     * throughout the sync chain.
     */
    public PullToRefreshLayout mPtr;
    /**
     * Header text of the pull view, rewritten by every sync start, progress, success and failure
     * callback.
     */
    public TextView mTvPullState;
    /**
     * Application-wide Bluetooth helper. This fragment installs its connection listener on it in
     * onResume and clears the listener in onDetach.
     */
    private BlueToothUtil mBlueToothUtil;
    private TextView mTvScore;
    private RingView mRingView;
    private TextView mTvRank;
    private TextView mTvSyncSportTime;
    private TextView mTvSyncSleepTime;
    private TextView mTvSteps;
    private TextView mTvDistances;
    private TextView mTvDeepSleep;
    private TextView mTvLightSleep;
    private TextView mTvSleepDuration;
    private SleepDataGraph mSleepDataGraph;
    /**
     * Default bound device, reloaded by getData. The sync callbacks and upload runnables read its
     * address, its last sync times and its stored short step count from here.
     */
    private DeviceBean mDeviceBean;
    /**
     * Last health info parsed by handleHealthData. handleRanking reads its score to decide whether
     * a rank is shown.
     */
    private HealthInfo mHealthInfo;
    /**
     * One Gson instance shared by parsing on the UI thread and by serialising in the background
     * runnables.
     */
    private Gson gson = new Gson();
    private MyConnectListenner mConnectListener;
    private RelativeLayout mRelaContent;
    private LinearLayout mRelaSport;
    private LinearLayout mRelaSleep;
    private ImageView mIvMenu;
    private ImageView mIvShare;
    /**
     * Posts work to the background looper created in onAttach. Uploads and the delayed sleep sync
     * run there, off the UI thread.
     */
    private Handler mAsyncHandler;
    private TextView mTvDeviceSport, mTvTrackSport;
    private FrameLayout fl_movement;
    private MovementTrackFragment fragment;
    private DbUtil mDbUtil;
    /**
     * Bound device address with its colons removed, set in getData. autoRefresh passes it to
     * HwApiUtil.synData when it is non-null.
     */
    private String devId;
    private TextView mTvTotalUnit;
    private TextView mTvDeepUnit;
    private TextView mTvLightUnit;
    private TextView mTvDistanceUnit;
    /**
     * Background thread owning mAsyncHandler's looper. It is started in onAttach and quit in
     * onDetach.
     */
    private HandlerThread mHandlerThread;
    private MenuListPopupWindow listPopupWindow;
    private TextView tv_max;
    private TextView tv_time;
    private TextView mTvMovement;
    /**
     * Capability flags for the bound band, built from its device type. A flag equal to 0 shows a
     * module and triggers its sync stage; any other value hides and skips it.
     */
    private BaseDeviceProduct deviceProduct;
    private LinearLayout mLinearHeartRate;
    private LineChartView heartLineView;
    private LinearLayout mThermometer;
    private LinearLayout mBloodOxgen;
    private LinearLayout mBloodPressure;
    private LinearLayout mBodyFat;
    private TextView mTvBloodOxygen;
    private TextView mTvBloodOxygenTime;
    private TextView mTvThermometerTime;
    private TextView mTvThermometer;
    private View vw_blood_oxygen;
    private View vw_thermometer;
    private Boolean IsThemometer = true;
    /**
     * Read from the "thermometer_sheshidu" preference. True formats temperatures with ℃, false
     * converts them and uses ℉.
     */
    private boolean isSheShiDu = true;
    /**
     * Counts consecutive CONNECT_FAIL messages. It is reset in onResume, in onServiceDiscoverd and
     * after the third failure.
     */
    private int connectFailCount;
    /**
     * Inflated view kept across onCreateView calls so the layout and listeners are built only once
     * per attach. onDetach clears it.
     */
    private View contentView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Lug.i("zheng", "onAttach" + this);
        mContext = activity;
        mHandlerThread = new HandlerThread("async");
        mHandlerThread.start();
        // getLooper waits until the started thread has prepared its looper, so the handler is
        // bound to the background thread.
        mAsyncHandler = new Handler(mHandlerThread.getLooper());
        mBlueToothUtil = BlueToothUtil.getInstance(getActivity().getApplication());
        mDbUtil = DbUtil.getInstance(mContext);
        mConnectListener = new MyConnectListenner();
        // Registered on the activity context here and unregistered in onDetach, so the receiver
        // lives exactly as long as the attachment.
        initReciver();
        ZenbezaSDK.getInstance().registerHeartRateObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Lug.i("zheng", "onCreate" + this);
        super.onCreate(savedInstanceState);
    }

    private View deviceConnectStateView;
    private AVLoadingIndicatorView dotsProgressBar;
    private TextView deviceConnectStateTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.sport_main_activity_new, container, false);
            initView(contentView);
            initPopupWindow();
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        // Removes the device-state observer before adding it, so each onCreateView starts from the
        // same registration state. onDestroy removes it again.
        ZenbezaSDK.getInstance().unregisterDeviceStateObserver(this);
        ZenbezaSDK.getInstance().registerDeviceStateObserver(this);
        ZenbezaSDK.getInstance().registerDeviceStateObserver(this);
        return contentView;
    }

    /**
     * Binds every view, wires the click listeners and the two tabs, and installs the
     * pull-to-refresh handler that starts device syncs.
     */
    private void initView(View view) {
        deviceConnectStateView = view.findViewById(R.id.device_connect_state_layout);
        dotsProgressBar = (AVLoadingIndicatorView) view.findViewById(R.id.dotprogress);
        // AVLoadingIndicatorView picks its animation by indicator class name. The dots animate
        // only while showDeviceState shows the connecting text.
        dotsProgressBar.setIndicator("BallBeatIndicator");
        dotsProgressBar.setIndicatorColor(getResources().getColor(R.color.orange_color));
        deviceConnectStateTv = (TextView) view.findViewById(R.id.device_connect_state);


        mIvMenu = (ImageView) view.findViewById(R.id.iv_menu);
        mIvShare = (ImageView) view.findViewById(R.id.iv_sport_share);
        mIvShare.setOnClickListener(this);
        mPtr = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        mTvPullState = (TextView) view.findViewById(R.id.state_tv);
        heartLineView = (LineChartView) view.findViewById(R.id.heart_rate_lineChart);
        mIvMenu.setOnClickListener(this);
        mRelaContent = (RelativeLayout) view.findViewById(R.id.rela_content);
        mRelaContent.setOnClickListener(this);
        mTvScore = (TextView) view.findViewById(R.id.tv_score);

        mRingView = (RingView) view.findViewById(R.id.sport_ring);
        mTvRank = (TextView) view.findViewById(R.id.tv_sport_ranking);
        mTvSyncSportTime = (TextView) view.findViewById(R.id.tv_sync_sport_time);
        mTvSyncSleepTime = (TextView) view.findViewById(R.id.tv_sync_sleep_time);
        mTvSteps = (TextView) view.findViewById(R.id.tv_steps);
        mTvDistances = (TextView) view.findViewById(R.id.tv_distance);
        mTvDeepSleep = (TextView) view.findViewById(R.id.tv_deepSleep);
        mTvLightSleep = (TextView) view.findViewById(R.id.tv_lightSleep);
        mTvSleepDuration = (TextView) view.findViewById(R.id.tv_sleep_duration);
        mSleepDataGraph = (SleepDataGraph) view.findViewById(R.id.graph_sleep);
        mRelaSport = (LinearLayout) view.findViewById(R.id.rela_sport);
        mRelaSleep = (LinearLayout) view.findViewById(R.id.rela_sleep);
        mLinearHeartRate = (LinearLayout) view.findViewById(R.id.ll_heartate);
        mThermometer = (LinearLayout) view.findViewById(R.id.ll_thermometer);
        mBloodOxgen = (LinearLayout) view.findViewById(R.id.ll_blood_oxygen);
        mBloodPressure = (LinearLayout) view.findViewById(R.id.ll_blood_pressure);
        mBodyFat = (LinearLayout) view.findViewById(R.id.ll_body_fat);
        vw_thermometer = view.findViewById(R.id.vw_thermometer);
        vw_blood_oxygen = view.findViewById(R.id.vw_blood_oxygen);
        mTvDeviceSport = (TextView) view.findViewById(R.id.device_movement);
        mTvTrackSport = (TextView) view.findViewById(R.id.movement_track);
        fl_movement = (FrameLayout) view.findViewById(R.id.fl_movement);
        mRelaSport.setOnClickListener(this);
        mRelaSleep.setOnClickListener(this);
        mLinearHeartRate.setOnClickListener(this);
        mThermometer.setOnClickListener(this);
        mBloodOxgen.setOnClickListener(this);
        mBloodPressure.setOnClickListener(this);
        mBodyFat.setOnClickListener(this);
        // The "IsGpsFragment" preference records which tab is active. onClick reads it to decide
        // whether the menu icon opens the popup or the device list, and the screen always opens on
        // the device tab.
        PreferenceUtils.setPrefBoolean(mContext, "IsGpsFragment", false);
        // Device tab: hides the movement-track container, shows the refresh view and restores the
        // device icon on the menu button.
        mTvDeviceSport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_movement.setVisibility(View.GONE);
                mIvMenu.setImageResource(R.drawable.shebei);
                mPtr.setVisibility(View.VISIBLE);
                setAddress_book_bg(false);
                PreferenceUtils.setPrefBoolean(mContext, "IsGpsFragment", false);
            }
        });
        // Track tab: shows the movement-track container, hides the refresh view and switches the
        // menu button to the popup icon.
        mTvTrackSport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_movement.setVisibility(View.VISIBLE);
                mIvMenu.setImageResource(R.drawable.nav_btn_more_sel_selector);
                mPtr.setVisibility(View.GONE);
                setAddress_book_bg(true);
                PreferenceUtils.setPrefBoolean(mContext, "IsGpsFragment", true);
            }
        });

        mTvTotalUnit = (TextView) view.findViewById(R.id.tv_unit_total);
        mTvDeepUnit = (TextView) view.findViewById(R.id.tv_unit_deep);
        mTvLightUnit = (TextView) view.findViewById(R.id.tv_unit_light);
        mTvDistanceUnit = (TextView) view.findViewById(R.id.tv_distance_unit);
        tv_max = (TextView) view.findViewById(R.id.heart_rate_maxTv);
        tv_time = (TextView) view.findViewById(R.id.heart_rate_time);
        mTvMovement = (TextView) view.findViewById(R.id.tv_movement);
        mTvBloodOxygen = (TextView) view.findViewById(R.id.tv_blood_oxygen);
        mTvBloodOxygenTime = (TextView) view.findViewById(R.id.blood_oxygen_time);
        mTvThermometerTime = (TextView) view.findViewById(R.id.thermometer_time);
        mTvThermometer = (TextView) view.findViewById(R.id.tv_thermometer);
        IsThemometer = PreferenceUtils.getPrefBoolean(mContext, "checkbox_themometer", true);
        mPtr.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                if (!OpenBluetoothUtil.bluetoothIsOpen(mContext)) {
                    try {
                        // On hardware without Bluetooth support this call can fail with
                        // NoClassDefFoundError or NullPointerException, and both are reported as
                        // unsupported.
                        OpenBluetoothUtil.openBluetoothWithSystemDialog(mContext);
                    } catch (NoClassDefFoundError | NullPointerException e) {
                        ToastUtil.showTextToast(mContext, R.string.device_not_support_bluetooth);
                    }
                } else if (!mBlueToothUtil.hasDevice()) {
                    mTvPullState.setText(R.string.please_bind_device);
                    mPtr.refreshFinish(1);
                } else if (!ZenbezaSDK.getInstance().isConnected()) {
                    mTvPullState.setText("");
                    mPtr.refreshFinish(1);
                    ZenbezaSDK.getInstance().reConnectDevice();
                } else {
                    // Relies on getData having loaded mDeviceBean for the bound device before a
                    // pull can reach this branch.
                    long last_time = mDeviceBean.getLastSyncSportTime();
                    // Builds today's start by zeroing hour and minute. Seconds and milliseconds
                    // keep their current values, so the cutoff lies within the first minute of the
                    // day.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    // Check for new firmware on the first sync of the day
                    if (last_time < calendar.getTimeInMillis()) {
                        checkUpdate();
                    }
                    // A last sync time of 0 or less means the band was never synced, so a full
                    // step sync runs. Otherwise only data since last_time is requested.
                    if (last_time <= 0) {
                        mBlueToothUtil.syncStepData();
                    } else {
                        mBlueToothUtil.syncStepData(last_time);
                    }
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
        Log.i("xwj", "ionfo==" + DeviceUtils.getPayUeprof(mContext));
    }

    /**
     * Swaps the highlighted background and text colour between the two tabs. True highlights the
     * right-hand track tab and false highlights the left-hand device tab.
     */
    public void setAddress_book_bg(Boolean isTrueAddress_book) {
        if (isTrueAddress_book) {
            // 切换背景
            mTvTrackSport.setBackgroundResource(R.drawable.interact_right_friend_hl);
            mTvTrackSport.setTextColor(getResources().getColor(R.color.pet_black));
            mTvDeviceSport.setBackgroundResource(R.drawable.interact_left_message);
            mTvDeviceSport.setTextColor(getResources().getColor(R.color.pet_white));
        } else {
            mTvTrackSport.setBackgroundResource(R.drawable.interact_right_friend);
            mTvTrackSport.setTextColor(getResources().getColor(R.color.pet_white));
            mTvDeviceSport.setBackgroundResource(R.drawable.interact_left_message_hl);
            mTvDeviceSport.setTextColor(getResources().getColor(R.color.pet_black));
        }
    }

    /**
     * The popup is shown only from the track tab. Its positions 0 and 1 line up with the two names
     * that onClick's menu case passes in that order.
     */
    private void initPopupWindow() {
        listPopupWindow = new MenuListPopupWindow(getActivity());
        listPopupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listPopupWindow.dismiss();
                if (position == 0) {
                    // 设置目标
                    startActivity(new Intent(mContext, SetAimDistanceActivity.class));
                } else if (position == 1) {
                    // 历史运动
                    startActivity(new Intent(mContext, MovementHistoryActivity.class));
                }
            }
        });
    }

    /**
     * Runs when an action_sync_data broadcast reports result 0. It redraws the health card from
     * today's JSON and asks for sleep data, which the receiver's action_get_sleep branch draws.
     */
    private void refreshData() {
        int time = DateTimeUtil.getNowTimeInt();
        String json = HwApiUtil.getHealthJson("", time, -1);
        handleHealthData(json, time);
        HwApiUtil.getSleepData("", time);
    }

    /**
     * Runs only once mDeviceBean is loaded. Math.abs makes a last sync time in the future count by
     * its distance too. Example: a sync 2 minutes ago gives 120000 < 300000 and is skipped, while
     * 6 minutes gives 360000 and starts a refresh.
     */
    private void autoRefresh() {
        // Skip the automatic refresh if the last sync was less than REFRESH_INTERVAL ago
        if (mDeviceBean != null && (mDeviceBean.getLastSyncSportTime() <= 0 || Math.abs(System.currentTimeMillis() - mDeviceBean.getLastSyncSportTime()) >= REFRESH_INTERVAL)) {
            mPtr.autoRefresh();
            // devId stays null until getData has seen a band, so the data request is only sent for
            // a known device.
            if (devId != null) {
                HwApiUtil.synData(devId);
            }
        }
    }

    @Override
    public void onResume() {
        Lug.i("zheng", "onResume:" + this);
        super.onResume();
        connectFailCount = 0;
        // The listener is reinstalled on every resume because onDetach clears it and the helper is
        // shared with other screens.
        mBlueToothUtil.setListenner(mConnectListener);
        if (mBlueToothUtil.hasDevice()) {
            if (!ZenbezaSDK.getInstance().isBlueToothOpen()) {
                showDeviceState(R.string.bluetooth_closed);
            } else if (ZenbezaSDK.getInstance().isConnected()) {
                mBlueToothUtil.syncParms(PreferenceUtils.getPrefInt(mContext, "device_target_steps", 7000));
                disMissDeviceState();
            } else {
                ZenbezaSDK.getInstance().reConnectDevice();
                showDeviceState(R.string.device_connecting);
            }
        } else {
            disMissDeviceState();
        }
        getData();
        // A popup left open when the screen was hidden is closed, so it does not reappear over the
        // resumed screen.
        if (listPopupWindow != null && listPopupWindow.isShowing()) {
            listPopupWindow.dismiss();
        }
    }

    /**
     * Called from onResume and from the listener's onDeviceReturn. The getActivity check skips
     * work when the fragment is no longer attached. Only a BAND device drives the module layout;
     * otherwise heart rate is hidden and both sync labels show today.
     */
    public void getData() {
        if (getActivity() != null) {
            mDeviceBean = mBlueToothUtil.getDefaultDevice();
            if (mDeviceBean != null && mDeviceBean.getType() == DeviceBean.BAND) {
                deviceProduct = DeviceProductFactory.createDeviceProduct(mDeviceBean.getDeviceType());
                // An automatic refresh is attempted only while the SDK reports a live connection,
                // and autoRefresh then applies the five-minute rule.
                if (ZenbezaSDK.getInstance().isConnected()) {
                    autoRefresh();
                }
                if (deviceProduct.canShowHeartReateModule == 0) {
                    mLinearHeartRate.setVisibility(View.VISIBLE);
                    // The "hassynchearatedata" preference is set by the receiver after the first
                    // action_sync_heartrate_data. From then on getHeartRateData(0) is used instead
                    // of a full heart-rate sync.
                    if (PreferenceUtils.getPrefBoolean(mContext, "hassynchearatedata", false)) {
                        HwApiUtil.getHeartRateData(0);
                    } else {
                        HwApiUtil.syncHeartRateData();
                    }
                } else {
                    mLinearHeartRate.setVisibility(View.GONE);
                }
                mTvMovement.setText(R.string.movement);
                mTvSyncSportTime.setText(Util.formatChineseDate(mContext, mDeviceBean.getLastSyncSportTime()));
                if (deviceProduct.canShowSleepModule == 0) {
                    mRelaSleep.setVisibility(View.VISIBLE);
                    mTvSyncSleepTime.setText(Util.formatChineseDate(mContext, mDeviceBean.getLastSyncSleepTime()));
                } else {
                    mRelaSleep.setVisibility(View.GONE);
                }
                if (deviceProduct.canShowThermometer == 0) {
                    mThermometer.setVisibility(View.VISIBLE);
                    vw_thermometer.setVisibility(View.VISIBLE);
                    // Temperature and blood-oxygen time labels start from the last sport sync
                    // time. Their runnables replace them with the current time after a sync.
                    mTvThermometerTime.setText(Util.formatChineseDate(mContext, mDeviceBean.getLastSyncSportTime()));
                    readThermometerData();
                } else {
                    vw_thermometer.setVisibility(View.GONE);
                    mThermometer.setVisibility(View.GONE);
                }
                if (deviceProduct.canShowBloodOxygen == 0) {
                    mBloodOxgen.setVisibility(View.VISIBLE);
                    vw_blood_oxygen.setVisibility(View.VISIBLE);
                    mTvBloodOxygenTime.setText(Util.formatChineseDate(mContext, mDeviceBean.getLastSyncSportTime()));
                } else {
                    vw_blood_oxygen.setVisibility(View.GONE);
                    mBloodOxgen.setVisibility(View.GONE);
                }
                if (deviceProduct.canShowBloodPressure == 0) {
                    mBloodPressure.setVisibility(View.VISIBLE);
                } else {
                    mBloodPressure.setVisibility(View.GONE);
                }

                devId = mDeviceBean.getAddress();
                // Colons are stripped so the id matches the deviceId form that the upload
                // runnables send.
                devId = devId.replace(":", "");
            } else { //未绑定手环
                mLinearHeartRate.setVisibility(View.GONE);
                mTvSyncSportTime.setText(Util.formatChineseDate(mContext, Util.getToday()));
                mTvSyncSleepTime.setText(Util.formatChineseDate(mContext, Util.getToday()));
            }
            // Today's health numbers and sleep data are requested whether or not a band is bound,
            // so the cards always show something.
            int time = DateTimeUtil.getNowTimeInt();
            String json = HwApiUtil.getHealthJson("", time, -1);
            handleHealthData(json, time);
            HwApiUtil.getSleepData("", time);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Lug.i("zheng", "onStop: " + this);
        mPtr.refreshFinish(1);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Lug.i("zheng", "onDetach" + this);
        mBlueToothUtil.setListenner(null);
        mHandlerThread.quit();
        mContext.unregisterReceiver(connectDeviceInfoReceiver);
        SingleRequestManager.getInstance(mContext).getRequestQueue().cancelAll(TAG);
        handler.removeMessages(CONNECT_FAIL);
        handler.removeMessages(CONNECT_SUCCESS);
        if (mPtr != null) {
            mPtr.setOnRefreshListener(null);
        }
        mContext = null;
        // Cleared so the next attach inflates a fresh layout bound to the new context.
        contentView = null;
        ZenbezaSDK.getInstance().unregisterHeartRateObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZenbezaSDK.getInstance().unregisterDeviceStateObserver(this);
        ZenbezaSDK.getInstance().unregisterDeviceStateObserver(this);
        Lug.i("zheng", "onDestroy" + this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_content:
                Intent intent = new Intent(mContext, ActivityDetailsActivity.class);
                // The page URL is Constant.INDEX_URL filled with the user id and the app language,
                // in that order.
                intent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY, String.format(Constant.INDEX_URL, HwApiUtil.suid, Util.getStringLanguage(mContext)));
                mContext.startActivity(intent);
                break;
            case R.id.explore_img_head:
                mContext.startActivity(new Intent(mContext, MovementMainActivity.class));
                break;
            case R.id.iv_menu:
                // On the track tab the menu shows the two-item popup; on the device tab it opens
                // the device list.
                if (PreferenceUtils.getPrefBoolean(mContext, "IsGpsFragment", false)) {
                    listPopupWindow.showAsDropDown(mIvMenu);
                    // The labels are set after showAsDropDown and follow the position order
                    // handled in initPopupWindow's item listener.
                    String[] names = {getResources().getString(R.string.sport_set_aim),
                            getResources().getString(R.string.sport_title_history)};
                    int[] imgs = {0, 0};
                    listPopupWindow.setStringsImgs(names, imgs);
                } else {
                    mContext.startActivity(new Intent(mContext, DeviceListActivity.class));
                }
                break;
            case R.id.iv_sport_share:
                mContext.startActivity(new Intent(mContext, ShareActivity.class));
                break;
            case R.id.rela_sport:
                mContext.startActivity(new Intent(mContext, SportHistoryActivity.class));
                break;
            case R.id.rela_sleep:
                mContext.startActivity(new Intent(mContext, SleepHistoryActivity.class));
                break;
            case R.id.ll_thermometer:
                mContext.startActivity(new Intent(mContext, ThermometerActivity.class));
                break;
            case R.id.ll_blood_oxygen:
                mContext.startActivity(new Intent(mContext, BloodOxygenActivity.class));
                break;
            case R.id.ll_blood_pressure:
                mContext.startActivity(new Intent(mContext, BloodPressActivity.class));
                break;
            case R.id.ll_body_fat:
                mContext.startActivity(new Intent(mContext, BodyFatActivity.class));
                break;
            case R.id.ll_heartate:
                Intent heartRateIntent = new Intent(mContext, HeartRateActivity.class);
                mContext.startActivity(heartRateIntent);
                break;
        }
    }

    /**
     * Listens for seven actions on the activity context. The ranking, sleep and heart-rate results
     * come back through these actions rather than as return values.
     */
    private void initReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_upload_sport");
        intentFilter.addAction("action_upload_sleep");
        intentFilter.addAction("action_sync_data");
        intentFilter.addAction("action_get_ranking");
        intentFilter.addAction("action_get_sleep");
        intentFilter.addAction("action_get_heartrate_data");
        intentFilter.addAction("action_sync_heartrate_data");
        mContext.registerReceiver(connectDeviceInfoReceiver, intentFilter);
    }

    BroadcastReceiver connectDeviceInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts that arrive after detach, when the views and context are no
            // longer valid.
            if (!isDetached()) {
                String action = intent.getAction();
                // A missing result extra reads as -1, so only an explicit 0 on action_sync_data
                // triggers refreshData.
                int result = intent.getIntExtra("broadcast_extra_data_result", -1);
                String json = intent.getStringExtra("broadcast_extra_data");
                Lug.e("zheng", "action: " + action);
                if (action.equals("action_upload_sport")) {
                    //运动数据上传成功
                } else if (action.equals("action_upload_sleep")) {
                    //睡眠数据上传成功
                } else if (action.equals("action_sync_data")) {
                    if (result == 0) {
                        refreshData();
                    }
                } else if (action.equals("action_get_ranking")) {
                    handleRanking(json);
                } else if (action.equals("action_get_sleep")) {
                    handleSleepData(json);
                } else if (action.equals("action_get_heartrate_data") || action.equals
                        ("action_sync_heartrate_data")) {
                    // Only the sync action marks heart rate as synced. Both actions carry the same
                    // JSON list and share the drawing code.
                    if (action.equals("action_sync_heartrate_data")) {
                        PreferenceUtils.setPrefBoolean(mContext, "hassynchearatedata", true);
                    }
                    handleGetHeartRate(json);
                }
            }
        }
    };

    /**
     * Parses a JSON list of heart-rate records and shows at most the last ten in the chart, with
     * the newest value and its time in the labels. An empty or unparsable list shows 0 and the
     * current time.
     */
    private void handleGetHeartRate(String json) {
        Lug.i(TAG, "----------------心率数据--------------->" + json);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<HeartRateBean>>() {
        }.getType();
        List<HeartRateBean> heartRateBeanList = gson.fromJson(json, type);
        float[][] realData;
        int[] years;
        // Gson returns null for a null or empty JSON string, and this check covers that case as
        // well as an empty list.
        if (heartRateBeanList != null && heartRateBeanList.size() > 0) {
            Lug.i(TAG, "-----------心率数据长度----------->" + heartRateBeanList.size());
            int count = heartRateBeanList.size();
            // Only the last 10 records are shown in the chart
            if (count <= 10) {
                realData = new float[count][2];
                years = new int[count];
                for (int i = 0; i < count; i++) {
                    // Records that fail the validity check leave their slot at the array default
                    // of 0 rate, 0 minute and 0 date.
                    if (Util.isValidityHeartReat(heartRateBeanList.get(i))) {
                        realData[i][0] = heartRateBeanList.get(i).getHeartRate();
                        realData[i][1] = heartRateBeanList.get(i).getMinute();
                        years[i] = heartRateBeanList.get(i).getDate();
                    }
                }
            } else {
                realData = new float[10][2];
                years = new int[10];
                // The window starts at count - 10 and is shifted to index 0. Example: 15 records
                // copy indexes 5 through 14 into slots 0 through 9.
                for (int i = count - 10; i < heartRateBeanList.size(); i++) {
                    if (Util.isValidityHeartReat(heartRateBeanList.get(i))) {
                        realData[i - (count - 10)][0] = heartRateBeanList.get(i).getHeartRate();
                        realData[i - (count - 10)][1] = heartRateBeanList.get(i).getMinute();
                        years[i - (count - 10)] = heartRateBeanList.get(i).getDate();
                    }
                }
            }
            // Fixes the chart's vertical scale at 200 rather than deriving it from the data.
            heartLineView.setMaxHeight(200);
            heartLineView.setRealData(realData, years);
            // realData always has at least one row here, so the labels use the last slot, which
            // holds the newest record in list order.
            if (realData != null && realData.length > 0) {
                tv_max.setText(String.format(getResources().getString(R.string.heart_rate_m), realData[(realData
                        .length - 1)][0]));
                // Joins the record's date and its minute of day, formatted by formartMin, into one
                // string for formartData.
                String time = String.valueOf(years[years.length - 1]) + " " + DateTimeUtil.formartMin((int) realData
                        [(realData.length - 1)][1]);
                tv_time.setText(DateTimeUtil.formartData(time, mContext));
            } else {
                tv_max.setText(String.format(getResources().getString(R.string.heart_rate_m), 0));
                tv_time.setText(DateTimeUtil.formartData(TimeUtil.getDate("yyyyMMdd HH:mm:ss"), mContext));
            }
        } else {
            tv_max.setText(String.format(getResources().getString(R.string.heart_rate_m), 0));
            tv_time.setText(DateTimeUtil.formartData(TimeUtil.getDate("yyyyMMdd HH:mm:ss"), mContext));
        }
    }

    /**
     * Draws the health card from a JSON snapshot and then asks for a ranking of its score. The
     * answer arrives as action_get_ranking and handleRanking shows it.
     */
    private void handleHealthData(String json, int time) {
        if (isDetached()) {
            return;
        }
        // Null or unparsable-to-null JSON falls back to an empty HealthInfo, so the labels show
        // its default values instead of failing.
        HealthInfo healthInfo = gson.fromJson(json, HealthInfo.class);
        if (healthInfo == null) {
            healthInfo = new HealthInfo();
        }

        mHealthInfo = healthInfo;
        mTvScore.setText("" + healthInfo.getHealthScore());
        mTvSteps.setText("" + mHealthInfo.getSteps());
        // Devices set to the English system show miles; all others, and an unloaded device, show
        // kilometres, one decimal place either way.
        if (mDeviceBean != null && mDeviceBean.isEnglishSystem()) {
            mTvDistanceUnit.setText(R.string.sport_distance_mile);
            mTvDistances.setText(String.format("%.1f", StepDataConverterUtil.getDistance(healthInfo.getSteps(), StepDataConverterUtil.MILE)));
        } else {
            mTvDistanceUnit.setText(R.string.kilometre);
            mTvDistances.setText(String.format("%.1f", StepDataConverterUtil.getDistance(healthInfo.getSteps())));
        }
        // A non-positive goal falls back to 7000. Example: 3500 steps against that default fills
        // half the ring.
        mRingView.setMax(healthInfo.getGlobalSteps() <= 0 ? 7000 : healthInfo.getGlobalSteps());
        mRingView.setProgress(healthInfo.getSteps());
        HwApiUtil.getRanking(healthInfo.getHealthScore(), DateTimeUtil.getNowTimeInt());
    }

    /**
     * Reads the rank from the JSON field "value". A health score of 0 or less shows the no-ranking
     * text whatever rank came back, and malformed JSON leaves the label unchanged.
     */
    private void handleRanking(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            int rank = obj.getInt("value");
            if (mHealthInfo.getHealthScore() <= 0) {
                mTvRank.setText(getString(R.string.no_ranking));
            } else {
                mTvRank.setText(getString(R.string.sport_ranking, rank));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws sleep only for a loaded band whose sleep flag is 0. Totals are in minutes: values
     * under 60 show whole minutes, larger ones show hours to one decimal.
     */
    private void handleSleepData(String json) {
        if (isDetached() || deviceProduct == null || deviceProduct.canShowSleepModule != 0) {
            return;
        }
        List<SleepData.SleepDataBean> sleepData = gson.fromJson(json, new TypeToken<List<SleepData.SleepDataBean>>() {
        }.getType());
        // An empty or null list leaves the previous graph and labels in place.
        if (sleepData != null && sleepData.size() > 0) {
            SleepDataStatistics statistics = Util.analysisSleepData(sleepData, mDeviceBean);
            mSleepDataGraph.setVisibility(View.VISIBLE);
            mSleepDataGraph.setData(statistics);
            // Example: 50 deep plus 40 light gives a total of 90, shown as "1.5" hours, with deep
            // as "50" and light as "40" minutes.
            int total = statistics.totalDeepSleep + statistics.totalLightSleep;
            if (total < 60) {
                mTvSleepDuration.setText("" + total);
                mTvTotalUnit.setText(R.string.minute1);
            } else {
                mTvSleepDuration.setText(String.format("%1$.1f", (float) total / 60.0f));
                mTvTotalUnit.setText(R.string.hour1);
            }
            if (statistics.totalDeepSleep < 60) {
                mTvDeepSleep.setText("" + statistics.totalDeepSleep);
                mTvDeepUnit.setText(R.string.minute1);
            } else {
                mTvDeepSleep.setText(String.format("%1$.1f", (float) statistics.totalDeepSleep / 60.0f));
                mTvDeepUnit.setText(R.string.hour1);
            }

            if (statistics.totalLightSleep < 60) {
                mTvLightSleep.setText("" + statistics.totalLightSleep);
                mTvLightUnit.setText(R.string.minute1);
            } else {
                mTvLightSleep.setText(String.format("%1$.1f", (float) statistics.totalLightSleep / 60.0f));
                mTvLightUnit.setText(R.string.hour1);
            }

        }
    }

    @Override
    public void receiveHeartRate(int heartRate) {
        if (heartRate != 0) {
            tv_max.setText(String.format(getResources().getString(R.string.heart_rate_m), heartRate));
        }
    }

    @Override
    public void endHeartRateTest(int heartRate) {
        if (heartRate != 0) {
            tv_max.setText(String.format(getResources().getString(R.string.heart_rate_m), heartRate));
        }
    }

    @Override
    public void connecting() {
        showDeviceState(R.string.device_connecting);
    }

    @Override
    public void connected() {
        // Shows the connected text briefly, then the UI handler hides the banner 1000 ms later.
        showDeviceState(R.string.device_connected);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                disMissDeviceState();
            }
        }, 1000l);
    }

    @Override
    public void disConnected() {
        ZenbezaSDK.getInstance().stopAutoReConnected();
        showDeviceState(R.string.disconnect_prompt);
    }

    @Override
    public void blueToothClose() {
        showDeviceState(R.string.bluetooth_closed);
    }

    @Override
    public void onBloodOxygenChange(BloodOxygenData bloodOxygenData) {

    }

    @Override
    public void stepCountChange(int totalStep) {
        if ((totalStep - mDeviceBean.getShortStep()) >= 100) {//大于100步才做处理
            mDeviceBean.setShortStep(totalStep);
            mDbUtil.asyncUpdate(mDeviceBean);
            mBlueToothUtil.syncStepData(mDeviceBean.getLastSyncSportTime());
        }
        // The label and distance always follow the live count, even when no sync is started.
        mTvSteps.setText("" + totalStep);
        if (mDeviceBean != null && mDeviceBean.isEnglishSystem()) {
            mTvDistanceUnit.setText(R.string.sport_distance_mile);
            mTvDistances.setText(String.format("%.1f", StepDataConverterUtil.getDistance(totalStep, StepDataConverterUtil.MILE)));
        } else {
            mTvDistanceUnit.setText(R.string.kilometre);
            mTvDistances.setText(String.format("%.1f", StepDataConverterUtil.getDistance(totalStep)));
        }
    }


    /**
     * Receives the Bluetooth helper's callbacks while installed by onResume. Each sync stage's
     * finish either starts the next enabled stage or ends the refresh, and each failure ends it
     * with 1.
     */
    private class MyConnectListenner extends SimpleConnectionListenner {
        @Override
        public void onConnected() {
            mBlueToothUtil.syncParms(PreferenceUtils.getPrefInt(mContext, "device_target_steps",
                    7000));
        }

        @Override
        public void onDisconnected() {


        }

        @Override
        public void onServiceDiscoverd() {
            connectFailCount = 0;
            showDeviceState(R.string.device_connected);
            mTvMovement.setText(R.string.movement);
            handler.sendEmptyMessage(CONNECT_SUCCESS);
        }

        @Override
        public void connecting() {

        }

        @Override
        public void blueToothClose() {

        }

        @Override
        public void onDeviceReturn(List<DeviceBean> devices) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isDetached()) {
                        getData();
                    }
                }
            });
        }

        @Override
        public void onSyncSportStart() {
            mTvPullState.setText(R.string.sync_sport_satrt);
        }

        @Override
        public void onSyncSportProgress(int percentage) {
            mTvPullState.setText(String.format(getString(R.string.sync_sport_progress), percentage) + "%");
        }

        @Override
        public void onSyncSportFinish(BleDeviceData deviceSportAndSleepData) {
            if (deviceProduct.canShowSleepModule == 0) { // 手环
                final long last_time = mDeviceBean.getLastSyncSleepTime();
                Date date = new Date();
                // Today's date with the clock set to 09:00:00. Milliseconds are kept from the
                // current time.
                date.setHours(9);
                date.setMinutes(0);
                date.setSeconds(0);
                if (last_time >= date.getTime()) {
                    if (deviceProduct.canShowHeartReateModule == 0) {
                        mBlueToothUtil.syncHeartRateData(mDeviceBean.getLastSyncSportTime());
                    } else {
                        mTvPullState.setText(R.string.refresh_succeed2);
                        mPtr.refreshFinish(0);
                    }
                } else {
                    // The sleep sync is delayed 1000 ms and issued from the background thread. A
                    // sleep time of 0 or less means a full sleep sync.
                    mAsyncHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (last_time <= 0) {
                                mBlueToothUtil.syncSleepData();
                            } else {
                                mBlueToothUtil.syncSleepData(last_time);
                            }
                        }
                    }, 1000);
                }
            } else {//非手环
                // Devices without sleep go straight to heart rate when it is enabled, or finish
                // the refresh when it is not.
                if (deviceProduct.canShowHeartReateModule == 0) {//有心率
                    mBlueToothUtil.syncHeartRateData(mDeviceBean.getLastSyncSportTime());
                } else {//无睡眠数据，无心率
                    mTvPullState.setText(R.string.refresh_succeed2);
                    mPtr.refreshFinish(0);
                }
            }
            mTvSyncSportTime.setText(Util.formatChineseDate(mContext, System.currentTimeMillis()));
            // Uploading runs on the background thread, and that runnable redraws the health card
            // when it finishes.
            mAsyncHandler.post(new UploadSportDataRunnable(deviceSportAndSleepData));
            // Saves the new sport sync time, which the next pull and autoRefresh use as their
            // starting point.
            mDbUtil.updateLastSyncSportTime(mDeviceBean);
        }

        @Override
        public void onSyncSportFailed() {
            mTvPullState.setText(R.string.refresh_fail2);
            mPtr.refreshFinish(1);
        }

        @Override
        public void onSyncSleepStart() {
            mTvPullState.setText(R.string.sync_sleep_satrt);
        }

        @Override
        public void onSyncSleepProgress(int percentage) {
            mTvPullState.setText(String.format(getString(R.string.sync_sleep_progress), percentage) + "%");
        }

        @Override
        public void onSyncSleepFinish(BleDeviceData deviceSportAndSleepData) {
            mAsyncHandler.post(new uploadSleepDataRunnable(deviceSportAndSleepData.syncSleepDataResult));
            if (deviceProduct.canShowHeartReateModule == 0) {//有心率
                mBlueToothUtil.syncHeartRateData(mDeviceBean.getLastSyncSleepTime());
            } else {//无心率
                mTvPullState.setText(R.string.refresh_succeed2);
                mPtr.refreshFinish(0);
            }
            mTvSyncSleepTime.setText(Util.formatChineseDate(mContext, System.currentTimeMillis()));
            mDbUtil.updateLastSyncSleepTime(mDeviceBean);
        }

        @Override
        public void onSyncSleepFailed() {
            mTvPullState.setText(R.string.refresh_fail2);
            mPtr.refreshFinish(1);
            int time = DateTimeUtil.getNowTimeInt();
            String json = HwApiUtil.getHealthJson("", time, -1);
            handleHealthData(json, time);
        }

        @Override
        public void onSyncHeartRateStart() {
            mTvPullState.setText(R.string.sync_heart_satrt);
        }

        @Override
        public void onSyncHeartRateProgress(int percentage) {
            mTvPullState.setText(String.format(getString(R.string.sync_heart_progress), percentage) + "%");
        }

        @Override
        public void onSyncHeartRateFinish(BleDeviceData deviceSportAndSleepData) {
            if (deviceProduct.canShowBloodOxygen == 0) {
                Lug.d(TAG, "同步血氧数据");
                mBlueToothUtil.syncBloodOxygenData(mDeviceBean.getLastSyncSportTime());
            } else if (deviceProduct.canShowThermometer == 0) {
                Lug.d(TAG, "同步温度数据");
                mBlueToothUtil.syncThermometerData(mDeviceBean.getLastSyncSportTime(), true);
            } else {
                mTvPullState.setText(R.string.refresh_succeed2);
                mPtr.refreshFinish(0);
            }
            mAsyncHandler.post(new uploadHeartDataRunnable(deviceSportAndSleepData.syncHeartRateDataResult));
        }

        @Override
        public void onSyncHeartRateFailed() {
            mTvPullState.setText(R.string.refresh_fail2);
            mPtr.refreshFinish(1);
        }

        @Override
        public void onSyncBloodOxygenStart() {
            mTvPullState.setText(R.string.sync_oxygen_satrt);
        }

        @Override
        public void onSyncBloodOxygenProgress(int percentage) {
            mTvPullState.setText(String.format(getString(R.string.sync_oxygen_progress), percentage) + "%");
        }

        @Override
        public void onSyncBloodOxygenFinish(BleDeviceData deviceSportAndSleepData) {
            if (deviceProduct.canShowThermometer == 0) {
                Lug.d(TAG, "同步温度数据");
                mBlueToothUtil.syncThermometerData(mDeviceBean.getLastSyncSportTime(), true);
            } else {
                mTvPullState.setText(R.string.refresh_succeed2);
                mPtr.refreshFinish(0);
            }
            mAsyncHandler.post(new uploadBloodOxygenDataRunnable(deviceSportAndSleepData.syncBloodOxygenDataResult));
        }

        @Override
        public void onSyncBloodOxygenFailed() {
            mTvPullState.setText(R.string.refresh_fail2);
            mPtr.refreshFinish(1);
        }

        @Override
        public void onSyncThermometerStart() {
            mTvPullState.setText(R.string.sync_thermometer_satrt);
        }

        @Override
        public void onSyncThermometerProgress(int percentage) {
            mTvPullState.setText(String.format(getString(R.string.sync_thermometer_progress), percentage) + "%");
        }

        @Override
        public void onSyncThermometerFinish(BleDeviceData deviceSportAndSleepData) {
            mTvPullState.setText(R.string.refresh_succeed2);
            mPtr.refreshFinish(0);
            mAsyncHandler.post(new uploadThermometerDataRunnable(deviceSportAndSleepData.syncThermometerDataResult));
        }

        @Override
        public void onSyncThermometerFailed() {
            mTvPullState.setText(R.string.refresh_fail2);
            mPtr.refreshFinish(1);
        }

        @Override
        public void onReceivedSportStep(final int sportStep) {
            if ((sportStep - mDeviceBean.getShortStep()) >= 100) {//大于100步才做处理
                mDeviceBean.setShortStep(sportStep);
                mDbUtil.asyncUpdate(mDeviceBean);
                mBlueToothUtil.syncStepData(mDeviceBean.getLastSyncSportTime());
            }
            mTvSteps.setText("" + sportStep);
            if (mDeviceBean != null && mDeviceBean.isEnglishSystem()) {
                mTvDistanceUnit.setText(R.string.sport_distance_mile);
                mTvDistances.setText(String.format("%.1f", StepDataConverterUtil.getDistance(sportStep, StepDataConverterUtil.MILE)));
            } else {
                mTvDistanceUnit.setText(R.string.kilometre);
                mTvDistances.setText(String.format("%.1f", StepDataConverterUtil.getDistance(sportStep)));
            }
        }

        @Override
        public void onReadSerialNumberFinish(String s) {
            autoRefresh();
        }

        @Override
        public void onReadSerialNumberFail() {
            super.onReadSerialNumberFail();
            autoRefresh();
        }
    }

    /**
     * Runs on the background thread. It converts the synced heart-rate records into upload beans
     * under the user id, or the literal "null" when no user is loaded, and the colon-free device
     * address.
     */
    private class uploadHeartDataRunnable implements Runnable {
        private List<HeartRateBean> mmData;

        uploadHeartDataRunnable(List<HeartRateBean> data) {
            mmData = data;
        }

        @Override
        public void run() {
            //数据上传到服务器
            HeartRateData heartRateInfo = new HeartRateData();
            User user = ZenbezaSocialApplication.getInstance().getUser_2();
            heartRateInfo.setUid(user != null ? user.getUser_id() : "null");
            heartRateInfo.setDeviceId(mDeviceBean.getAddress().replace(":", ""));
            List<HeartRateData.HeartRateDataBean> recordList = new ArrayList<>();
            for (HeartRateBean heartRateBean : mmData) {
                HeartRateData.HeartRateDataBean heartRateDataBean = new HeartRateData.HeartRateDataBean();
                heartRateDataBean.setDate(heartRateBean.getDate());
                heartRateDataBean.setMinute(heartRateBean.getMinute());
                heartRateDataBean.setHeartRate(heartRateBean.getHeartRate());
                recordList.add(heartRateDataBean);
            }
            heartRateInfo.setRecords(recordList);
            HwApiUtil.uploadHeartRateDataList(gson.toJson(heartRateInfo));
        }
    }

    /**
     * Uploads the synced sleep segments in the same form, then asks for sleep data on the UI
     * thread so the graph is redrawn.
     */
    private class uploadSleepDataRunnable implements Runnable {
        private List<DeviceSleepData> mmData;

        uploadSleepDataRunnable(List<DeviceSleepData> data) {
            mmData = data;
        }

        @Override
        public void run() {
            SleepData sleepDataInfo = new SleepData();
            User user = ZenbezaSocialApplication.getInstance().getUser_2();
            sleepDataInfo.setId(user != null ? user.getUser_id() : "null");
            sleepDataInfo.setDeviceId(mDeviceBean.getAddress().replace(":", ""));
            List<SleepData.SleepDataBean> recordList = new ArrayList<>();
            for (DeviceSleepData deviceSleepData : mmData) {
                SleepData.SleepDataBean sleepDataBean = new SleepData.SleepDataBean();
                sleepDataBean.setDate(deviceSleepData.dateTime);
                sleepDataBean.setDuration(deviceSleepData.sleepDuration);
                sleepDataBean.setStartTime(deviceSleepData.startTime);
                sleepDataBean.setStatus(deviceSleepData.sleepState);
                recordList.add(sleepDataBean);
            }
            sleepDataInfo.setRecords(recordList);
            HwApiUtil.uploadSleepData(gson.toJson(sleepDataInfo));
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int time = DateTimeUtil.getNowTimeInt();
                        HwApiUtil.getSleepData("", time);
                    }
                });
            }
        }
    }

    /**
     * 读取手环温度
     */
    private void readThermometerData() {
        isSheShiDu = PreferenceUtils.getPrefBoolean(mContext, "thermometer_sheshidu", true);
        if (mDeviceBean != null) {
            Object o = StorageUtil.readSerialObject(mContext, mDeviceBean.getAddress() + "ThermometerData");
            if (o != null) {
                List<ThermometerBean> thermometerData = (List<ThermometerBean>) StorageUtil.readSerialObject
                        (mContext, mDeviceBean.getAddress() + "ThermometerData");
                // Sorted by ThermometerBean's natural order. The entry at index 0 of that order is
                // the one displayed.
                Collections.sort(thermometerData);
                if (thermometerData.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    if (isSheShiDu) {
                        sb.append(thermometerData.get(0).getTemp() / 10);
                        sb.append(".");
                        sb.append(thermometerData.get(0).getTemp() % 10);
                        sb.append("℃");
                    } else {
                        // Fahrenheit is converted from the stored value by Util and rounded to one
                        // decimal place.
                        float temperatrue = NumberFormatUtil.roundOne(Util.tempetureToFahrenheit(thermometerData.get
                                (0).getTemp()));
                        sb.append(temperatrue);
                        sb.append("℉");
                    }
                    mTvThermometer.setText(sb);
                    mTvThermometerTime.setText(DateTimeUtil.formartData(TimeUtil.getDate("yyyyMMdd HH:mm:ss"), mContext));
                }

            }
        }
    }

    /**
     * Runs on the background thread. It appends each synced reading to the list stored under the
     * device address plus "BloodOxgenListData", sorts it and writes it back, then shows the first
     * sorted new reading with "%" on the UI thread.
     */
    private class uploadBloodOxygenDataRunnable implements Runnable {
        private List<BloodOxygenBean> mmData;

        uploadBloodOxygenDataRunnable(List<BloodOxygenBean> data) {
            mmData = data;
        }

        @Override
        public void run() {
            //先做本地化
            com.zenbeza.social.sport.bean.BloodOxygenData bloodOxygenInfo = new com.zenbeza.social.sport.bean
                    .BloodOxygenData();
            User user = ZenbezaSocialApplication.getInstance().getUser_2();
            bloodOxygenInfo.setUid(user != null ? user.getUser_id() : "null");
            bloodOxygenInfo.setDeviceId(mDeviceBean.getAddress().replace(":", ""));
            List<BloodOxygenBean> bloodOxygens = (List<BloodOxygenBean>) StorageUtil.readSerialObject(mContext,
                    mDeviceBean.getAddress() + "BloodOxgenListData");
            List<com.zenbeza.social.sport.bean.BloodOxygenData.BloodOxygenDataBean> recordList = new
                    ArrayList<>();
            for (BloodOxygenBean bloodOxygenBean : mmData) {
                com.zenbeza.social.sport.bean.BloodOxygenData.BloodOxygenDataBean bloodOxygenDataBean
                        = new com.zenbeza.social.sport.bean.BloodOxygenData.BloodOxygenDataBean();
                bloodOxygenDataBean.setDate(bloodOxygenBean.getDate());
                bloodOxygenDataBean.setMinute(bloodOxygenBean.getMinute());
                bloodOxygenDataBean.setBloodOxygen(bloodOxygenBean.getBloodOxygen());
                recordList.add(bloodOxygenDataBean);
                // The stored list is created only when a reading exists and none was stored yet.
                if (bloodOxygens == null) {
                    bloodOxygens = new ArrayList<>();
                }
                bloodOxygens.add(bloodOxygenBean);
            }
            bloodOxygenInfo.setRecords(recordList);
            if (bloodOxygens != null) {
                Collections.sort(bloodOxygens);
            }
            StorageUtil.writeSerialObject(mContext, bloodOxygens, mDeviceBean.getAddress() + "BloodOxgenListData");
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sorting happens on the UI thread, and index 0 of the sorted batch is the
                        // reading displayed. An empty batch leaves the labels unchanged.
                        Collections.sort(mmData);
                        int length = mmData.size();
                        if (length > 0) {
                            mTvBloodOxygen.setText(mmData.get(0).getBloodOxygen() + "%");
                            mTvBloodOxygenTime.setText(DateTimeUtil.formartData(TimeUtil.getDate("yyyyMMdd HH:mm:ss"),
                                    mContext));
                        }
                    }
                });

            }
        }
    }

    /**
     * Works the same way for temperature. It merges new readings into the list under the device
     * address plus "ThermometerData", which readThermometerData later shows, and displays the
     * first sorted new reading.
     */
    private class uploadThermometerDataRunnable implements Runnable {
        private List<ThermometerBean> mmData;

        uploadThermometerDataRunnable(List<ThermometerBean> data) {
            mmData = data;
        }

        @Override
        public void run() {
            //先做本地化
            Lug.d(TAG, "ThermometerBean mmData=" + gson.toJson(mmData));
            ThermometerData thermometerInfo = new ThermometerData();
            User user = ZenbezaSocialApplication.getInstance().getUser_2();
            thermometerInfo.setUid(user != null ? user.getUser_id() : "null");
            thermometerInfo.setDeviceId(mDeviceBean.getAddress().replace(":", ""));
            List<ThermometerData.ThermometerDataBean> recordList = new ArrayList<>();
            List<ThermometerBean> thermometerDatas = (List<ThermometerBean>) StorageUtil.readSerialObject
                    (mContext, mDeviceBean.getAddress() + "ThermometerData");
            for (ThermometerBean thermometerBean : mmData) {
                ThermometerData.ThermometerDataBean thermometerDataBean = new ThermometerData.ThermometerDataBean();
                thermometerDataBean.setDate(thermometerBean.getDate());
                thermometerDataBean.setMinute(thermometerBean.getMinute());
                thermometerDataBean.setTemp(thermometerBean.getTemp());
                thermometerDataBean.setType(thermometerBean.getTempType());
                recordList.add(thermometerDataBean);

                if (thermometerDatas == null) {
                    thermometerDatas = new ArrayList<>();
                }
                thermometerDatas.add(thermometerBean);
            }
            thermometerInfo.setRecords(recordList);
            if (thermometerDatas != null) {
                Collections.sort(thermometerDatas);
            }
            StorageUtil.writeSerialObject(mContext, thermometerDatas, mDeviceBean.getAddress() + "ThermometerData");
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Formats the value as in readThermometerData: Celsius splits tenths with
                        // / 10 and % 10, and Fahrenheit is converted and rounded to one decimal.
                        Collections.sort(mmData);
                        int length = mmData.size();
                        if (length > 0) {
                            StringBuilder sb = new StringBuilder();
                            if (isSheShiDu) {
                                Lug.d(TAG, "Temp=" + mmData.get(0).getTemp() + " " + mmData.get(0).getTemp() / 10.0f);
                                sb.append(mmData.get(0).getTemp() / 10);
                                sb.append(".");
                                sb.append(mmData.get(0).getTemp() % 10);
                                sb.append("℃");
                            } else {
                                float temperatrue = NumberFormatUtil.roundOne(Util.tempetureToFahrenheit(mmData.get(0).getTemp()));
                                sb.append(temperatrue);
                                sb.append("℉");
                            }
                            mTvThermometer.setText(sb);
                            mTvThermometerTime.setText(DateTimeUtil.formartData(TimeUtil.getDate("yyyyMMdd HH:mm:ss"), mContext));
                        }

                    }

                });

            }
        }
    }

    /**
     * Captures the step records at construction. On the background thread it converts them to
     * upload beans, sends them, and then redraws the health card on the UI thread.
     */
    private class UploadSportDataRunnable implements Runnable {
        private List<DeviceSportData> syncSportDataResult;

        public UploadSportDataRunnable(BleDeviceData deviceSportAndSleepData) {
            syncSportDataResult = deviceSportAndSleepData.syncSportDataResult;
        }

        @Override
        public void run() {
            SportData sportInfo = new SportData();
            User user = ZenbezaSocialApplication.getInstance().getUser_2();
            sportInfo.setId(user != null ? user.getUser_id() : "null");
            sportInfo.setDeviceId(mDeviceBean.getAddress().replace(":", ""));
            List<SportData.SportDataBean> recordList = new ArrayList<>();
            for (DeviceSportData deviceSportData : syncSportDataResult) {
                SportData.SportDataBean sportDataBean = new SportData.SportDataBean();
                // sportTime is yyyyMMddHHmm
                String date = deviceSportData.sportTime;
                // The first eight characters become the date field, and characters 8–11 give the
                // hour and minute.
                sportDataBean.setDate(date.substring(0, 8));
                sportDataBean.setSportStep(deviceSportData.sportStep);
                int hour = Integer.parseInt(date.substring(8, 10));
                int minut = Integer.parseInt(date.substring(10, 12));
                // Stored as minute of the day. Example: hour digits 08 and minute digits 30 give 8
                // * 60 + 30 = 510.
                sportDataBean.setSportTime(hour * 60 + minut);
                sportDataBean.setSportType(1);
                // Calories are derived from the step count alone, and every record is sent as
                // sport type 1.
                sportDataBean.setCalorie(StepDataConverterUtil.getCalByStep(deviceSportData.sportStep));
                recordList.add(sportDataBean);
            }
            sportInfo.setRecords(recordList);
            HwApiUtil.uploadHandMovementData(gson.toJson(sportInfo));
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int time = DateTimeUtil.getNowTimeInt();
                        String json = HwApiUtil.getHealthJson("", time, -1);
                        handleHealthData(json, time);
                    }
                });
            }
        }
    }

    /**
     * Created with the looper of the thread that builds the fragment, and drives the
     * connection-result messages and the delayed banner hide. Messages that arrive after detach
     * are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDetached()) {
                return;
            }
            switch (msg.what) {
                case CONNECT_SUCCESS:
                    if (!isDetached()) {
                        mPtr.refreshFinish(0);
                    }
                    break;
                case CONNECT_FAIL:
                    // Counts failures only while still disconnected. The third consecutive one
                    // resets the count and shows the longer message with a 3000 ms finish;
                    // failures one and two show the short message.
                    if (!isDetached() && !mBlueToothUtil.isConnected()) {
                        connectFailCount++;
                        if (connectFailCount >= 3) {
                            connectFailCount = 0;
                            mTvPullState.setText(R.string.device_connect_failed3);
                            mPtr.refreshFinish(1, 3000L);
                        } else {
                            mTvPullState.setText(R.string.device_connect_failed);
                            mPtr.refreshFinish(1);
                        }
                    }
                    break;

            }
        }
    };

    /**
     * 检查是否有新固件
     */
    public void checkUpdate() {
        String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "/hw_comm/hw_update?" + HttpContent.getHttpGetRequestParams(getParams());
        Lug.e("zheng", url);
        GsonRequest<UpdateFirmwareResponse> myReq = new GsonRequest<UpdateFirmwareResponse>(url, UpdateFirmwareResponse.class, null, new Response.Listener<UpdateFirmwareResponse>() {
            @Override
            public void onResponse(UpdateFirmwareResponse response) {
                final int error_no = response.getError_no();
                if (error_no == 0 && response.getFW_NO() > mDeviceBean.getRomVersion()) {
                    final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
                    dialog.setTitle_text(getString(R.string.new_version));
                    dialog.setRemind_text(getString(R.string.update_rom_version));
                    dialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startActivity(new Intent(mContext, UpdateFirmwareActivity.class));
                        }
                    });
                    dialog.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Tagged with TAG so onDetach can cancel it, and never cached, so each check asks the
        // server afresh.
        myReq.setShouldCache(false);
        myReq.setTag(TAG);
        // DefaultRetryPolicy takes a 10000 ms timeout, one retry and Volley's default backoff
        // multiplier.
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingleRequestManager.getInstance(mContext).addToRequestQueue(myReq);
    }

    /**
     * Sends the band's ROM version and device type. The serial number is sent as "code" only when
     * present, and test-update mode adds release=0.
     */
    private Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("version", "" + mDeviceBean.getRomVersion());
        map.put("fwType", mDeviceBean.getDeviceType());
        String serialNumber = mDeviceBean.getSerialNumber();
        if (serialNumber != null && !serialNumber.isEmpty()) {
            map.put("code", serialNumber);
        }
        if (Constant.TEST_UPDATE_MODE) {
            map.put("release", "0");
        }
        return map;
    }

    /**
     * Shows the connection banner with the given text. The dots animate only for the connecting
     * text, and any other text stops them.
     */
    private void showDeviceState(int resstring) {
        deviceConnectStateView.setVisibility(View.VISIBLE);
        deviceConnectStateTv.setText(resstring);
        if (resstring == R.string.device_connecting){
            dotsProgressBar.show();
        }else {
            dotsProgressBar.hide();
        }

    }

    /**
     * Hides the whole banner, including its text and dots.
     */
    private void disMissDeviceState() {
        deviceConnectStateView.setVisibility(View.GONE);
    }
}
