/*
 * Runs the settings screen for the bound band and keeps its stored record, the band and the server
 * in step. onCreate loads the default device, its capability profile and an asynchronous
 * serial-number read, then builds rows whose visibility flags must equal 0 (View.VISIBLE) to
 * appear, and finally registers the goal receiver. Toggles change the shared defaultDevice record,
 * persist it through asynchronous database updates and, for some settings, push the change to the
 * band through the Bluetooth helper. onResume re-checks the switches, attaches a fresh connection
 * listener, queries battery level and requests the step goal, which comes back by broadcast into
 * mStepGoal for later parameter syncs. Unbinding asks the server first and only then unbinds over
 * Bluetooth, and the listener finishes the flow.
 */
package com.zenbeza.social.sport.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.WriterException;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zenbeza.bracelet.bean.BleLongSittingRemindParam;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.hw.devicetype.DeviceProductFactory;
import com.zenbeza.hw.devicetype.pojo.BaseDeviceProduct;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.chat.widget.SlidingCheckBox;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.bean.WXSportBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.Constant;
import com.zenbeza.social.sport.util.DbUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.util.SimpleConnectionListenner;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.sport.view.SettingsItemCheckBox;
import com.zenbeza.social.sport.view.SettingsItemView;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.social.views.dialog.LoadingDialog;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 设备设置界面
 * 
 */
