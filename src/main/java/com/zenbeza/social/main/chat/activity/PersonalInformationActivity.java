/*
 * Shows the signed-in user's profile and lets the user edit it: avatar, nickname, signature, sex,
 * birthday/age, height, weight and location. Edits go only into the TextViews until Save, when
 * SetPersonal reads them back into a GET request and, on success, copies them into the cached
 * UserResponse and serializes the user. A new avatar goes through camera or gallery, then the
 * system crop screen, then savePic, which starts the upload; progress comes back as
 * "send_user_icon_action" broadcasts to the inner receiver. When the application holds no location
 * map yet, the activity runs its own AMap location request and hands location back to the shared
 * utility in onDestroy.
 */
package com.zenbeza.social.main.chat.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.entity.PictureBean;
import com.zenbeza.social.main.chat.util.CompressImages;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.StringUtils;
import com.zenbeza.social.main.chat.widget.HeightPopupWindow;
import com.zenbeza.social.main.chat.widget.PetSexPopupWindow;
import com.zenbeza.social.main.plaza.Activity.ThumPhotoDetailActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.LoginResponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.util.AMapLoacationUtil;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;
import com.zenbeza.social.views.pickerview.HeightPickerView;
import com.zenbeza.social.views.pickerview.TimePickerView;
import com.zenbeza.social.views.pickerview.WeightPickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
public class PersonalInformationActivity extends BaseActivity implements
		View.OnClickListener, AMapLocationListener {

	/**
	 * Request codes for onActivityResult. Both crop codes are handled the same way:
	 * CHOOSE_SMALL_PICTURE is the crop of a gallery copy, and CROP_SMALL_PICTURE is the crop of a
	 * camera shot.
	 */
	public static final int CHOOSE_SMALL_PICTURE = 10; // 本地图片
	public static final int CROP_SMALL_PICTURE = 9; // 相机图片
	public static final int ASK_LOCAL_IMAGE = 13; // 从相册选择头像
	public static final int MOOD_UPDATE_IMG = 1004;
	public static final int ASK_CAPTURE_PHOTO = 14; // 拍摄头像
	/**
	 * Both codes start UpDataInformationActivity, and both read the edited text back from the
	 * "resultInformation" extra.
	 */
	public static final int NICK_RESULT = 108; // 请求昵称
	public static final int SIGN_RESULT = 109; // 请求签名
	private final String TAG = PersonalInformationActivity.class
			.getSimpleName();
	/**
	 * Created only by initMap, when the application had no location map. onDestroy touches it only
	 * under isClearMap, which is set in that same branch.
	 */
	private LocationManagerProxy mLocationManagerProxy;

	private RelativeLayout rela_head_layout, // 头像布局
			rela_nickname_layout, // 昵称布局
			rela_sign_layout,// 签名布局
			rela_account_layout, // 账号布局
			rela_sex_layout, // 性别布局
			rela_age_layout, // 生日布局 isBirthday
			rela_height_layout, // 身高布局
			rela_weight_layout, // 体重布局
			rela_sofar_layout; // 所在地布局
	private TextView tv_nickName, // 昵称
			tv_xiaoc_account, // 小C号
			tv_sign, // 签名
			tv_account_new, tv_age_new, // 年龄
			tv_sex_new, // 性别
			tv_height_new, // 身高
			tv_weight_new, tv_sofar_new, chat_back, right_btn;

	private Button btnTakePic; // 拍照
	private Button btnSelectLoclPic; // 本地照片
	private Dialog selectPortaitDialog;
	/**
	 * Output file for the camera intent. It is set by openCamera or Photograph and read later when
	 * ASK_CAPTURE_PHOTO returns, to feed the crop step.
	 */
	private File tempFile = null;
	private TimePickerView timePickerView;
	private WeightPickerView weightPickerView;
	private HeightPickerView heightPickerView;
	/**
	 * Read once in onCreate, before initView, which depends on it. SetPersonal writes saved values
	 * into its UserResponse and then serializes it.
	 */
	private User user;
	private PetSexPopupWindow sexPopupWindow;
	private HeightPopupWindow heightPopupWindow;
	private SimpleDraweeView roundImage_two_border;
	/**
	 * Used as imgUrl when a crop returns no Intent, so that deleteFile can remove it later.
	 */
	public final static String CAPTURE_TEMP_FILE = Environment.getExternalStorageDirectory() + "/test.jpg";

	public static String AGE = "ACTION_AGE", HEIGHT = "ACTION_HEIGHT",
			WEIGHT = "ACTION_WEIGHT";

	private InnerBroadecastReceiver receiver;
	/**
	 * Absolute path of the cropped avatar PNG. savePic sets it, and deleteFile resets it to ""
	 * once the file is deleted.
	 */
	private String imgUrl;
	private Map<String, String> locationMap;
	/**
	 * True only when this activity destroyed the shared AMap location and started its own, so
	 * onDestroy knows to restore it.
	 */
	private boolean isClearMap = false;
	/**
	 * Path of the gallery image copy that gets cropped. deleteFile removes it.
	 */
	private String copeFilePath = "";
	/**
	 * Upload progress dialog. savePic creates it, and the receiver dismisses it when "ps" is above
	 * 100 or equal to -1. It is separate from the local save dialog in SetPersonal.
	 */
	private Dialog dialog;

	/**
	 * The name is IMG_ followed by an eight-digit date, an underscore, a six-digit time and
	 * ".png". It has one-second resolution, so two calls in the same second give the same name;
	 * savePic deletes an existing file before writing.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

	/**
	 * 初始化AMap对象
	 */
	void initMap() {
		// Asks for network-based updates with GPS disabled, at most every 60,000 ms or 15 m of
		// movement. Results arrive in onLocationChanged(AMapLocation).
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh receiver is registered on every resume and unregistered in onPause, so
		// registrations never stack.
		createReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only when onCreate destroyed the shared location utility: stop and destroy this
		// activity's proxy, then re-initialise the shared one.
		if(isClearMap){
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			AMapLoacationUtil.getInstance().initMap();
		}
		deleteFile();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		Lug.i(TAG, "--------------onCreate----------------");
		user = ZenbezaSocialApplication.getInstance().getUser_2();
		initView();
		// No shared location yet, so take over location for this screen. Otherwise show the cached
		// province and city joined with no separator.
		if (ZenbezaSocialApplication.getInstance().getLocationMap() == null) {
			isClearMap = true;
			AMapLoacationUtil.getInstance()
					.destoryAmapLoacation();
			initMap();
		} else {
			locationMap = ZenbezaSocialApplication.getInstance()
					.getLocationMap();
			tv_sofar_new.setText(locationMap.get("getProvince")
					+ locationMap.get("getCity"));
		}

	}

	/**
	 * Binds the views, wires every row and the avatar to onClick, builds the pickers and popups,
	 * and fills fields from the cached UserResponse.
	 */
	private void initView() {

		chat_back = (TextView) findViewById(R.id.back_tv);
		right_btn = (TextView) findViewById(R.id.right_tv);
		chat_back.setOnClickListener(this);
		chat_back.setText(getString(R.string.personal_data));
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText(getResources().getString(R.string.save));
		right_btn.setOnClickListener(this);
		tv_sign = (TextView) findViewById(R.id.personal_tv_sign);
		tv_nickName = (TextView) findViewById(R.id.personal_tv_nickname);
		rela_head_layout = (RelativeLayout) findViewById(R.id.personal_head);
		rela_nickname_layout = (RelativeLayout) findViewById(R.id.personal_nickname);
		rela_sign_layout = (RelativeLayout) findViewById(R.id.personal_sign);
		rela_account_layout = (RelativeLayout) findViewById(R.id.personal_account);
		rela_sex_layout = (RelativeLayout) findViewById(R.id.personal_sex);
		rela_age_layout = (RelativeLayout) findViewById(R.id.personal_age);
		rela_height_layout = (RelativeLayout) findViewById(R.id.personal_heigth);
		rela_weight_layout = (RelativeLayout) findViewById(R.id.personal_weigth);
		rela_sofar_layout = (RelativeLayout) findViewById(R.id.personal_sofar);
		roundImage_two_border = (SimpleDraweeView) findViewById(R.id.personal_img);
		roundImage_two_border.getHierarchy().setRoundingParams(BitmapUtil.getRoundImageParam());
		sexPopupWindow = new PetSexPopupWindow(this, itemsOnClick);
		heightPopupWindow = new HeightPopupWindow(this);
		rela_head_layout.setOnClickListener(this);
		rela_nickname_layout.setOnClickListener(this);
		rela_sign_layout.setOnClickListener(this);
		rela_account_layout.setOnClickListener(this);
		rela_sex_layout.setOnClickListener(this);
		rela_age_layout.setOnClickListener(this);
		rela_height_layout.setOnClickListener(this);
		rela_weight_layout.setOnClickListener(this);
		rela_sofar_layout.setOnClickListener(this);
		roundImage_two_border.setOnClickListener(this);
		tv_account_new = (TextView) findViewById(R.id.personal_tv_account);
		tv_xiaoc_account = (TextView) findViewById(R.id.tv_xiaoc_account);
		tv_sex_new = (TextView) findViewById(R.id.personal_tv_sex);
		tv_height_new = (TextView) findViewById(R.id.personal_tv_higth);
		tv_weight_new = (TextView) findViewById(R.id.personal_tv_weigth);
		tv_sofar_new = (TextView) findViewById(R.id.personal_tv_sofar);
		tv_age_new = (TextView) findViewById(R.id.personal_tv_age);

		// 1,微信,2,微博,3,QQ 4,twitter,5,facebook
		if (user.getType() > 0) {
			switch (user.getType()) {
			case 1:
				tv_account_new.setText(getResources().getString(
						R.string.weichat_login));
				break;
			case 2:
				tv_account_new.setText(getResources().getString(
						R.string.weibo_login));
				break;
			case 3:
				tv_account_new.setText(getResources().getString(
						R.string.qq_login));
				break;
			case 4:
				tv_account_new.setText(getResources().getString(
						R.string.twitter_login));
				break;
			case 5:
				tv_account_new.setText(getResources().getString(
						R.string.facebook_login));
				break;
			}
		}
		// The picker starts at today. On selection, the birthday field is stored as yyyy-MM-dd and
		// the age computed from that date is shown.
		timePickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
		timePickerView.setTime(new Date());
		timePickerView.setCyclic(false);
		timePickerView.setCancelable(true);
		// 时间选择后回调
		timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				birthday = new SimpleDateFormat("yyyy-MM-dd").format(date);
				tv_age_new.setText(StringUtils.getAgeByBirthday(date) + "");
			}
		});

		// 获取体重
		weightPickerView = new WeightPickerView(mContext);
		weightPickerView
				.setOnWeightSelectListener(new WeightPickerView.OnWeightSelectListener() {

					@Override
					public void onWeightSelect(String[] data) {
						// Joins the picker parts as first "." second " " third. For example,
						// {"65","5","kg"} becomes "65.5 kg". SetPersonal sends this text as is.
						tv_weight_new.setText(data[0] + "." + data[1] + " "
								+ data[2]);
					}
				});

		// 获取身高
		heightPickerView = new HeightPickerView(mContext);
		heightPickerView
				.setOnHeightSelectListener(new HeightPickerView.OnHeightSelectListener() {

					@Override
					public void onHeightSelect(String[] data) {
						// The first two parts are joined with no separator, then a space and the
						// third part, so {"17","0","cm"} gives "170 cm".
						tv_height_new.setText(data[0] + data[1] + " "
								+ data[2]);
					}
				});

		UserResponse userResponse = user.getUserResponse();
		// When userResponse is null, every field keeps its layout default and the unit flags of
		// the height popup and weight picker are never set.
		if (userResponse != null) {
			tv_sign.setText(PetUtils.FilterNullString(userResponse.getSign(),
					""));// 签名
			roundImage_two_border.setImageURI(PetUtils.FilterNullString(userResponse.getIcon(), ""));// 头像
			tv_nickName.setText(PetUtils.FilterNullString(
					userResponse.getNick(), ""));
			if (userResponse.getSex() != null) {
				// parseInt throws on a non-numeric string. The value 1 shows the boy label, and
				// any other number shows the girl label.
				int sex = Integer.parseInt(userResponse.getSex());// 性别

				if (sex == 1) {
					tv_sex_new.setText(getResources().getString(R.string.boy));
				} else {
					tv_sex_new.setText(getResources().getString(R.string.girl));
				}
			}
			// For type 0 accounts, a non-empty M0 is shown. Otherwise email is shown, with the
			// user id passed as the fallback.
			if (userResponse.getM0() == null || userResponse.getM0().length() <= 0) {
				if (user.getType() == 0) {
					tv_account_new.setText(PetUtils.FilterNullString(
							userResponse.getEmail(), user.getUser_id()));
				}

			} else {
				if (user.getType() == 0) {
					tv_account_new.setText(userResponse.getM0());
				}
			}
			tv_xiaoc_account.setText(user.getUser_id());
			tv_age_new.setText(getAge(userResponse.getBirthday()));// 年龄
			// "170cm" and "65kg" are passed as fallbacks for missing height and weight.
			tv_height_new.setText(PetUtils.FilterNullString(
					userResponse.getHeight(), "170cm"));// 身高
			tv_weight_new.setText(PetUtils.FilterNullString(
					userResponse.getWeight(), "65kg"));// 体重
			tv_sofar_new.setText(PetUtils.FilterNullString(
					userResponse.getLocation(),
					getResources().getString(R.string.circle_location_loading)));// 所在地
			// The unit system comes from the default Bluetooth device. With no device, the flag is
			// set to false on both the height popup and the weight picker.
			DeviceBean bean = BlueToothUtil.getInstance(getApplication())
					.getDefaultDevice();
			if (bean != null) {
				Lug.i(TAG, "------------------bean.isEnglishSystem()-------------->" + bean.isEnglishSystem());
				heightPopupWindow.setEnglishSystem(bean.isEnglishSystem());
				weightPickerView.setEnglishSystem(bean.isEnglishSystem());
			}else{
				heightPopupWindow.setEnglishSystem(false);
				weightPickerView.setEnglishSystem(false);
			}
		}
	}

	/**
	 * Null or empty gives "26". A string containing '-' is parsed as yyyy-MM-dd and turned into an
	 * age. A parse failure, or input without '-', returns the input unchanged, so "30" stays "30".
	 */
	private String getAge(String string) {
		if (string == null || string.equals("")) {
			Lug.i(TAG, "string----------------null");
			return "26";
		} else if (string.contains("-")) {
			SimpleDateFormat myFormatter = new SimpleDateFormat(
					"yyyy-MM-dd");
			try {
				return StringUtils.getAgeByBirthday(myFormatter
						.parse(string)) + "";
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return string;

	}

	/**
	 * Sent as "birthday" on save. Only the time picker reassigns it.
	 */
	private String birthday = "1990-02-02";
	private String age = "20";

	/**
	 * 数据分享到sns服务器接口
	 */
	public void SetPersonal() {
		// The same random token goes both into the query string and into the request headers.
		final String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		// Free-text fields are URL-encoded with the single-argument encoder, which uses the
		// platform default charset. Birthday and user_id are sent raw.
		paramsMap.put("nick", URLEncoder.encode(tv_nickName.getText()
				.toString()));
		paramsMap.put("birthday", birthday);
		paramsMap.put("height", URLEncoder.encode(tv_height_new.getText()
				.toString()));
		paramsMap.put("weight", URLEncoder.encode(tv_weight_new.getText()
				.toString()));
		paramsMap.put("sign", URLEncoder.encode(tv_sign.getText().toString()));
		// Sex is derived by comparing the displayed text with the localized boy string. Any other
		// text sends "0".
		if (tv_sex_new.getText().equals(
				getResources().getString(R.string.boy))) {
			paramsMap.put("sex", "1");
		} else {
			paramsMap.put("sex", "0");
		}
		paramsMap.put("location",
				URLEncoder.encode(tv_sofar_new.getText().toString()));
		paramsMap.put("user_id", user.getUser_id());
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = com.zenbeza.social.main.ZenbezaSocialApplication
				.getInstance().getWebApiBaseUrl()
				+ "sns/info_save?" + parmasString;
		// Non-cancelable. Both the success and the error callback dismiss it.
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(this,
				getResources().getString(R.string.modified_loading), false);
		Lug.i(TAG, "更改用户信息url---->" + url);
		GsonRequest request = new GsonRequest<LoginResponse>(url,
				LoginResponse.class, HttpContent.creatHttpHeadMap(token),
				new Response.Listener<LoginResponse>() {
					@Override
					public void onResponse(LoginResponse response) {
						dialog.dismiss();
						// error_code 0 means saved: raise the MainTabActivity refresh flag, copy
						// the displayed values into the cached UserResponse, and serialize the
						// user to User.FILENAME.
						if (response.error_code == 0) {
							MainTabActivity.isHttpInformation = true;
							ToastUtil.showTextToast(
									PersonalInformationActivity.this,
									getResources().getString(
											R.string.save_sucess));
							UserResponse use = user.getUserResponse();
							if (use == null) {
								use = new UserResponse();
							}
							// Age is stored as the displayed text, so it matches what getAge or
							// the picker showed.
							use.setAge(tv_age_new.getText().toString().trim());
							use.setNick(tv_nickName.getText().toString().trim());
							use.setHeight(tv_height_new.getText().toString()
									.trim());
							use.setSex(getSex(tv_sex_new.getText().toString()
									.trim()));
							use.setWeight(tv_weight_new.getText().toString()
									.trim());
							use.setSign(tv_sign.getText().toString().trim());
							use.setBirthday(birthday);
							SerializeUtils.serialization(User.FILENAME, user);
						} else {
							// Non-zero codes are turned into a message by NetErrorCode, and the
							// cached user is left unchanged.
							NetErrorCode
									.showErrorRemind(
											PersonalInformationActivity.this,
											response.error_code);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showTextToast(
								PersonalInformationActivity.this,
								getResources()
										.getString(R.string.network_error));
						dialog.dismiss();
					}
				});
		SingleRequestManager.getInstance(this).addToRequestQueue(request);
	}

	/**
	 * Returns "1" only for the localized boy string. Every other string maps to "0".
	 */
	private String getSex(String s) {
		if (s.equals("") && s == null) {
			return "0";
		} else if (s.equals(getResources().getString(R.string.boy))) {
			return "1";
		} else if (s.equals(getResources().getString(R.string.girl))) {
			return "0";
		}
		return "0";
	}

	/**
	 * 显示修改头像的对话框
	 */
	private void showPortaitDialog() {
		// Builds a full-width dialog pinned to the bottom: y is set to the display height. Its two
		// buttons route back to this activity's onClick.
		View view = getLayoutInflater().inflate(R.layout.dialog_set_head, null);
		btnTakePic = (Button) view.findViewById(R.id.dialog_btn_take_photo);
		btnSelectLoclPic = (Button) view
				.findViewById(R.id.dialog_btn_select_local_pic);
		btnTakePic.setOnClickListener(this);
		btnSelectLoclPic.setOnClickListener(this);
		selectPortaitDialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		selectPortaitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		selectPortaitDialog.setContentView(view, new LinearLayout.LayoutParams(
				getWindowManager().getDefaultDisplay().getWidth(),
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

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pet_pop_sex_img_man:
				// 点击男
				tv_sex_new.setText(getResources().getString(R.string.boy));
				sexPopupWindow.dismiss();
				break;
			case R.id.pet_pop_sex_img_girl:
				// 点击女
				tv_sex_new.setText(getResources().getString(R.string.girl));
				sexPopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// One dispatcher for the profile rows, the avatar, the title buttons and the two buttons
		// of the portrait dialog.
		switch (v.getId()) {

		case R.id.personal_head: // 点击修改头像
			// Third-party accounts (type > 0) cannot change the avatar. The toast joins two
			// strings and nothing else happens.
			if (user.getType() > 0) {
				ToastUtil.showTextToast(mContext, getResources().getString(
						R.string.three_logo_no)
						+ getResources().getString(R.string.change_head_img));
				break;
			}
			showPortaitDialog();
			break;
		// Tapping the avatar opens the picker when no icon is set. Otherwise it opens the photo
		// viewer with a one-item list, position 1, and a nick/icon/user-id array in which the nick
		// falls back to the user id.
		case R.id.personal_img:
			UserResponse u = user.getUserResponse();
			if (u == null || TextUtils.isEmpty(u.getIcon())) {
				showPortaitDialog();
				return;
			}
			List<PictureBean> imgs = new ArrayList<PictureBean>();
			PictureBean bean = new PictureBean();
			bean.setUrl(u.getIcon());
			bean.setOurl(u.getIcon());
			imgs.add(bean);
			Intent intent4 = new Intent(mContext,
					ThumPhotoDetailActivity.class);
			intent4.putExtra("list", (Serializable) imgs);
			intent4.putExtra("position", 1);
			intent4.putExtra("nick_headImg", new String[] {
					PetUtils.FilterNullString(u.getNick(), user.getUser_id()),
					PetUtils.FilterNullString(u.getIcon(), ""),
					user.getUser_id() });
			startActivity(intent4);
			break;
		case R.id.personal_nickname: // 点击修改昵称
			if (user.getType() > 0) {
				ToastUtil.showTextToast(mContext, getResources().getString(
						R.string.three_logo_no)
						+ getResources().getString(R.string.change_nick));
				break;
			}
			Intent intent = new Intent(this, UpDataInformationActivity.class);
			String nickName = getResources().getString(R.string.nickname);
			intent.putExtra("action", nickName);
			intent.putExtra("information", tv_nickName.getText().toString());
			startActivityForResult(intent, NICK_RESULT);
			break;
		// The signature is editable for every account type, unlike the avatar and nickname.
		case R.id.personal_sign: // 点击修改签名
			Intent intent1 = new Intent(this, UpDataInformationActivity.class);
			String sign = getResources().getString(R.string.sign);
			intent1.putExtra("action", sign);
			intent1.putExtra("information", tv_sign.getText().toString());
			startActivityForResult(intent1, SIGN_RESULT);
			break;
		case R.id.personal_sex: // 点击修改性别
			ShowPopupWindow(sexPopupWindow);
			break;
		case R.id.personal_age: // 点击修改年龄
			timePickerView.show();
			break;
		case R.id.personal_heigth:// 点击修改身高
			heightPickerView.show();
			break;
		case R.id.personal_weigth:// 点击修改体重
			weightPickerView.show();
			break;
		// The portrait dialog buttons: the camera path goes through openCamera and the gallery
		// path through OcalAlbum.
		case R.id.dialog_btn_take_photo:
			openCamera();
			break;
		case R.id.dialog_btn_select_local_pic:
			OcalAlbum();
			break;
		case R.id.right_tv:
			SetPersonal();
			break;
		case R.id.back_tv:
			finish();
			break;

		}
	}

	/**
	 * Anchors the popup to the root layout, at the bottom and centred horizontally.
	 */
	private void ShowPopupWindow(PopupWindow pop) {
		pop.showAtLocation((View) findViewById(R.id.personal_main), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * 拍照
	 * */
	private void Photograph() {
		// Proceeds only while the portrait dialog is showing. It needs a device with a camera, and
		// any exception shows a failure toast.
		if (selectPortaitDialog != null && selectPortaitDialog.isShowing()) {
			selectPortaitDialog.dismiss();
		} else {
			return;
		}
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			try {
				tempFile = new File(StorageUtil.getProjectDataDirPath(),
						getPhotoFileName());
				Intent i = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(i, ASK_CAPTURE_PHOTO);
			} catch (Exception e) {
				ToastUtil.showTextToast(mContext, getResources().getString(R.string.operation_failure));
			}
		}
	}

	/**
	 * 照相获取图片
	 */
	private void openCamera() {
		// Returns silently unless the portrait dialog is showing. It needs mounted external
		// storage and writes the shot to a timestamped file in the project data dir.
		if (selectPortaitDialog != null && selectPortaitDialog.isShowing()) {
			selectPortaitDialog.dismiss();
		} else {
			return;
		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				tempFile = new File(StorageUtil.getProjectDataDirPath(),
						getPhotoFileName());
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri u = Uri.fromFile(tempFile);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, ASK_CAPTURE_PHOTO);
			} catch (ActivityNotFoundException e) {
				ToastUtil.showTextToast(mContext, getResources().getString(
						R.string.storage_directory_not_found));
			}
		} else {

			ToastUtil.showTextToast(mContext, getResources().getString(
					R.string.no_memory_card));
		}
	}

	/**
	 * 相册获取图片
	 */
	private void OcalAlbum() {
		// Only reached from the portrait dialog button, so the dialog already exists here.
		selectPortaitDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, ASK_LOCAL_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Flow: ASK_LOCAL_IMAGE copies the picked image and crops it with CHOOSE_SMALL_PICTURE.
		// ASK_CAPTURE_PHOTO crops the camera file with CROP_SMALL_PICTURE. Both crop results end
		// in setPicToView, which saves and uploads.
		switch (requestCode) {
		case CROP_SMALL_PICTURE:
			Lug.i(TAG, "----------调用相机裁剪回调---");
			if (resultCode == RESULT_OK) {
				// With no result Intent, only imgUrl is set so deleteFile can clean up. No upload
				// starts.
				if (data == null || "".equals(data)) {
					imgUrl = CAPTURE_TEMP_FILE;
				} else {
					setPicToView(data);
				}
			}
			break;
		case CHOOSE_SMALL_PICTURE:
			Lug.i(TAG, "---------裁剪回调1------------------");
			if (resultCode == RESULT_OK) {
				Lug.i(TAG, "---------裁剪回调2------------------");
				if (data == null || "".equals(data)) {
					imgUrl = CAPTURE_TEMP_FILE;
				} else {
					setPicToView(data);
				}
			}
			break;

		case ASK_LOCAL_IMAGE:
			if (resultCode == RESULT_OK) {
				// Crops a copy because cropImageUri writes its output to the same URI it reads.
				// This keeps the gallery original untouched.
				copeFilePath = Const.getRecodeParh() + getPhotoFileName();
				Lug.i(TAG, "------------copeFilePath-------->" + copeFilePath);
				String yuanshi = CompressImages.getRealFilePath(mContext,
						data.getData());
				// An unresolvable path shows a failure toast. A failed copy does nothing.
				if (yuanshi != null) {
					Lug.i(TAG, "原始url绝对路劲-------------------》" + yuanshi);
					boolean falg = CompressImages.copyfile(new File(yuanshi),
							new File(copeFilePath), false);
					if (falg) {
						Lug.i(TAG, "---------复制成功------------------"
								+ new File(copeFilePath).exists());
						cropImageUri(Uri.fromFile(new File(copeFilePath)),
								250, 250, CHOOSE_SMALL_PICTURE);
					}
				} else {
					ToastUtil.showTextToast(mContext, getResources().getString(
							R.string.operation_failure));
				}
			}
			break;
		case ASK_CAPTURE_PHOTO: // 拍照添加
			if (resultCode == RESULT_OK) {
				try {
					// The camera shot is cropped to 250x250 in place.
					cropImageUri(Uri.fromFile(tempFile), 250, 250,
							CROP_SMALL_PICTURE);
				} catch (Exception e) {
					ToastUtil.showTextToast(mContext, getResources().getString(
							R.string.operation_failure));
				}
			}
			break;
		// The edited text comes back under "resultInformation" and replaces the label. It is saved
		// only when Save is pressed.
		case NICK_RESULT: // 修改昵称
			tv_nickName.setText(data.getExtras().getString("resultInformation"));
			break;
		case SIGN_RESULT: // 修改签名
			tv_sign.setText(data.getExtras().getString("resultInformation"));
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 将图片进行裁剪
	 * */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Lug.i(TAG, "---------压缩配置开始------------------");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
		Lug.i(TAG, "---------压缩配置结束------------------");
	}

	private void createReceiver() {
		receiver = new InnerBroadecastReceiver();
		IntentFilter filter = new IntentFilter();
		// The height value comes from a popup broadcast, and upload progress arrives on the second
		// action.
		filter.addAction("petMessageBroadcast");
		filter.addAction("send_user_icon_action");
		registerReceiver(receiver, filter);
	}

	/**
	 * 接收广播
	 */

	private class InnerBroadecastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			String action = intent.getAction();
			// Type 3 carries a height string, which replaces the label and closes the height
			// popup. Other types are ignored.
			if (action.equals("petMessageBroadcast")) {
				int type = intent.getExtras().getInt("petMessageString");
				switch (type) {
				case 3:
					String heigth = intent.getExtras().getString(
							"petMessageHeigthString");
					tv_height_new.setText(heigth);
					heightPopupWindow.dismiss();
					break;
				}
			} else if (action.equals("send_user_icon_action")) {
				// The JSON "ps" field is upload progress. Above 100 means done, 0 to 100 updates
				// the dialog (45 shows the loading text plus "45%"), and -1 means failure. Other
				// negatives are ignored.
				String json = intent
						.getStringExtra("broadcast_extra_data");
				Lug.i(TAG, "-------上传头像回调---->" + json);
				try {
					JSONObject object = new JSONObject(json);
					if (object.has("ps")) {
						int ps = object.getInt("ps");
						if (ps > 100) {
							dialog.dismiss();
							ToastUtil
									.showTextToast(
											PersonalInformationActivity.this,
											getResources()
													.getString(
															R.string.up_head_image_success));

							// On success: re-read the user from the application, store "ourl" as
							// the icon and serialize, notify friend and group data, then delete
							// the local temp files.
							User user = ZenbezaSocialApplication.getInstance()
									.getUser_2();
							UserResponse u = user.getUserResponse();
							if (u == null) {
								u = new UserResponse();
							}
							if (object.getString("ourl") != null) {
								u.setIcon(object.getString("ourl"));
								SerializeUtils
										.serialization(User.FILENAME, user);
							}
							Lug.i(TAG, "发送成功-------->" + imgUrl);
							VEChatManager.getInstance().notifyGetFriendData(
									user.getUser_id());
							VEChatManager.getInstance().notifyGetGroupData(
									user.getUser_id());
							deleteFile();

						} else if (ps >= 0) {
							LoadingDialogUtil
									.setString(getResources().getString(
											R.string.up_head_loading)
											+ ps + "%");
						} else if (ps == -1) {
							dialog.dismiss();
							ToastUtil.showTextToast(
									PersonalInformationActivity.this,
									getResources().getString(
											R.string.up_head_image_faile));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		// Only error code 0 is used. Each value is stored under a key named after its getter.
		// String concatenation turns null into "null", except province, which is stored as "".
		// Storing the map app-wide makes the next onCreate take the cached branch.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			Map<String, String> map = new HashMap<String, String>();
			StringBuffer sb = new StringBuffer();
			sb.append("\namapLocation.getLatitude()--------:"
					+ amapLocation.getLatitude());
			map.put("getLatitude", amapLocation.getLatitude() + "");

			sb.append("\namapLocation.getLongitude()--------:"
					+ amapLocation.getLongitude());
			map.put("getLongitude", amapLocation.getLongitude() + "");

			sb.append("\namapLocation.getAccuracy()--------:"
					+ amapLocation.getAccuracy());
			map.put("getAccuracy", amapLocation.getAccuracy() + "");

			sb.append("\namapLocation.getProvider()--------:"
					+ amapLocation.getProvider());
			map.put("getProvider", amapLocation.getProvider() + "");

			sb.append("\namapLocation.getAddress()--------:"
					+ amapLocation.getAddress());
			map.put("getAddress", amapLocation.getAddress() + "");

			if (amapLocation.getProvince() == null) {
				sb.append("\namapLocation.getProvince()--------:null");
				map.put("getProvince", "");
			} else {
				sb.append("\namapLocation.getProvince()--------:"
						+ amapLocation.getProvince());
				map.put("getProvince", amapLocation.getProvince() + "");
			}

			sb.append("\namapLocation.getCity()--------:"
					+ amapLocation.getCity());
			map.put("getCity", amapLocation.getCity() + "");

			sb.append("\namapLocation.getDistrict()--------:"
					+ amapLocation.getDistrict());
			map.put("getDistrict", amapLocation.getDistrict() + "");

			sb.append("\namapLocation.getRoad()--------:"
					+ amapLocation.getRoad());
			map.put("getRoad", amapLocation.getRoad() + "");

			sb.append("\namapLocation.getPoiName()--------:"
					+ amapLocation.getPoiName());
			map.put("getPoiName", amapLocation.getPoiName() + "");

			sb.append("\namapLocation.getCityCode()--------:"
					+ amapLocation.getCityCode());
			map.put("getCityCode", amapLocation.getCityCode() + "");

			sb.append("\namapLocation.getAdCode()--------:"
					+ amapLocation.getAdCode());
			map.put("getAdCode", amapLocation.getAdCode() + "");

			Lug.i(TAG, sb.toString());
			ZenbezaSocialApplication.getInstance().setLocationMap(map);
			tv_sofar_new.setText(map.get("getProvince")
					+ amapLocation.getCity());
		} else {
			Log.e("AmapErr", "Location ERR:"
					+ (amapLocation == null ? "null" : amapLocation.getAMapException().getErrorCode()));
		}

	}

	/**
	 * These LocationListener callbacks are required by the interface and do nothing here.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Deletes the cropped avatar and the gallery copy if they exist. Each path is reset to "" only
	 * when its file existed. It runs on destroy and after a successful upload.
	 */
	private void deleteFile() {
		if (imgUrl != null && !imgUrl.equals("")) {
			File file = new File(imgUrl);
			if (file.exists()) {
				file.delete();
				imgUrl = "";
			}
		}
		if (copeFilePath != null && !copeFilePath.equals("")) {
			File file = new File(copeFilePath);
			if (file.exists()) {
				file.delete();
				copeFilePath = "";
			}
		}
	}

	/**
	 * Reads the cropped bitmap from the "data" extra. With no extras, nothing is saved or
	 * uploaded.
	 */
	private void setPicToView(Intent picdata) {
		Lug.i(TAG, "--------------裁剪回调------------------------");
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			String path = Const.RECORD_ROOT_PATH;
			String pngname = getPhotoFileName();
			savePic(photo, path, pngname);
		}
	}

	/**
	 * Writes the bitmap as a PNG, replacing any same-named file. PNG is lossless, so the quality
	 * value 90 is ignored.
	 */
	public void savePic(Bitmap b, String path, String pngname) {
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			File f = new File(path, pngname);
			if (f.exists()) {
				f.delete();
			}
			fos = new FileOutputStream(f);
			if (null != fos) {
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
			imgUrl = path + File.separator + pngname;
			roundImage_two_border.setImageURI("file:///" + imgUrl);
			Lug.i(TAG, "-----头像地址---->" + imgUrl);
			VEChatManager.getInstance()
					.sendUserIcon(user.getUser_id(), imgUrl);
			dialog = LoadingDialogUtil.createLoadingDialog(
					PersonalInformationActivity.this,
					getResources().getString(R.string.up_head_loading) + "0%",
					false);
			MainTabActivity.isHttpInformation = true;
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
