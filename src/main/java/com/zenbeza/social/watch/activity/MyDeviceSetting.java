/*
 * Shows and edits the settings of the watch held in application.selectDeviceBean for the current
 * user. On creation it restores a cached ring choice and, when a device is selected, fires three
 * GET queries whose answers set four toggles while isSyncingToggles is raised. It then attaches
 * toggle listeners that send each change to the server only when the device's admin field equals
 * "1". A failed change is rolled back through revertToggle, and a change by a non-admin is rolled
 * back through the Handler. Other rows open further screens or dialogs behind the same admin
 * check, and a portrait flow runs camera or gallery, then crop, then saves a PNG.
 */
package com.zenbeza.social.watch.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.CompressImages;
import com.zenbeza.social.main.setting.SettingActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.watch.json.DeviceListJson;
import com.zenbeza.social.watch.json.ErrorJson;
import com.zenbeza.social.watch.json.LimitCallTypeJson;
import com.zenbeza.social.watch.json.QueryFallOffJson;
import com.zenbeza.social.watch.json.RemindModeJson;
import com.zenbeza.social.watch.json.ReturnWeatherJson;
import com.zenbeza.social.watch.json.RingModel;
import com.zenbeza.social.watch.utils.HttpDataUtil;
import com.zenbeza.social.watch.views.WatchLimitCallDialog;
import com.zenbeza.social.watch.views.WatchShutdownDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 手表：设备－设置
 * 
 */