public class DeviceSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared Bluetooth helper obtained in initData; a fresh listener is attached to it each
	 * onResume so its callbacks reach this screen.
	 */
	private BlueToothUtil mBlueToothUtil;
	/**
	 * Both switches stay null when the product profile hides their rows, which is why every use is
	 * null-checked; their change listeners are removed in onPause and set again in resumeView only
	 * after the checked state is set.
	 */
	private CompoundButton mCbAlarm, mCbSedentary;
	/**
	 * mTvDevicePower is assigned only when the power row is shown, and the connection callbacks
	 * write into it; mTvSerialNumber is assigned only when a default device exists.
	 */
	private TextView mTvDevicePower,mTvSerialNumber;
	private TextView mTvGoal;
	private ImageView mIvMenu;
	private TextView mTvTitle;
	private SettingsItemView mRlDeviceUpdate;
	/**
	 * Device record shared by every toggle; handlers mutate it and then persist it with
	 * dbUtil.asyncUpdate.
	 */
	private DeviceBean defaultDevice;
	private DbUtil dbUtil;
	private CompoundButton cbEnglishSystem;
	private static final String ACTION_ACCESSIBILITY_SETTINGS = "android.settings.ACCESSIBILITY_SETTINGS";
	/**
	 * Device type read from Keeper in initView and used for the per-model row rules below.
	 */
	private String type;
	/**
	 * Capability profile; its canShow flags hold View visibility constants, so 0 means show and
	 * View.GONE means hide.
	 */
	public BaseDeviceProduct deviceProduct;
	private TextView bandLightTextView;
	private ImageView bandLightImgView;
	private Dialog selectBandLightColorDialog;
	/**
	 * imgId and textId hold the light colour drawable and label to display; setColorLightView and
	 * BandLightSelectListener set them, and onChangeColor applies them.
	 */
	private int imgId =R.drawable.iv_band_light_bluecolor;
	private int textId =R.string.str_band_light_blue;
	/**
	 * Intent action opened from the message-reminder dialog so the user can grant
	 * notification-listener access.
	 */
	private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
	/**
	 * Step goal passed to syncParms; it stays 7000 until the goal broadcast delivers a positive
	 * value.
	 */
	private int mStepGoal=7000;
	private Handler mHandler = new Handler();
	
	/**
	 * Message 1000 resets the title tap counter; each tap cancels the pending reset and re-posts
	 * it one second later, so the taps only add up while no gap reaches a second.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				clickCount = 0;
				break;
			default:
				break;
			}
		};
	};
	//点击标题开启测试升级方式的次数
	private int clickCount;
	
	/**
	 * initData must run before initView because initView reads deviceProduct and defaultDevice.
	 * initReciver runs last, after mTvGoal exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_settings);
		initData();		
		initView();
		initReciver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//数据未初始化，则重新初始化
		if(mBlueToothUtil==null||defaultDevice==null||deviceProduct==null){
			initData();
		}
		// Sets the alarm and sedentary switches from the record before their listeners are
		// attached, so this refresh does not open the editors or cancel the alarm.
		resumeView();
		mBlueToothUtil.setListenner(new MyConnectedListenner());
		// The battery value arrives later in MyConnectedListenner.onQueryPower.
		mBlueToothUtil.queryPower();
		//得到步数目标
		HwApiUtil.getExecGoal(DateTimeUtil.getNowTimeInt());
		// 刷新社交提醒显示状态
		refreshSocialRemindCheck();
	}
	
	/**
	 * 刷新社交提醒显示状态
	 */
	private void refreshSocialRemindCheck() {
		// 如果没有获取通知栏权限，消息提醒开关置为false, 否则不改变开关状态
		if (!isHasReadNotificaiton()) {
			// Unchecking this switch fires the message-row listener with false, which skips the
			// permission dialog and stores isRemindMessage false. Returning from settings without
			// access therefore leaves the reminder off.
			SettingsItemCheckBox view = (SettingsItemCheckBox) findViewById(R.id.rl_device_message);
			SlidingCheckBox checkBox = (SlidingCheckBox) view.findViewById(R.id.right_checkBox);
			checkBox.setChecked(false);
		}
	}

	/**
	 * Removing the listeners here keeps the setChecked calls in the next resumeView from being
	 * taken as user toggles.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(mCbAlarm!=null){
			mCbAlarm.setOnCheckedChangeListener(null);
		}
		if(mCbSedentary!=null){
			mCbSedentary.setOnCheckedChangeListener(null);
		}
	}
	
	/**
	 * Unregisters the receiver that initReciver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectDeviceInfoReceiver);
	}

	/**
	 * Refreshes the helper, database, default device and profile. The serial read is asynchronous
	 * and its result lands in readSerialNumberCallBack.
	 */
	private void initData() {
		mBlueToothUtil = BlueToothUtil.getInstance(getApplication());
		dbUtil=DbUtil.getInstance(this);
		defaultDevice = mBlueToothUtil.getDefaultDevice();
		ZenbezaSDK.getInstance().readDeviceSerialNumber(readSerialNumberCallBack);
		// With no default device an empty type is passed, so the factory chooses the profile for
		// an empty type.
		deviceProduct = DeviceProductFactory.createDeviceProduct(defaultDevice!=null?defaultDevice.getDeviceType():"");		
		//还要隐藏W007M的
		if(defaultDevice!=null&&defaultDevice.getDeviceType().equals("W007M")){
			// A ROM version that cannot be parsed leaves braceletVersion at 0, so none of the rows
			// below is hidden.
			int braceletVersion=0;
			try {
				braceletVersion= Integer.parseInt(Keeper.getDeviceRomVersion(this));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Only W007M bands reporting ROM version 30 lose the alarm, drink and sleep entries.
			// Other versions keep the profile's defaults.
			if(braceletVersion == 30){
				deviceProduct.canShowAlarmRemindView = View.GONE;
				deviceProduct.canShowDrinkRemindView = View.GONE;
				deviceProduct.canShowSleepModule = View.GONE;
			}
		}
	}

	/**
	 * Wires each row. Optional rows are shown only when their profile flag is 0, and some are also
	 * filtered by the device type string.
	 */
	private void initView() {
		mIvMenu = (ImageView) findViewById(R.id.sport_right_btn);
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setText(R.string.setting);
		// Tapping the title text closes the screen. Taps on the surrounding sport_title view go to
		// the hidden tap counter in onClick.
		mTvTitle.setOnClickListener(this);

		mIvMenu.setVisibility(View.GONE);

		View view = findViewById(R.id.sport_title);
		view.setOnClickListener(this);
		
		// 设置目标
		SettingsItemView mRlSetGoal = (SettingsItemView) findViewById(R.id.device_rela_set_goal);
		mRlSetGoal.setOnClickListener(this);
		mRlSetGoal.setLeftText(R.string.sport_set_goal);
		mTvGoal = (TextView) mRlSetGoal.findViewById(R.id.right_txt);
		
		//BMI测试
		SettingsItemView mRlBMI = (SettingsItemView) findViewById(R.id.device_rela_bmi);
		mRlBMI.setOnClickListener(this);
		mRlBMI.setLeftText(R.string.sport_bmi);
		((SettingsItemView) findViewById(R.id.rl_device_sleep)).setLeftText(R.string.sport_device_sleep);

		
		// The sport QR row is shown only when canSupportWinxinJieRu is 0, and W002H then hides it
		// again.
		if (deviceProduct.canSupportWinxinJieRu==0) {
			SettingsItemView mRlWechat = (SettingsItemView) findViewById(R.id.rl_device_wechat);
			mRlWechat.setVisibility(View.VISIBLE);
			mRlWechat.setOnClickListener(this);
			mRlWechat.setLeftText(R.string.wechat_sport);
			String deviceType = Keeper.getDeviceType(mContext);
			//W002H 不显示微信接入
			if(deviceType.equals("W002H")){
				mRlWechat.setVisibility(View.GONE);
			}
		}
		// 固件版本信息
		type=Keeper.getDeviceType(mContext);
		// The right-hand text of this row is filled with the ROM version in resumeView. The row is
		// hidden at the end of initView when updateFirewareWay is -1.
		mRlDeviceUpdate = (SettingsItemView) findViewById(R.id.rl_device_update);
		mRlDeviceUpdate.setOnClickListener(this);
		mRlDeviceUpdate.setLeftText(R.string.device_update);

		// 设备解绑
		SettingsItemView mRlUnbind = (SettingsItemView) findViewById(R.id.rl_device_unbind);
		mRlUnbind.setOnClickListener(this);
		mRlUnbind.setLeftText(R.string.device_unbind);

		// 添加新设备
		SettingsItemView mRlAddDevice = (SettingsItemView) findViewById(R.id.rl_device_add);
		mRlAddDevice.setOnClickListener(this);
		mRlAddDevice.setLeftText(R.string.device_add);
		
		//W027设备连接指南
		SettingsItemView guideSettingsItemView = (SettingsItemView) findViewById(R.id.rl_device_guide);
		guideSettingsItemView.setLeftText(getString(R.string.ble_connet_guid));
		guideSettingsItemView.setOnClickListener(this);
		// The connection guide is shown for exactly four W027 variants and hidden for every other
		// type.
		if(type.equals("W027L")||type.equals("W027M")||type.equals("W027N")||type.equals("W027P")){
			guideSettingsItemView.setVisibility(View.VISIBLE);
		}else{
			guideSettingsItemView.setVisibility(View.GONE);
		}
		//显示mac，序列号
		
		SettingsItemView macSettingsItemView = (SettingsItemView) findViewById(R.id.rl_device_mac);
		macSettingsItemView.setVisibility(View.VISIBLE);
		macSettingsItemView.setLeftText(getString(R.string.mac_address));
		if(defaultDevice!=null){			
			macSettingsItemView.setRightText(defaultDevice.getAddress());
		}
		
		SettingsItemView mSettingsItemView = (SettingsItemView) findViewById(R.id.rl_device_number);
		mSettingsItemView.setVisibility(View.VISIBLE);
		mSettingsItemView.setLeftText(getString(R.string.serial_number));
		if(defaultDevice!=null){
			mTvSerialNumber=(TextView) mSettingsItemView.findViewById(R.id.right_txt);
			// Only a non-empty stored serial is shown. A serial read later by
			// readSerialNumberCallBack is persisted but not written into this view.
			if(defaultDevice.getSerialNumber()!=null&&!defaultDevice.getSerialNumber().isEmpty()){
				mTvSerialNumber.setText(defaultDevice.getSerialNumber());
			}
		}
		
		// 是否显示查找手环
		if (deviceProduct.canShowFindDeviceView == 0) {
			SettingsItemView rl_device_find = (SettingsItemView) findViewById(R.id.rl_device_find);
			rl_device_find.setVisibility(View.VISIBLE);
			rl_device_find.setOnClickListener(this);
			rl_device_find.setLeftText(R.string.sport_device_find);
		}
		// 是否显示手环电量
		if (deviceProduct.canShowPowerView == 0) {
			SettingsItemView rl_device_power = (SettingsItemView) findViewById(R.id.rl_device_power);
			rl_device_power.setVisibility(View.VISIBLE);

			// Keeping this reference lets onQueryPower and onPowerChange write the percentage.
			mTvDevicePower = (TextView) rl_device_power.findViewById(R.id.right_txt);
			rl_device_power.setLeftText(R.string.sport_device_power);
		}

		// 可以解析颜色灯的设备
		if (deviceProduct.canShowLightView == 0) {
			SettingsItemView rl_device_light = (SettingsItemView) findViewById(R.id.rl_device_light);
			rl_device_light.setVisibility(View.VISIBLE);
			rl_device_light.setOnClickListener(this);
			bandLightTextView = (TextView) rl_device_light.findViewById(R.id.right_txt);
			
			bandLightImgView = (ImageView) rl_device_light.findViewById(R.id.right_arrow);
			rl_device_light.setLeftText(R.string.sport_device_light);
			// Needs bandLightTextView and bandLightImgView, which are assigned just above.
			setColorLightView();
		}
		//是否设置提醒
		if (deviceProduct.canShowDrinkRemindView == 0) {
			SettingsItemView rl_device_events = (SettingsItemView) findViewById(R.id.rl_device_events);
			rl_device_events.setVisibility(View.VISIBLE);
			rl_device_events.setLeftText(R.string.device_remind_events);
			rl_device_events.setOnClickListener(this);
		}
		//是否显示心率
		if(deviceProduct.canShowHeartReateModule==0&&!type.equals("C079H")){
			SettingsItemCheckBox rl_device_heartrate = (SettingsItemCheckBox) findViewById(R.id.rl_device_heartrate);
			rl_device_heartrate.setVisibility(View.VISIBLE);
			rl_device_heartrate.setOnClickListener(this);
			rl_device_heartrate.setLeftText(R.string.device_remind_heartrate);
			SlidingCheckBox checkBox = (SlidingCheckBox) rl_device_heartrate.findViewById(R.id.right_checkBox);
			// A stored value of 0 means off and any other value means on. The listener writes back
			// 1 or 0.
			checkBox.setChecked(defaultDevice.getAllDataHearate()==0?false:true);
			// Blocks touches while the band is disconnected, so the band and the record cannot
			// drift apart.
			checkBox.setOnTouchListener(checkBoxTouchListener);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					defaultDevice.setAllDataHearate(isChecked?1:0);
					dbUtil.asyncUpdate(defaultDevice);	
					// Persists the choice first, then tells the band to switch heart-rate
					// monitoring.
					mBlueToothUtil.switchHeartRate(isChecked);
				}
			});
		}
		
		//英制
		SettingsItemCheckBox rl_english_system = (SettingsItemCheckBox) findViewById(R.id.rl_english_system);
		rl_english_system.setLeftText(R.string.english_system);
		cbEnglishSystem = (SlidingCheckBox) rl_english_system.findViewById(R.id.right_checkBox);
		// With no default device the switch shows unchecked, and the listener ignores changes.
		cbEnglishSystem.setChecked(defaultDevice==null?false:defaultDevice.isEnglishSystem());
		cbEnglishSystem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(defaultDevice==null){
					return;
				}
				defaultDevice.setEnglishSystem(isChecked);
				dbUtil.asyncUpdate(defaultDevice);	
				// Resends the parameter set together with the current step goal after the unit
				// flag changes.
				BlueToothUtil.getInstance(getApplication()).syncParms(mStepGoal);
			}
		});
		
		// 是否显示闹钟
		if (deviceProduct.canShowAlarmRemindView == 0) {
			SettingsItemCheckBox rl_device_alarm = (SettingsItemCheckBox) findViewById(R.id.rl_device_alarm);
			rl_device_alarm.setVisibility(View.VISIBLE);
			rl_device_alarm.setOnClickListener(this);
			rl_device_alarm.setLeftText(R.string.device_remind_alarm);
			// The checked state and change listener for this switch are set in resumeView, not
			// here.
			mCbAlarm = (SlidingCheckBox) rl_device_alarm.findViewById(R.id.right_checkBox);
			mCbAlarm.setOnTouchListener(checkBoxTouchListener);
		}
		
					
		// 是否显示久坐提醒
		if (deviceProduct.canShowLongSittingRemindView == 0) {
			SettingsItemCheckBox rl_device_sedentary = (SettingsItemCheckBox) findViewById(R.id.rl_device_sedentary);
			rl_device_sedentary.setVisibility(View.VISIBLE);
			rl_device_sedentary.setOnClickListener(this);

			rl_device_sedentary.setLeftText(R.string.device_remind_sedantary);
			mCbSedentary = (SlidingCheckBox) rl_device_sedentary.findViewById(R.id.right_checkBox);
			mCbSedentary.setOnTouchListener(checkBoxTouchListener);
			// This listener is replaced by sedentaryCheckedListner in resumeView, before any user
			// touch.
			mCbSedentary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
				}
			});
		}
		
		//是否显示keptView
		if (deviceProduct.canShowKeptView == 0){
			SettingsItemCheckBox settingsItemCheckBox = (SettingsItemCheckBox) findViewById(R.id.rl_device_kept);
			settingsItemCheckBox.setVisibility(View.VISIBLE);
			settingsItemCheckBox.setLeftText(R.string.device_remind_kept);
			SlidingCheckBox checkBox = (SlidingCheckBox) settingsItemCheckBox.findViewById(R.id.right_checkBox);
			checkBox.setOnTouchListener(checkBoxTouchListener);
			// Uses the kept-reminder value from the record. A change persists it and then resyncs
			// parameters with mStepGoal.
			checkBox.setChecked(defaultDevice.isRemindKept());
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					defaultDevice.setIsRemindKept(isChecked);
					dbUtil.asyncUpdate(defaultDevice);	
					mBlueToothUtil.syncParms(mStepGoal);
				}
			});
		}
		//是否显示电话提醒
		if (deviceProduct.canShowCallRemindView == 0) {
			SettingsItemCheckBox rl_device_Incall = (SettingsItemCheckBox) findViewById(R.id.rl_device_Incall);
			rl_device_Incall.setVisibility(View.VISIBLE);
			rl_device_Incall.setLeftText(R.string.device_remind_incall);
			SlidingCheckBox checkBox = (SlidingCheckBox) rl_device_Incall.findViewById(R.id.right_checkBox);
			checkBox.setChecked(defaultDevice.isRemindCall());
			// The call reminder is only stored in the record; no Bluetooth call is made here.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					defaultDevice.setIsRemindCall(isChecked);
					dbUtil.asyncUpdate(defaultDevice);	
				}
			});
		}
		//是否显示短信提醒
		if (deviceProduct.canShowSmsRemindView == 0) {
			SettingsItemCheckBox rl_device_sms = (SettingsItemCheckBox) findViewById(R.id.rl_device_sms);
			rl_device_sms.setVisibility(View.VISIBLE);
			rl_device_sms.setLeftText(R.string.device_remind_sms);
			final SlidingCheckBox checkBox = (SlidingCheckBox) rl_device_sms.findViewById(R.id.right_checkBox);
			checkBox.setChecked(defaultDevice.isRemindSMS());
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,final boolean isChecked) {
					//判断是否有权限
					if(isChecked){
						RxPermissions.getInstance(mContext)
						.request(Manifest.permission.READ_SMS ,Manifest.permission.RECEIVE_SMS)
						.subscribe(new Action1<Boolean>() {
							
							@Override
							public void call(Boolean granted) {
								if(granted){
									defaultDevice.setIsRemindSMS(isChecked);
									dbUtil.asyncUpdate(defaultDevice);
								}else{
									checkBox.setChecked(false);
								}
								
							}
						});
					}else{
						defaultDevice.setIsRemindSMS(isChecked);
						dbUtil.asyncUpdate(defaultDevice);
					}
					
				}
			});
		}
		
		//是否显示未读消息（QQ,微信..)
		if (deviceProduct.canShowQQWeiXinRemind == 0){
			SettingsItemCheckBox settingsItemCheckBox = (SettingsItemCheckBox) findViewById(R.id.rl_device_message);
			settingsItemCheckBox.setVisibility(View.VISIBLE);
			settingsItemCheckBox.setLeftText(R.string.device_remind_message);
			final SlidingCheckBox checkBox = (SlidingCheckBox) settingsItemCheckBox.findViewById(R.id.right_checkBox);
			checkBox.setChecked(defaultDevice.isRemindMessage());
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// 无监听服务权限,提示用户打开权限
					if (!isHasReadNotificaiton()&&isChecked) {	
						final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
						dialog.setRemind_text(getString(R.string.enable_notificationservice));
						dialog.setOkListener(new View.OnClickListener() {							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
								startActivity(intent);
							}
						});
						dialog.setCancelListener(new View.OnClickListener() {							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								checkBox.setChecked(false);
							}
						});						
						dialog.show();
						checkBox.setChecked(true);
					}
						// The flag is stored whatever the dialog outcome. refreshSocialRemindCheck
						// in onResume later clears it if access is still missing.
						defaultDevice.setIsRemindMessage(isChecked);
						dbUtil.asyncUpdate(defaultDevice);
				}
			});
		}
		//是否显示拍照
		if (deviceProduct.canShowTakePhotoView == 0) {
			SettingsItemView rl_device_photo = (SettingsItemView) findViewById(R.id.rl_device_photo);
			rl_device_photo.setVisibility(View.VISIBLE);
			rl_device_photo.setLeftText(R.string.sport_device_photo);
			rl_device_photo.setOnClickListener(this);
		}
		//W079C、W079E设备显示清缓存
		if("W079C".equalsIgnoreCase(type) || "W079E".equalsIgnoreCase(type)){
			SettingsItemView mRlClearcacha = (SettingsItemView) findViewById(R.id.rl_device_clearcache);
			mRlClearcacha.setVisibility(View.VISIBLE);
			mRlClearcacha.setLeftText(R.string.clear_cache);
			mRlClearcacha.setOnClickListener(this);
		}
		
		// An update way of -1 hides the firmware row set up earlier.
		if(deviceProduct.updateFirewareWay==-1){
			findViewById(R.id.rl_device_update).setVisibility(View.GONE);
		}
		
	}
	//判断是否有通知服务监听权限
	private boolean isHasReadNotificaiton()
	{
		// Reads the secure setting, a colon-separated list of flattened component names such as
		// "a.b/a.b.Svc:c.d/.L", and collects their packages {a.b, c.d}. The result is true only if
		// this app's package is in that set. A null or empty setting yields false.
		HashSet<String> mEnabledListeners = new HashSet<String>();
	     final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
	     if (flat != null && !"".equals(flat)) {
	        final String[] names = flat.split(":");
	             for (int i = 0; i < names.length; i++) {
	                 final ComponentName cn = ComponentName.unflattenFromString(names[i]);
	                 if (cn != null) {
	                     mEnabledListeners.add(cn.getPackageName());
	                }
	          }
	      }

		return mEnabledListeners.contains(getApplication().getPackageName());
	}
	
	private void resumeView(){
		if(mCbAlarm!=null){
			//判断有没有开启闹钟
			if(defaultDevice.getAlarmRepeatDay()!=0){
				mCbAlarm.setChecked(true);
			}else{
				// Alarm time is in minutes of the day, with -1 meaning none. For example, 450
				// gives 7:30 today; at 8:00 that is already past, so the one-shot alarm shows as
				// off.
				int time = defaultDevice.getAlarmTime();
				if(time!=-1){
					java.util.Calendar calendar=java.util.Calendar.getInstance();
					calendar.set(java.util.Calendar.HOUR_OF_DAY, time/60);
					calendar.set(java.util.Calendar.MINUTE, time%60);
					if(System.currentTimeMillis()<=calendar.getTimeInMillis()){
						mCbAlarm.setChecked(true);
					}else{
						mCbAlarm.setChecked(false);
					}
				}else{
					mCbAlarm.setChecked(false);
				}
			}
			// The listener is attached only after setChecked, so this refresh does not trigger it.
			mCbAlarm.setOnCheckedChangeListener(alarmCheckedListner);
		}

		if(mCbSedentary!=null){
			mCbSedentary.setChecked(defaultDevice.isRemindSedentary());
			mCbSedentary.setOnCheckedChangeListener(sedentaryCheckedListner);	
		}

		if(mRlDeviceUpdate!=null){
			// Shows the stored ROM version next to the firmware update row.
			mRlDeviceUpdate.setRightText(Keeper.getDeviceRomVersion(this));	
		}
	}

	/**
	 * Builds a four-colour picker as a full-width dialog. The window is positioned with x 0 and
	 * the display height as y, and a tap outside closes it.
	 */
	private void showSelectBandLightDialog(){
		View view = getLayoutInflater().inflate(R.layout.sleect_band_light_color_layout, null);
		View blueColor = view.findViewById(R.id.blue);
		View yellowColor = view.findViewById(R.id.yellow);
		View greenColor = view.findViewById(R.id.green);
		View redColor = view.findViewById(R.id.red);
		// 当前选中的颜色设置字体颜色
		setDialogLightViewColor(view);
		BandLightSelectListener bandLightSelectListener = new BandLightSelectListener();
		blueColor.setOnClickListener(bandLightSelectListener);
		yellowColor.setOnClickListener(bandLightSelectListener);
		greenColor.setOnClickListener(bandLightSelectListener);
		redColor.setOnClickListener(bandLightSelectListener);
		selectBandLightColorDialog = new Dialog(this, R.style.comment_dialog_style);
		selectBandLightColorDialog.setContentView(view, new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = selectBandLightColorDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		selectBandLightColorDialog.onWindowAttributesChanged(wl);
		selectBandLightColorDialog.setCanceledOnTouchOutside(true);
		selectBandLightColorDialog.show();
	}
	
	/**
	 * Maps the stored colour index 0 to 3 to blue, yellow, green or red. Any other value keeps the
	 * blue defaults set just before the switch.
	 */
	private void setColorLightView(){
		int band_light_color = Keeper.getBandLightColor(this);
		imgId =R.drawable.iv_band_light_bluecolor;
		textId =R.string.str_band_light_blue;
		switch (band_light_color) {
		case 0:
			imgId =R.drawable.iv_band_light_bluecolor; 
			textId =R.string.str_band_light_blue;
			break;
		case 1:
			imgId =R.drawable.iv_band_light_yellowcolor;
			textId =R.string.str_band_light_yellow;
			break;
		case 2:
			imgId =R.drawable.iv_band_light_greencolor;
			textId =R.string.str_band_light_green;
			break;
		case 3:
			imgId =R.drawable.iv_band_light_redcolor;
			textId =R.string.str_band_light_red;
			break;
		}
		bandLightTextView.setText(textId);
		bandLightImgView.setBackgroundResource(imgId);
	}
	/**
	 * 选中的颜色需要设置字体颜色
	 * @param view
	 */
	private void setDialogLightViewColor(View view){
		int band_light_color = Keeper.getBandLightColor(this);
		switch (band_light_color) {
		case 0:
			TextView bluetText = (TextView) view.findViewById(R.id.blue_text);
			bluetText.setTextColor(getResources().getColor(R.color.healthy_text_color));
			break;
		case 1:
			TextView yellowText = (TextView) view.findViewById(R.id.yellow_text);
			yellowText.setTextColor(getResources().getColor(R.color.healthy_text_color));
			break;
		case 2:
			TextView greenText = (TextView) view.findViewById(R.id.green_text);
			greenText.setTextColor(getResources().getColor(R.color.healthy_text_color));
			break;
		case 3:
			TextView redText = (TextView) view.findViewById(R.id.red_text);
			redText.setTextColor(getResources().getColor(R.color.healthy_text_color));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_text:
			finish();
			break;
		// 设置目标
		case R.id.device_rela_set_goal:
			intent = new Intent(this, DeviceSetGoalActivity.class);
			startActivity(intent);
			break;
		case R.id.device_rela_bmi:
			intent=new Intent(this,BMITestActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_device_guide:
			intent=new Intent(this,DeviceConnetedGuidActivity.class);
			startActivity(intent);
			break;
		
		case R.id.rl_device_light:
			showSelectBandLightDialog();
			break;

		// 查找手环
		case R.id.rl_device_find:
			mBlueToothUtil.findDevice();
			break;
		// 固件更新
		case R.id.rl_device_update:
			startActivity(new Intent(this,UpdateFirmwareActivity.class));
			break;

		// 拍照
		case R.id.rl_device_photo:
			// API 21 and above uses Camera2Activity; older versions use PhotographicActivity.
			if (Build.VERSION.SDK_INT >= 21) {
				startActivity(new Intent(this, Camera2Activity.class));
			}else {
				startActivity(new Intent(this, PhotographicActivity.class));
			}
			break;
		//events 提醒
		case R.id.rl_device_events:
			startActivity(new Intent(this,EventsRemindActivity.class));
			break;
		// 闹钟设置
		case R.id.rl_device_alarm:
			startActivity(new Intent(this, AlarmRemindActivity.class));
			break;
		// 久坐设置
		case R.id.rl_device_sedentary:
			startActivity(new Intent(this, SedantaryRemindActivity.class));
			break;
		// 睡眠
		case R.id.rl_device_sleep:
			startActivity(new Intent(this,SetSleepTimeActivity.class));
			break;
		// 微信运动接入
		case R.id.rl_device_wechat:
			getWXSport();
			break;
			//清除设备缓存(W079C、W079E)
		case R.id.rl_device_clearcache:
			// Clearing the cache needs a live connection. Progress and the result arrive through
			// the onClearCache callbacks.
			if(!BlueToothUtil.getInstance(null).isConnected()){
				ToastUtil.showTextToast(mContext,getString(R.string.please_wait_connect));
				return;
			}
			mBlueToothUtil.clearCache();
			break;
			
			
		// 设备解绑
		case R.id.rl_device_unbind:
			final CommentRemindDialog dialog = new CommentRemindDialog(this);
			dialog.setTitle_text(getString(R.string.unbind));
			dialog.setRemind_text(getString(R.string.confirm_unbind));
			dialog.setOkListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the confirmation before unBindDevice opens its own loading dialog.
					dialog.dismiss();
					// 先通知服务器解除绑定关系，成功后再断开蓝牙解除设备绑定
					unBindDevice(mContext, HwApiUtil.suid,
							Keeper.getBindDeviceMacAddress(mContext).replace(":", ""));
				}
			});
			dialog.show();
			break;

		// 添加设备
		case R.id.rl_device_add:
			startActivity(new Intent(this, DeviceListActivity.class));
			break;
		//连续点击标题开启测试升级方式
		case R.id.sport_title:
			// Ten taps, each within a second of the previous one, turn on the test update mode.
			// Any gap of a second or more lets message 1000 reset the count.
			handler.removeMessages(1000);
			clickCount++;
			if(clickCount>=10){
				clickCount = 0;
				// TEST_UPDATE_MODE is a static flag; nothing in this screen resets it once set.
				if(!Constant.TEST_UPDATE_MODE){					
					ToastUtil.showTextToast(mContext, getString(R.string.test_update_way));
					Constant.TEST_UPDATE_MODE = true;
				}else{
					ToastUtil.showTextToast(mContext, getString(R.string.already_test_update_way));
				}
			}else{				
				handler.sendEmptyMessageDelayed(1000, 1000);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取微信运动二维码
	 */
	private void getWXSport() {	
		// An empty address skips the request. Otherwise the MAC goes into the query without
		// colons.
		if(!defaultDevice.getAddress().isEmpty()){
			String Url=String.format("http://webapi.sns.example/wx_sport/hola.php?mac=%1$s&action=qr_url",defaultDevice.getAddress().replace(":", ""));
			Lug.i("xwj", "Url=="+Url);
			GsonRequest gsonRequest=new GsonRequest<WXSportBean>(Method.GET,Url,WXSportBean.class,null,new Response.Listener<WXSportBean>() {
				@Override
				public void onResponse(WXSportBean wxSportBean) {
					// Only error_code 0 opens WeChatSportActivity with the QR content and renders
					// a 2D code from it. Other codes and network errors do nothing visible.
					if(wxSportBean.getError_code()==0){
						try{
							Lug.i("xwj", "getQr="+wxSportBean.getQr());
							Intent intent=new Intent(mContext,WeChatSportActivity.class);
							intent.putExtra("wxsport", wxSportBean.getQr());
							startActivity(intent);
							Util.Create2DCode(mContext,wxSportBean.getQr());
						}catch(WriterException e){
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {}
			});
			// Uses a 10-second timeout, zero retries and a backoff multiplier of 1.0.
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
		}		
	}
	/**
	 * Receives the serial read started in initData. On success it trims the string, stores it in
	 * defaultDevice and persists it; a failure is only logged.
	 */
	BleCallBack readSerialNumberCallBack = new BleCallBack() {

		@Override
		public void onStart(Object startObject) {
		}

		@Override
		public void onFailed(Object error) {
			Lug.e("zheng", "读取序列号失败");
		}

		@Override
		public void onFinish(Object result) {
				Lug.e("zheng", result ==null?null:result.toString().trim());
				if(result!=null){
					String mSerialNumber = ((String)result).trim();
					defaultDevice.setSerialNumber(mSerialNumber.trim());
					dbUtil.asyncUpdate(defaultDevice);
				}
		}
	};
	
	
	/**
	 * Checking the switch opens the alarm editor. Unchecking cancels the last alarm on the band
	 * and stores repeat 0 and time -1, which resumeView reads as off.
	 */
	CompoundButton.OnCheckedChangeListener alarmCheckedListner = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked == true) {
				startActivity(new Intent(DeviceSettingActivity.this, AlarmRemindActivity.class));
			} else {
				mBlueToothUtil.cancelLastAlarm();
				defaultDevice.setAlarmRepeatDay(0);
				defaultDevice.setAlarmTime(-1);
				dbUtil.asyncUpdate(defaultDevice);
			}
		}
	};
	/**
	 * Checking opens the sedentary editor. Unchecking resends the stored window with 0 as the last
	 * argument and stores the reminder as off.
	 */
	CompoundButton.OnCheckedChangeListener sedentaryCheckedListner = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked == true) {
				startActivity(new Intent(DeviceSettingActivity.this, SedantaryRemindActivity.class));
			} else {
				int startTime = defaultDevice.getSedentaryStartTime();
				int endTime = defaultDevice.getSedentaryEndTime();
				int interval = defaultDevice.getSedentaryInterval();
				// Times are in minutes. For example, start 540 becomes 9:00 and an interval of 90
				// becomes 1 hour 30 minutes.
				int mStartHour = startTime / 60;
				int mStartMinute = startTime % 60;
				int mEndHour = endTime / 60;
				int mEndMinute = endTime % 60;
				int mInterval = interval;
				BleLongSittingRemindParam bleLongSittingRemindParam = new BleLongSittingRemindParam(mInterval / 60, mInterval % 60, mStartHour,
						mStartMinute, mEndHour, mEndMinute,0);
				BlueToothUtil.getInstance(null).setSedantaryAlarm(bleLongSittingRemindParam);
				defaultDevice.setIsRemindSedentary(false);
				dbUtil.asyncUpdate(defaultDevice);
			}
		}
	};

	private class MyConnectedListenner extends SimpleConnectionListenner {
		@Override
		public void onServiceDiscoverd() {
			// Waits one second after service discovery before querying the battery level.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mBlueToothUtil.queryPower();
				}
			}, 1000);

		}

		@Override
		public void onQueryPower(int powerValue) {
			if (mTvDevicePower != null) {
				// A reading of 80 shows as "80%". Nothing is written when the power row is hidden.
				mTvDevicePower.setText(powerValue + "%");
			}
		}

		@Override
		public void onPowerChange(int powerValue) {
			if (mTvDevicePower != null) {
				mTvDevicePower.setText(powerValue + "%");
			}
		}
		
		@Override
		public void onChangeColor() {
			// Applies the colour chosen in BandLightSelectListener once the band reports the
			// change.
			bandLightTextView.setText(textId);
			bandLightImgView.setBackgroundResource(imgId);
		}
		
		@Override
		public void onUnbindSuccess() {
			// Dismisses the loading dialog that unBindDevice left open, then opens the main tab on
			// page 0.
			if(dialog1 != null){
				if(dialog1.isShowing()){
					dialog1.dismiss();					
				}
			}
			Intent intent = new Intent(mContext, MainTabActivity.class);
			intent.putExtra("page_number", 0);
			mContext.startActivity(intent);
		}
		
		@Override
		public void onClearCacheStart() {
			// The loading dialog is created on first use and then reused, and the unbind flow
			// shares it.
			if(dialog1==null){
				dialog1= new LoadingDialog(mContext);
			}
			dialog1.show();
			dialog1.setString(getResources().getString(R.string.clear_cache_ing));
		}
		
		@Override
		public void onClearCacheSuccess() {
			if(dialog1 != null){
				dialog1.dismiss();
			}
			ToastUtil.showTextToast(mContext, R.string.clear_cache_success);
		}
		
		@Override
		public void onClearCacheFail() {
			if(dialog1 != null){
				dialog1.dismiss();
			}
			ToastUtil.showTextToast(mContext, R.string.clear_cache_fail);
		}
		
		
	}
	
	/**
	 * Maps the tapped swatch to index 0 to 3, sends that index to the band and closes the picker.
	 * The row label changes only when onChangeColor arrives.
	 */
	private class BandLightSelectListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			int band_light_color =0;
			switch (view.getId()) {
			case R.id.blue:
				imgId =R.drawable.iv_band_light_bluecolor;
				textId =R.string.str_band_light_blue;
				band_light_color =0;
				break;
			case R.id.yellow:
				imgId =R.drawable.iv_band_light_yellowcolor;
				textId =R.string.str_band_light_yellow;
				band_light_color =1;
				break;
			case R.id.green:
				imgId =R.drawable.iv_band_light_greencolor;
				textId =R.string.str_band_light_green;
				band_light_color =2;
				break;
			case R.id.red:
				imgId =R.drawable.iv_band_light_redcolor;
				textId =R.string.str_band_light_red;
				band_light_color =3;
				break;
			}
			mBlueToothUtil.changeLightColor(band_light_color);
			selectBandLightColorDialog.dismiss();
		}
	}
	
	/**
	 * Returning true consumes the touch, so the switch does not toggle while disconnected. Calls
	 * to setChecked from code are not affected.
	 */
	private View.OnTouchListener checkBoxTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean consume=false;
			if(!BlueToothUtil.getInstance(null).isConnected()){
				consume=true;
				ToastUtil.showTextToast(mContext,getString(R.string.please_wait_connect));
			}	
			return consume;
		}
	};
	
	/**
	 * Handles the goal broadcast. The JSON must contain both goalStep and goalHot, because getInt
	 * throws on a missing key and the whole update is then skipped.
	 */
	BroadcastReceiver connectDeviceInfoReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action=intent.getAction();
			intent.getIntExtra("broadcast_extra_data_result", -1);
			String result=intent.getStringExtra("broadcast_extra_data");
			if(action.equals("action_get_goal")){
				try {
					JSONObject object=new JSONObject(result);
					int stepGoal=object.getInt("goalStep");
					object.getInt("goalHot");
					// A goal of 0 or less falls back to 7000, so a reply with goalStep 0 shows and
					// syncs 7000.
					if(stepGoal<=0){
						stepGoal=7000;
					}
					mStepGoal=stepGoal;
					// The goal is stored in mStepGoal for later syncParms calls, saved to
					// preferences and shown in the goal row.
					PreferenceUtils.setPrefInt(mContext, "device_target_steps", stepGoal);
					mTvGoal.setText(stepGoal+getResources().getString(R.string.bu));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Registers for the goal action only; onDestroy unregisters it.
	 */
	private void initReciver(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("action_get_goal");
		registerReceiver(connectDeviceInfoReceiver, intentFilter);
	}
	
	/**
	 * Loading dialog shared by the unbind and clear-cache flows.
	 */
	private LoadingDialog dialog1;
	/**
	 * 解除绑定指定设备
	 * @param context
	 * @param uid
	 * @param devId
	 */
	public void unBindDevice(Context context, String uid, String devId) {	
		// Shows the loading dialog. It stays open on success until onUnbindSuccess dismisses it.
		dialog1=new LoadingDialog(mContext);
		dialog1.show();
		dialog1.setString(getResources().getString(R.string.unwrap));
		Class c = BaseResponseObject.class;
		// URL_UNBIND takes the user id first and the colon-free device id second.
		final String url = String.format(Constant.URL_UNBIND, uid,devId);
		GsonRequest request = new GsonRequest<BaseResponseObject>(url, c, null,
				new Response.Listener<BaseResponseObject>() {
					@Override
					public void onResponse(BaseResponseObject response) {
						Lug.e("zheng",url+"\n"+response);
						// Error codes 0, 1011 and 1012 all continue to the Bluetooth unbind. Any
						// other code shows the server's error_text in a failure dialog.
						if (response.error_code != 0&&response.error_code!=1011&&response.error_code!=1012) {
							// 提示解绑失败
							dialog1.dismiss();
							final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
							dialog.setTitle_text(getString(R.string.unbind));
							dialog.setRemind_text(String.format(getString(R.string.unbind_failed2),response.error_text));
							dialog.setOkListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						} else {
							//成功后断开蓝牙解除绑定
							mBlueToothUtil.unBindDevice();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure closes the loading dialog and shows the generic unbind
						// failure message.
						if (dialog1 != null&&dialog1.isShowing()) {
							dialog1.dismiss();
						}
						if(mContext!=null){
							final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
							dialog.setTitle_text(getString(R.string.unbind));
							dialog.setRemind_text(getString(R.string.unbind_failed));
							dialog.setOkListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}

					}
				});
		// Caching is turned off so each unbind request reaches the server.
		request.setShouldCache(false);
		SingleRequestManager.getInstance(context).addToRequestQueue(request);
	}
}