public class MyDeviceSetting extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag used when printing the request URLs built below.
	 */
	private String	Tag	= MyDeviceSetting.class.getSimpleName();
	private Intent intent = null;
	/**
	 * Extra key read by SettingTimeActivity; this screen puts either "limit_call" or
	 * "boot_shutdown" under it to pick which setting that screen edits.
	 */
	private String information="information";
	/**
	 * Loaded from storage in initView and read only by isDeviceOnline; when present, its login
	 * field alone decides whether the device counts as online.
	 */
	private ReturnWeatherJson returnWeatherJson;

	/**
	 * title
	 */
	private TitleView device_setting_title;

	/**
	 * 更换头像
	 */
	private RelativeLayout personal_head;

	/**
	 * 个人头像
	 */
	private SimpleDraweeView watch_personal_img;

	/**
	 * 手表响铃
	 */
	private RelativeLayout watch_device_ring;

	/**
	 * 铃声
	 */
	private TextView tv_watch_ring;

	/**
	 * 限制来电
	 */
	private RelativeLayout rl_watch_limit_call;

	/**
	 * 限制来电
	 */
	private TextView watch_tv_limit_call;

	/**
	 * 设备关机
	 */
	private TextView watch_tv_device_shutdown;

	/**
	 * 闹钟
	 */
	private TextView watch_tv_alarm_boot;


	/**
	 * 设备id
	 */
	private TextView watch_tv_device_id;

	/**
	 * 设备limitcall
	 */
	private ToggleButton watch_limit_call_mode;

	/**
	 * 蓝牙MAC
	 */
	private TextView watch_tv_bluetooth_mac;

	/**
	 * 设备详情
	 */
	private RelativeLayout watch_device_detail;

	/**
	 * 亲情号码
	 */
	private RelativeLayout device_set_family_number;

	/**
	 * 闹钟设置
	 */
	private RelativeLayout watch_device_alarm;

	/**
	 * 手表关机
	 */
	private RelativeLayout rl_watch_device_shutdown;
	
	/**
	 * 静默模式
	 */
	private RelativeLayout watch_scene_mode;
	
	/**
	 * 低电量
	 */
	private RelativeLayout watch_low_battery;
	
	/**
	 * 低电量父布局
	 */
	private LinearLayout ll_scene_lowbattery;
	
	/**
	 * 坠落模式
	 */
	private RelativeLayout watch_fall_off;
	
	/**  设备类型 */
	private String deviceType;

	/**低电量*/
	private TextView watch_tv_lowbattery;
	
	/**
	 * shutdown dialog
	 */
	private WatchShutdownDialog mWatchShutdownDialog;
	
	/**
	 * limitcall dialog
	 */
	private WatchLimitCallDialog mWatchLimitCallDialog;
	
	private ToggleButton watch_fall_off_mode;
	private ToggleButton watch_toggle_scene_mode;
	private ToggleButton watch_toggle_low_battery;
	
	/**
	 * 手表列表数据，含设备id
	 */
	private DeviceListJson.DeviceBean mDeviceBean;

	/**
	 * Evaluated once, when the class loads; onActivityResult assigns it to imgUrl when a crop
	 * returns RESULT_OK with no result intent.
	 */
	public static final String CAPTURE_TEMP_FILE = Environment.getExternalStorageDirectory() + "/test.jpg";
	private Uri imageFileUri;
	private String imgUrl;
	/**
	 * Set by Photograph before the camera starts, and read back in the ASK_CAPTURE_PHOTO branch of
	 * onActivityResult as the image to crop.
	 */
	private File tempFile = null;//相机拍照返回的时候使用

	/**
	 * Request codes for startActivityForResult: 9 and 10 mark a crop started from a camera shot or
	 * from a gallery copy (both are handled the same way), 11 is the gallery pick and 12 is the
	 * camera shot.
	 */
	public static final int CROP_SMALL_PICTURE = 9;
	public static final int CHOOSE_SMALL_PICTURE = 10;
	public static final int ASK_LOCAL_IMAGE= 11;// 本地相册请求code
	public static final int ASK_CAPTURE_PHOTO = 12;// 相机拍照请求code

	/**
	 * Destination of the gallery image copy; the copy, not the picked original, is what gets
	 * cropped, so the crop output overwrites only the copy.
	 */
	private String copeFilePath = "";
	private Button btnTakePic;// 拍照上传
	private Button btnSelectLoclPic;// 相册选取
	private Dialog selectPortaitDialog;

	/**
	 * Current ring choice, persisted under fileName; onCreate and initRingModel both fall back to
	 * the first sound title with URL "music1".
	 */
	private RingModel ringModel;
	private String fileName;
	private String modeName;
	private String strCurrDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Keys are composed as userId_eqid and userId_eqid_RemindModeJson, e.g. user "42" with
		// device "A1" gives "42_A1" and "42_A1_RemindModeJson"; with no selected device both keys
		// stay null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_my_device_setting);
		
		if (application.selectDeviceBean != null) {
			fileName=ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "_" + application.selectDeviceBean.eqid;
			modeName =ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "_" + application.selectDeviceBean.eqid+"_RemindModeJson";
		}
		// A cached RingModel from an earlier ring choice wins; otherwise a new default model is
		// built.
		Object obj = StorageUtil.readSerialObject(mContext, fileName);
		if (obj != null) {
			ringModel = (RingModel) obj;
		} else {
			ringModel = new RingModel();
			ringModel.setRingTitle(getString(R.string.str_sound_1));
			ringModel.setRingUrl("music1");
		}
		initView();
	}

	private void initView() {

		// Binds every view and routes the clicks of rows and text views to onClick. With a
		// selected device it also fills the device id and Bluetooth MAC, starts the server queries
		// and loads the cached weather object used for the online check.
		device_setting_title = (TitleView) findViewById(R.id.watch_my_device_setting_title);
		device_setting_title.setBackBtnText(getString(R.string.watch_my_device));
		device_setting_title.setRightBtnBackgroudDrawable(null);
		personal_head = (RelativeLayout) findViewById(R.id.personal_head);
		watch_personal_img = (SimpleDraweeView) findViewById(R.id.watch_personal_img);
		watch_device_detail = (RelativeLayout) findViewById(R.id.watch_device_detail);
		device_set_family_number = (RelativeLayout) findViewById(R.id.device_set_family_number);
		watch_device_ring = (RelativeLayout) findViewById(R.id.watch_device_ring);
		watch_device_alarm = (RelativeLayout) findViewById(R.id.watch_device_alarm);
		
		rl_watch_limit_call = (RelativeLayout) findViewById(R.id.rl_watch_limit_call);
		rl_watch_device_shutdown = (RelativeLayout) findViewById(R.id.rl_watch_device_shutdown);
		watch_scene_mode = (RelativeLayout) findViewById(R.id.watch_scene_mode);
		watch_low_battery = (RelativeLayout) findViewById(R.id.watch_low_battery);
		watch_fall_off = (RelativeLayout) findViewById(R.id.watch_fall_off);
		ll_scene_lowbattery = (LinearLayout) findViewById(R.id.ll_scene_lowbattery);
		
		tv_watch_ring = (TextView) findViewById(R.id.tv_watch_ring);
		watch_tv_lowbattery = (TextView) findViewById(R.id.watch_tv_lowbattery);
		watch_tv_limit_call = (TextView) findViewById(R.id.watch_tv_limit_call);
		watch_tv_alarm_boot = (TextView) findViewById(R.id.watch_tv_alarm_boot);
		watch_tv_device_shutdown = (TextView) findViewById(R.id.watch_tv_device_shutdown);

		watch_tv_device_id = (TextView) findViewById(R.id.watch_tv_device_id);
		watch_tv_bluetooth_mac = (TextView) findViewById(R.id.watch_tv_bluetooth_mac);
		

		watch_fall_off_mode = (ToggleButton) findViewById(R.id.watch_fall_off_mode);
		watch_toggle_scene_mode = (ToggleButton) findViewById(R.id.watch_toggle_scene_mode);
		watch_toggle_low_battery = (ToggleButton) findViewById(R.id.watch_toggle_low_battery);
		watch_limit_call_mode = (ToggleButton) findViewById(R.id.watch_limit_call_mode);

		device_setting_title.setLeftBtnListener(this);
		personal_head.setOnClickListener(this);
		watch_tv_limit_call.setOnClickListener(this);
		watch_tv_alarm_boot.setOnClickListener(this);
		watch_tv_device_shutdown.setOnClickListener(this);
		watch_device_detail.setOnClickListener(this);
		device_set_family_number.setOnClickListener(this);
		
		watch_device_ring.setOnClickListener(this);
		watch_device_alarm.setOnClickListener(this);

		rl_watch_limit_call.setOnClickListener(this);
		rl_watch_device_shutdown.setOnClickListener(this);
		watch_scene_mode.setOnClickListener(this);
		watch_low_battery.setOnClickListener(this);
		watch_fall_off.setOnClickListener(this);
		
		if (application.selectDeviceBean != null) {
			watch_tv_device_id.setText(application.selectDeviceBean.eqid);
			// The MAC is formatted and written only when it is non-null and non-empty; otherwise
			// the text view keeps its layout text.
			if (application.selectDeviceBean.btmac != null && !application.selectDeviceBean.btmac.isEmpty())
				watch_tv_bluetooth_mac.setText(StringUtil.formatBtMac(application.selectDeviceBean.btmac));
			
			// Queries and toggle listeners are set up only inside this branch, so with no selected
			// device the toggles have no listeners at all.
			SetAndQueryConfig();
			
			// Same userId_eqid key scheme with the suffix "_ReturnWeatherJson"; if nothing is
			// stored, returnWeatherJson stays null and isDeviceOnline uses the status map instead.
			weatherFileName=ZenbezaSocialApplication.getInstance().getUser_2().getUser_id()
					+"_"+application.selectDeviceBean.eqid
					+"_ReturnWeatherJson";
			Object object = StorageUtil.readSerialObject(mContext, weatherFileName);
			if (object != null) {
				returnWeatherJson = (ReturnWeatherJson) object;
			}

		}
	}

	/**
	 * Mirrors of the toggles, assigned only in the query responses; they hold the state the server
	 * last reported, and the Handler restores the toggles to them when a non-admin flips one.
	 */
	private Boolean limitcall =false;
	private Boolean falloff =false;
	private Boolean lowBattery =false;
	private Boolean sceneMode = false;
	/**
	 * Raised around every programmatic setChecked in the query responses and in revertToggle.
	 * CompoundButton calls its change listener synchronously, so the listeners return early
	 * instead of sending the value back to the server as a user change.
	 */
	private boolean isSyncingToggles = false;

	/**
	 * Puts a toggle back to the given state without sending anything, then shows the failure
	 * toast. Example: the user switches limit call on, the request with type "1" fails, and the
	 * toggle is set to !true, which is off.
	 */
	private void revertToggle(ToggleButton toggle, boolean checked) {
		isSyncingToggles = true;
		toggle.setChecked(checked);
		isSyncingToggles = false;
		ToastUtil.showTextToast(mContext, getString(R.string.watch_false));
	}
	
	/**
	 * Stores the fall-off flag per device in the "fall_off" preferences file, keyed by eqid. It
	 * needs a selected device, and commit writes synchronously.
	 */
	private void setFallOff(Boolean isCheck){
		SharedPreferences preferences = getSharedPreferences("fall_off", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(application.selectDeviceBean.eqid, isCheck);
		editor.commit();
		
	}
	
	/**
	 * 非管理员时恢复开关状态并提示
	 */
	private Handler handler = new Handler(){
		// For each known code it sets the matching toggle back to its mirror Boolean, then shows
		// the admin-only toast. The listeners post here rather than calling setChecked directly,
		// so the revert runs on a later main-loop turn, after the current change callback has
		// returned.
		@Override
		public void handleMessage(Message msg) {
			Lug.d("xwj1", "00000");
			switch (msg.what) {
			case UPDATELIMITCALL:
				watch_limit_call_mode.setChecked(limitcall);
				break;
				
			case UPDATEFALLOFF:
				watch_fall_off_mode.setChecked(falloff);
				break;
				
			case UPDATESECEMODE:
				watch_toggle_scene_mode.setChecked(sceneMode);
				break;
				
			case UPDATELOWBATTERY:
				watch_toggle_low_battery.setChecked(lowBattery);
				break;
			}
			ToastUtil.showTextToast(mContext, getString(R.string.watch_admin));
			super.handleMessage(msg);
		}
	};
	
	/**
	 * One message code per toggle, sent by the non-admin branch of each listener in
	 * SetAndQueryConfig.
	 */
	private static final int UPDATELIMITCALL = 0x01;
	private static final int UPDATEFALLOFF = 0x02;
	private static final int UPDATESECEMODE = 0x03;
	private static final int UPDATELOWBATTERY = 0x04;
	
	private void GetFallOffMode() {
		// Builds the query parameters from the device id; an empty result means no request is
		// sent. On error 0 a falloff value of "0" turns the toggle off and any other value turns
		// it on, writing the same value to the preferences and to the mirror. Failures are
		// ignored, leaving the toggle as it was.
		String parmasString = HttpDataUtil.getHttpHeaderEqid(application.selectDeviceBean.eqid);
		if (!parmasString.equals("")) {
			String Url = "http://sns.watch-service.example/f32sns/query_falloff?" + parmasString;
			Lug.d(Tag, "Url===" + Url);
			GsonRequest<QueryFallOffJson> gsonRequest = new GsonRequest<QueryFallOffJson>(Request.Method.GET, Url,
					QueryFallOffJson.class, null, new Response.Listener<QueryFallOffJson>() {

						@Override
						public void onResponse(QueryFallOffJson result) {

							if (result.getError() == 0) {
								isSyncingToggles = true;
								if (result.getFalloff().equals("0")) {
									setFallOff(false);
									watch_fall_off_mode.setChecked(false);
									falloff = false;
								} else {
									setFallOff(true);
									watch_fall_off_mode.setChecked(true);
									falloff = true;
								}
								isSyncingToggles = false;

							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {

						}
					});
			// 10-second timeout with zero retries, so the backoff multiplier has no effect; every
			// request in this class uses the same policy.
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
		}
	}
	
	
	private void sceneAndBatteryQuery(){
		// A single query answers two toggles: mode "1" turns the scene toggle on and remind "1"
		// turns the low-battery toggle on, while any other value turns them off.
		String parmasString = HttpDataUtil.getHttpHeaderEqid(application.selectDeviceBean.eqid);
		if (!parmasString.equals("")) {
			String Url = "http://sns.watch-service.example/f32sns/query_cofig?" + parmasString;
			Lug.d(Tag, "Url===" + Url);
			GsonRequest<RemindModeJson> gsonRequest = new GsonRequest<RemindModeJson>(Request.Method.GET, Url,
					RemindModeJson.class, null, new Response.Listener<RemindModeJson>() {

						@Override
						public void onResponse(RemindModeJson result) {
							if(result.getError() == 0){
								
								
								isSyncingToggles = true;
								if (result.getMode().equals("1")) {
									watch_toggle_scene_mode.setChecked(true);
									sceneMode = true;
								} else {
									watch_toggle_scene_mode.setChecked(false);
									sceneMode = false;
								}
								
								if (result.getRemind().equals("1")) {
									watch_toggle_low_battery.setChecked(true);
									lowBattery = true;
								} else {
									watch_toggle_low_battery.setChecked(false);
									lowBattery = false;
								}
								
								isSyncingToggles = false;
								// The whole response is cached under modeName, and only after the
								// toggles and mirrors have been updated.
								StorageUtil.writeSerialObject(mContext, result, modeName);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {

						}
					});
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
		}
	}

	/*
	 *  get the limit call type
	 * */
	
	private void getLimitCallType() {

		// Reads the current limit-call type; "1" means on and any other value means off. The
		// toggle is updated under the guard so that no set request is echoed back, and network
		// errors leave the toggle unchanged.
		String parmasString = HttpDataUtil.getHttpHeaderEqid(application.selectDeviceBean.eqid);
		if (!parmasString.equals("")) {
			String Url = "http://sns.watch-service.example/f32sns/query_limit_type?" + parmasString;
			Lug.d(Tag, "QueryLimitCall Url===" + Url);
			GsonRequest<LimitCallTypeJson> gsonRequest = new GsonRequest<LimitCallTypeJson>(Request.Method.GET, Url,
					LimitCallTypeJson.class, null, new Response.Listener<LimitCallTypeJson>() {

						@Override
						public void onResponse(LimitCallTypeJson result) {

							if (result.getError() == 0) {
								isSyncingToggles = true;
								if (result.getType().equals("1")) {
									watch_limit_call_mode.setChecked(true);
									limitcall = true;
								} else {
									watch_limit_call_mode.setChecked(false);
									limitcall = false;
								}
								isSyncingToggles = false;

							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {

						}
					});

			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
		}

	}

	private void setLimitCallType(final String type) {

		// Sends type "1" or "0", appended with "&" after the device parameters. Error 0 is taken
		// as success with nothing more to do. A non-zero error or a network failure sets the
		// toggle back to the opposite of type.
		String parmasString = HttpDataUtil.getHttpHeaderEqid(application.selectDeviceBean.eqid);
		if (!parmasString.equals("")) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("type", type);
			String limitcalltype = HttpContent.getHttpGetRequestParams(paramsMap);
			String Url = "http://sns.watch-service.example/f32sns/set_limit_type?" + parmasString + "&" + limitcalltype;
			Lug.d(Tag, "SetLimitCall Url===" + Url);
			GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(Request.Method.GET, Url, ErrorJson.class,
					null, new Response.Listener<ErrorJson>() {

						@Override
						public void onResponse(ErrorJson result) {
							if (result.getError() == 0) {

							} else {
								revertToggle(watch_limit_call_mode, !type.equals("1"));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							revertToggle(watch_limit_call_mode, !type.equals("1"));
						}
					});

			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
		}

	}
	
	private void setFallOffToSevice(){
		// Called only after fall-off has been enabled successfully; it always passes "1" for the
		// fall-off value, and neither callback acts on the outcome.
		String parmasString = HttpDataUtil.getHttpHeaderFallOff(application.selectDeviceBean.eqid,1+"");
			String Url = "http://sns.watch-service.example/watch/PulledOff.php?" + parmasString; 
			GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(Request.Method.GET, Url, ErrorJson.class,
					null, new Response.Listener<ErrorJson>() {
						@Override
						public void onResponse(ErrorJson result) {
							if (result.getError() == 0) {
								
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
						}
					});
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
	}	
	/*
	 * 坠落模式
	 * */
	
	private void setFallOffMode(final String falloff) {
		// The falloff parameter hides the Boolean field of the same name, so inside the callbacks
		// falloff is the String that was sent. On success the preference is updated, and enabling
		// also triggers setFallOffToSevice. A failure reverts the toggle.
		String parmasString = HttpDataUtil.getHttpHeaderEqid(application.selectDeviceBean.eqid);
		if (!parmasString.equals("")) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("falloff", falloff);
			String falloffStr = HttpContent.getHttpGetRequestParams(paramsMap);
			String Url = "http://sns.watch-service.example/f32sns/falloff?"+parmasString+"&"+falloffStr;
			Lug.d(Tag, "Url===" + Url);
			GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(Request.Method.GET, Url, ErrorJson.class,
					null, new Response.Listener<ErrorJson>() {
						@Override
						public void onResponse(ErrorJson result) {
							if (result.getError() == 0) {
								if (falloff.equals("1")) {
									setFallOff(true);
									setFallOffToSevice();
								} else {
									setFallOff(false);
								}
							} else {
								revertToggle(watch_fall_off_mode, !falloff.equals("1"));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							revertToggle(watch_fall_off_mode, !falloff.equals("1"));
						}
					});
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
		}

	}
	
	
	/**
	 * 静默模式设置
	 * 
	 * */
	private void setSceneMode(final String mode){
		// Same pattern as setLimitCallType, with parameter "mode": success leaves the toggle as
		// the user set it, and a non-zero error or a network failure reverts it to the opposite of
		// mode.
		String parmasString = HttpDataUtil.getHttpHeaderEqid(application.selectDeviceBean.eqid);
		if (!parmasString.equals("")) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("mode", mode);
			String sceneStr = HttpContent.getHttpGetRequestParams(paramsMap);
			
			String Url = "http://sns.watch-service.example/f32sns/silent_mode?"+parmasString+"&"+sceneStr;
			Lug.d(Tag, "Url===" + Url);
			GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(Request.Method.GET, Url, ErrorJson.class,
					null, new Response.Listener<ErrorJson>() {
						
						@Override
						public void onResponse(ErrorJson result) {
							if (result.getError() == 0) {
								
							} else {
								revertToggle(watch_toggle_scene_mode, !mode.equals("1"));
							}
						}
					}, new Response.ErrorListener() {
						
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							revertToggle(watch_toggle_scene_mode, !mode.equals("1"));
						}
					});
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
		}
		
	}
	
	/**
	 * 低电量模式
	 * 
	 * */
	private void setLowBattery(final String remind){
		// The listener has already written the notification preference before this request
		// completes. On a non-zero error or a network failure, the preference is reset to the
		// opposite of remind, together with the toggle, so the two stay in step.
		String parmasString = HttpDataUtil.getHttpHeaderEqid(application.selectDeviceBean.eqid);
		if (!parmasString.equals("")) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("remind", remind);
			String remindStr = HttpContent.getHttpGetRequestParams(paramsMap);
			String Url = "http://sns.watch-service.example/f32sns/low_battery?"+parmasString+"&"+remindStr;
			
			Lug.d(Tag, "Url===" + Url);
			GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(Request.Method.GET, Url, ErrorJson.class,
					null, new Response.Listener<ErrorJson>() {
						
						@Override
						public void onResponse(ErrorJson result) {
							if (result.getError() == 0) {
							} else {
								PreferenceUtils.setPrefBoolean(mContext, SettingActivity.SETTING_NOTITOGGLE_SHARE_KEY, !remind.equals("1"));
								revertToggle(watch_toggle_low_battery, !remind.equals("1"));
							}
						}
					}, new Response.ErrorListener() {
						
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							PreferenceUtils.setPrefBoolean(mContext, SettingActivity.SETTING_NOTITOGGLE_SHARE_KEY, !remind.equals("1"));
							revertToggle(watch_toggle_low_battery, !remind.equals("1"));
						}
					});
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
		}

	}

	/**
	 * The queries are queued before the listeners are attached, but Volley delivers their
	 * responses later on the main thread, when the listeners already exist; that is why each
	 * response raises isSyncingToggles.
	 */
	private void SetAndQueryConfig() {
		getLimitCallType();
		GetFallOffMode();
		sceneAndBatteryQuery();
		
		watch_limit_call_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A change made by a query response or by revertToggle stops here, so only a real
				// user flip reaches the server.
				if (isSyncingToggles) return;
				// Only admin "1" may change the setting; any other value, "0" or otherwise, sends
				// the matching code to the Handler, which restores the toggle.
				if (application.selectDeviceBean.admin.equals("1")) {
					if (isChecked) {
						setLimitCallType("1");
					} else {
						setLimitCallType("0");
					}
				}else{
					handler.sendEmptyMessage(UPDATELIMITCALL);
				}
				
			}
		});
		
		watch_fall_off_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isSyncingToggles) return;
				if (application.selectDeviceBean.admin.equals("1")) {
					if (isChecked) {
						setFallOffMode("1");
					} else {
						setFallOffMode("0");
					}
					
				}else{
					handler.sendEmptyMessage(UPDATEFALLOFF);
				}
				
			}
		});
		
		watch_toggle_scene_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isSyncingToggles) return;
				if (application.selectDeviceBean.admin.equals("1")) {
					if (isChecked) {
						setSceneMode("1");
					} else {
						setSceneMode("0");
					}
					
				}else{
					handler.sendEmptyMessage(UPDATESECEMODE);
				}
				
			}
		});
		
		watch_toggle_low_battery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isSyncingToggles) return;
				if (application.selectDeviceBean.admin.equals("1")) {
					if (isChecked) {
						setLowBattery("1");
						// Both branches store isChecked in the notification preference;
						// setLowBattery's failure paths put it back.
						PreferenceUtils.setPrefBoolean(mContext, SettingActivity.SETTING_NOTITOGGLE_SHARE_KEY, isChecked);
					} else {
						PreferenceUtils.setPrefBoolean(mContext, SettingActivity.SETTING_NOTITOGGLE_SHARE_KEY, isChecked);
						setLowBattery("0");
					}
					
				}else{
					handler.sendEmptyMessage(UPDATELOWBATTERY);
				}
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending revert messages so that the Handler does not touch the views after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	
	/**
	 * Assigned in initView once a device is selected; it names the stored weather object.
	 */
	private String weatherFileName; 
	/**
	 * Dispatches every click by view id, including the two buttons in the portrait dialog, since
	 * showPortaitDialog also registers this activity as their listener. Most actions check that a
	 * device is selected and that its admin field is "1".
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.personal_head://更换头像
			showPortaitDialog();
			break;
			
		case R.id.dialog_btn_take_photo:// 拍照上传
			Photograph();
			break;
			
		case R.id.dialog_btn_select_local_pic:// 选择本地
			OcalAlbum();
			break;
		// Finishes this screen and opens SettingMoreActivity in its place.
		case R.id.back_tv:
			finish();
			intent=new Intent(this,SettingMoreActivity.class);
			startActivity(intent);
			break;
		case R.id.watch_tv_limit_call:
			if(application.selectDeviceBean!=null){
				if(application.selectDeviceBean.admin.equals("1")){
					intent=new Intent(this,SettingTimeActivity.class);
					intent.putExtra(information, "limit_call");
					startActivity(intent);
				}else{
					ToastUtil.showTextToast(mContext, getString(R.string.watch_admin));
				}
				
			}
			break;
		case R.id.watch_tv_alarm_boot://闹钟
			if(application.selectDeviceBean!=null){
				if(application.selectDeviceBean.admin.equals("1")){
					intent=new Intent(this,SettingTimeActivity.class);
					intent.putExtra(information, "boot_shutdown");
					startActivity(intent);
				}else{
					ToastUtil.showTextToast(mContext, getString(R.string.watch_admin));
				}
			}
			break;
		// The shutdown text opens the dialog without checking whether the device is online; the
		// shutdown row further down checks.
		case R.id.watch_tv_device_shutdown://关机
			if(application.selectDeviceBean!=null){
				if(application.selectDeviceBean.admin.equals("1")){
					mWatchShutdownDialog = new WatchShutdownDialog(mContext, application.selectDeviceBean.eqid);
					mWatchShutdownDialog.show();
				}else{
					ToastUtil.showTextToast(mContext, getString(R.string.watch_admin));
				}
			}
			break;
		case R.id.watch_device_detail://设备详情
			if (application.selectDeviceBean != null) {
				intent = new Intent(this, DeviceSettingDetailActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("eqid", application.selectDeviceBean.eqid);
				startActivity(intent);

			}
			break;
		// Opens the contact screen with no device or admin check.
		case R.id.device_set_family_number://亲情号码
			
				intent = new Intent(this,AddContactActivity.class);
				startActivity(intent);
			break;
			
		case R.id.watch_device_ring://手表响铃
			// Makes sure ringModel is non-null before its URL is passed on; the choice comes back
			// through onActivityResult under RingActivity.requestCode.
			initRingModel();
			intent = new Intent(this,RingActivity.class);
			intent.putExtra("defaultRingUrl", ringModel.getRingUrl());
			startActivityForResult(intent, RingActivity.requestCode);

			break;
			
		case R.id.watch_device_alarm://闹钟设置
			if(application.selectDeviceBean!=null){
				if(application.selectDeviceBean.admin.equals("1")){
					intent = new Intent(this,SettingAlarmActivity.class);
					startActivity(intent);
				}else{
					ToastUtil.showTextToast(mContext, getString(R.string.watch_admin));
				}
			}
			break;
			
		case R.id.rl_watch_device_shutdown://手表关机
			if(application.selectDeviceBean!=null){
				if(application.selectDeviceBean.admin.equals("1")){
					// The shutdown dialog opens only when isDeviceOnline reports true; otherwise a
					// not-online toast is shown.
					if(isDeviceOnline()){
						mWatchShutdownDialog = new WatchShutdownDialog(mContext, application.selectDeviceBean.eqid);
						mWatchShutdownDialog.show();
					}else{
						ToastUtil.showTextToast(mContext, getString(R.string.watch_device_not_online));
					}
				}else{
					ToastUtil.showTextToast(mContext, getString(R.string.watch_admin));
				}
			}
			break;
			
		case R.id.rl_watch_limit_call://限制来电
			if(application.selectDeviceBean!=null){
				if(application.selectDeviceBean.admin.equals("1")){
					intent=new Intent(this,SettingTimeActivity.class);
					intent.putExtra(information, "limit_call");
					startActivity(intent);
				}else{
					ToastUtil.showTextToast(mContext, getString(R.string.watch_admin));
				}
				
			}
			break;
			
		case R.id.watch_fall_off://坠落模式
			// These three rows only warn when admin is exactly "0"; for an admin the click does
			// nothing, because the toggle inside the row carries the action.
			if(application.selectDeviceBean.admin.equals("0")){
				ToastUtil.showTextToast(mContext, getString(R.string.watch_admin));
			}
			break;
			
		case R.id.watch_scene_mode://静默模式
			if(application.selectDeviceBean.admin.equals("0")){
				ToastUtil.showTextToast(mContext, getString(R.string.watch_admin));
			}
			break;
			
		case R.id.watch_low_battery://低电量模式
			if(application.selectDeviceBean.admin.equals("0")){
				ToastUtil.showTextToast(mContext, getString(R.string.watch_admin));
			}
			break;

		default:
			break;
		}

	}
	private void initRingModel() {

		// Rebuilds the same default as onCreate if ringModel is null.
		if (ringModel == null) {
			ringModel = new RingModel();
			ringModel.setRingTitle(getString(R.string.str_sound_1));
			ringModel.setRingUrl("music1");

		}

	}
	private Boolean isDeviceOnline(){
		// When weather data is cached, login "1" means online and any other value means offline,
		// without looking at the status map. Only when no weather data exists does the map entry
		// for the device decide, and "on" counts as online. No entry gives false.
		if (returnWeatherJson != null) {
			if (returnWeatherJson.getLogin().equals("1"))
				return true;
		} else {
			if (application.mapDeviceStatus != null && application.selectDeviceBean != null
					&& application.mapDeviceStatus.containsKey(application.selectDeviceBean.eqid)) {
				if (application.mapDeviceStatus.get(application.selectDeviceBean.eqid).getOl().equals("on"))
					return true;
			}

		}
		return false;
	}
	
	/**
	 * 显示 设置个人头像dialog
	 */

	private void showPortaitDialog() {

		// Builds a bottom sheet: the content is as wide as the display, and setting y to the
		// display height pushes the window to the bottom edge. The sheet has its own animation
		// style and closes on an outside touch.
		View contentView = getLayoutInflater().inflate(R.layout.dialog_set_head, null);
		btnTakePic = (Button) contentView.findViewById(R.id.dialog_btn_take_photo);
		btnSelectLoclPic = (Button) contentView.findViewById(R.id.dialog_btn_select_local_pic);
		btnTakePic.setOnClickListener(this);
		btnSelectLoclPic.setOnClickListener(this);
		selectPortaitDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		selectPortaitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		selectPortaitDialog.setContentView(contentView,
				new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(),
						LinearLayout.LayoutParams.WRAP_CONTENT));

		Window window = selectPortaitDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		selectPortaitDialog.onWindowAttributesChanged(wl);

		selectPortaitDialog.setCanceledOnTouchOutside(true);

		selectPortaitDialog.show();
	}
	
	private String getPhotoFileName() { 
		// The name is IMG_, then an 8-digit date, an underscore, a 6-digit 24-hour time and .png;
		// because the time has one-second resolution, two calls in the same second return the same
		// name.
		Date date = new Date(System.currentTimeMillis()); 
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss"); 
		return dateFormat.format(date) + ".png"; 
	}
	// 拍照上传
	private void Photograph() {
		// 拍照之前需要销毁对话框
		if (selectPortaitDialog != null && selectPortaitDialog.isShowing()) {
			// Works only while the dialog is showing. The dialog is dismissed first, and without a
			// camera nothing further happens.
			selectPortaitDialog.dismiss();
				if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
						try {
							// EXTRA_OUTPUT makes the camera write the full image into tempFile;
							// any exception while setting this up shows the failure toast instead.
							tempFile = new File(StorageUtil.getProjectDataDirPath(), getPhotoFileName());
							// 启动相机程序
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
							startActivityForResult(intent, ASK_CAPTURE_PHOTO);
						} catch (Exception e) {
							ToastUtil.showTextToast(mContext, getString(R.string.operation_failure));
						}
			}
		}

	}

	// 选择本地
	private void OcalAlbum() {
		// Dismisses the dialog before opening the gallery picker; the picked image comes back
		// under ASK_LOCAL_IMAGE.
		selectPortaitDialog.dismiss();
		
		 Intent intent = new Intent(Intent.ACTION_PICK, null);
		    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				    "image/*");
				startActivityForResult(intent, ASK_LOCAL_IMAGE);
	}
	
	/**
	 * 裁减图片
	 * 
	 * @param uri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks for a square crop (aspect 1:1) scaled to outputX by outputY. With return-data set,
		// the result intent carries the bitmap under "data", which setPicToView reads;
		// EXTRA_OUTPUT also points at the source uri.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// Takes the cropped bitmap from the "data" extra, shows it as the portrait and saves it as
		// a new PNG under Const.RECORD_ROOT_PATH. With no extras it does nothing.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Log.d("xwj", "setPicToView...");
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			watch_personal_img.setImageDrawable(drawable);
			String path = Const.RECORD_ROOT_PATH;
			String pngname = getPhotoFileName();
			savePic(photo, path, pngname);
		}
	}
	 /**
	  * Creates the directory if needed and deletes any file with the same name before writing. For
	  * PNG the quality 90 is ignored, since PNG is lossless. imgUrl is set only when the write
	  * completes; an exception skips it and is only printed.
	  */
	 public void savePic(Bitmap bitmap, String dirPath, String pngname) {

			try {
				File file = new File(dirPath);
				if (!file.exists()) {
					file.mkdirs();
				}

				File f = new File(dirPath, pngname);
				if (f.exists()) {
					f.delete();
				}

				FileOutputStream fos = new FileOutputStream(f);
				if (fos != null) {
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
						fos.flush();
					} finally {
						fos.close();
					}
				}
				imgUrl = dirPath + File.separator + pngname;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CROP_SMALL_PICTURE:// 拍照裁剪返回的
			if (resultCode == RESULT_OK) {
				if (data != null && !data.equals("")) {

					setPicToView(data);
				} else {
					// A result with no intent falls back to the fixed temp path.
					imgUrl = CAPTURE_TEMP_FILE;
				}
			}

			break;
		case CHOOSE_SMALL_PICTURE:// 调用Gallery返回的
			Log.d("xwj", "data=" + data);
			if (resultCode == RESULT_OK) {
				if (data != null && !data.equals("")) {

					setPicToView(data);
				} else {
					imgUrl = CAPTURE_TEMP_FILE;
				}
			}

			break;

		case ASK_LOCAL_IMAGE:// 请求相册
			if (resultCode == RESULT_OK) {
				// The picked image is copied to a fresh file, and that copy is cropped to 150x150.
				// A failed copy stops silently, while an unresolved path shows the failure toast.
				copeFilePath = Const.getRecodeParh() + getPhotoFileName();
				
				String yuanshi = CompressImages.getRealFilePath(mContext, data.getData());
				if(yuanshi!=null){
					boolean falg = CompressImages.copyfile(new File(yuanshi), new File(copeFilePath), false);
					if(falg){
						cropImageUri(Uri.fromFile(new File(copeFilePath)), 150, 150, CHOOSE_SMALL_PICTURE);
					}
				}else{
					ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_false));
				}

			}

			break;
			
		case ASK_CAPTURE_PHOTO:// 点击拍照后, 拍摄完成后返回
			if (resultCode == RESULT_OK) {
					try {
						// Crops the shot that the camera wrote into tempFile; any exception shows
						// the failure toast.
						cropImageUri(Uri.fromFile(tempFile), 150, 150, CROP_SMALL_PICTURE);
					} catch (Exception e) {
						ToastUtil.showTextToast(mContext, getString(R.string.watch_false));
					}
			}
			break;
			
		case RingActivity.requestCode:
		// The result code is not checked: any returned "ringModel" extra replaces the current
		// choice and is stored under fileName for the next onCreate.
		if (data != null && data.hasExtra("ringModel")) {

				ringModel = 	(RingModel) data.getSerializableExtra("ringModel");
				StorageUtil.writeSerialObject(mContext, ringModel, fileName);
			}
		break;
			
		default:
			break;
		}
	}

}
