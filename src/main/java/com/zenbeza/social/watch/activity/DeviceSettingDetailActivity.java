/*
 * Shows and edits one watch device's profile (nickname, sex, age, height, weight, phone number,
 * avatar), kept in a single DeviceJson, and posts it to the modify endpoint when the user saves. A
 * main device (type "0") starts from local defaults; any other device is loaded by eqid from the
 * query endpoint. Most fields can be changed only when isModify allows it. An avatar goes through
 * a picker dialog, then the camera or gallery, then a crop request, then savePic, which starts the
 * upload. Upload progress returns as broadcasts to the receiver registered in onCreate and
 * unregistered in onDestroy.
 */
package com.zenbeza.social.watch.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.CompressImages;
import com.zenbeza.social.main.chat.util.StringUtils;
import com.zenbeza.social.main.chat.widget.PetSexPopupWindow;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;
import com.zenbeza.social.views.pickerview.HeightPickerView;
import com.zenbeza.social.views.pickerview.TimePickerView;
import com.zenbeza.social.views.pickerview.WeightPickerView;
import com.zenbeza.social.watch.json.DeviceJson;
import com.zenbeza.social.watch.json.ErrorJson;
import com.zenbeza.social.watch.json.ReturnDeviceJson;
import com.zenbeza.social.watch.utils.HttpDataUtil;
import com.zenbeza.social.watch.utils.ScreenUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 性别0表示女1 表示男 Setting Detail
 */

public class DeviceSettingDetailActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Used only as the log tag in savePic.
	 */
	private String TAG = DeviceSettingDetailActivity.class.getSimpleName();

	private TitleView watch_setting_detail_title; // 标题

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private RelativeLayout personal_head;
	private SimpleDraweeView watch_personal_img;
	private EditText watch_et_phone_number;


	private TextView watch_tv_phone_number;
	
	private RelativeLayout watch_device_name;
	private TextView watch_nickname;

	private RelativeLayout watch_device_sex;
	private TextView watch_setting_sex;

	private RelativeLayout watch_device_age;
	private TextView watch_setting_age;

	private RelativeLayout watch_device_height;
	private TextView watch_setting_height;

	private RelativeLayout watch_device_weight;
	private TextView watch_setting_weight;

	private TextView watch_setting_save;

	/**
	 * Shared by onClick and the modify response handler to build the next screen's Intent; each
	 * path overwrites it before use.
	 */
	private Intent intent;
	/**
	 * Request codes for startActivityForResult, all handled in onActivityResult: 108 is the
	 * nickname editor, 9 and 10 are crops after camera and gallery, 11 and 12 are gallery pick and
	 * camera capture.
	 */
	public static final int NICKNAME_RESULT = 108;
	public static final int CROP_SMALL_PICTURE = 9;
	public static final int CHOOSE_SMALL_PICTURE = 10;
	public static final int ASK_LOCAL_IMAGE = 11;
	public static final int ASK_CAPTURE_PHOTO = 12;
	// 存放拍照后的图片名称
	public static final String CAPTURE_TEMP_FILE = Environment
			.getExternalStorageDirectory() + "/test.jpg";



	/**
	 * Each picker and the sex popup is built once in initView and shown again on every tap.
	 */
	private TimePickerView timePickerView;
	private WeightPickerView weightPickerView;
	private HeightPickerView heightPickerView;
	private PetSexPopupWindow sexPopupWindow;
	private String strCurrDate;

	/**
	 * Read from the "type" intent extra; "0" marks the main device, and every permission and
	 * navigation check compares against it.
	 */
	private String deviceType = "";// 0表示主设备
	private String name = "";
	private ImageView watch_setting_set_image;

	private Dialog selectPortaitDialog;
	private Uri imageFileUri;
	private TextView btnTakePic;// 拍照
	private TextView btnSelectLoclPic; // 从相册选取
	private ImageView iv_header_male;
	private ImageView iv_header_female;

	/**
	 * Read from the "eqid" intent extra; it is the key passed to the device query.
	 */
	private String eqid;
	private String eqPhone = "";

	/**
	 * The model that every edit writes into and that save sends; getDeviceInfo replaces this
	 * instance with the server's user_info.
	 */
	private DeviceJson deviceJson; // 此处是更新设备json
	private MyBroadecastReceiver receiver;

	/**
	 * Local path of the last saved avatar PNG; the receiver deletes this file once the upload
	 * reports completion.
	 */
	private String imgUrl;

	/**
	 * Loading dialog created in savePic and dismissed by the receiver on completion or failure.
	 */
	private Dialog dialog;
	/**
	 * Remote avatar URL from the last completion broadcast; it keeps its previous value when a
	 * broadcast carries no "url".
	 */
	private String httpHeadUrl = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras must be read and deviceJson created before initView, because initView
		// branches on deviceType and writes defaults into deviceJson.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_device_setting_detail_activity);
		deviceType = getIntent().getStringExtra("type");
		eqid = getIntent().getStringExtra("eqid");
		deviceJson = new DeviceJson();
		initView();
		// Registered here so upload progress broadcasts reach this screen while it exists.
		createReceiver();
	}


	/**
	 * 初始化控件
	 */
	private void initView() {

		watch_setting_detail_title = (TitleView) findViewById(R.id.watch_setting_detail_title);
		watch_setting_detail_title.setBackBtnText(getResources().getString(
				R.string.watch_device_details_msg));
		watch_setting_detail_title.setRightBtnBackgroudDrawable(null);

		personal_head = (RelativeLayout) findViewById(R.id.personal_head);
		watch_personal_img = (SimpleDraweeView) findViewById(R.id.watch_personal_img);

		watch_et_phone_number = (EditText) findViewById(R.id.watch_et_phone_number);
		watch_tv_phone_number = (TextView) findViewById(R.id.watch_tv_phone_number);

		watch_device_name = (RelativeLayout) findViewById(R.id.watch_device_name);

		watch_device_sex = (RelativeLayout) findViewById(R.id.watch_device_sex);

		watch_device_age = (RelativeLayout) findViewById(R.id.watch_device_age);

		watch_device_height = (RelativeLayout) findViewById(R.id.watch_device_height);

		watch_device_weight = (RelativeLayout) findViewById(R.id.watch_device_weight);

		watch_nickname = (TextView) findViewById(R.id.watch_nickname);

		watch_setting_sex = (TextView) findViewById(R.id.watch_setting_sex);

		watch_setting_age = (TextView) findViewById(R.id.watch_setting_age);

		watch_setting_height = (TextView) findViewById(R.id.watch_setting_height);

		watch_setting_weight = (TextView) findViewById(R.id.watch_setting_weight);

		watch_setting_save = (TextView) findViewById(R.id.watch_setting_save);

		watch_setting_set_image = (ImageView) findViewById(R.id.watch_setting_set_image);

		// Every row routes to this activity's onClick, which dispatches on view id.
		watch_setting_detail_title.setLeftBtnListener(this);
		personal_head.setOnClickListener(this);
		watch_device_name.setOnClickListener(this);
		watch_device_sex.setOnClickListener(this);
		watch_device_age.setOnClickListener(this);
		watch_device_height.setOnClickListener(this);
		watch_device_weight.setOnClickListener(this);
		watch_setting_save.setOnClickListener(this);
		// The localized default device name, used as the main device's initial title.
		name = getResources().getString(R.string.watch_device_name);

		// 设置默认值
		watch_setting_height.setText("100 cm");
		// Placeholder labels; a main device copies the same values into deviceJson, and a
		// sub-device's labels are overwritten when the query response arrives.
		watch_setting_weight.setText("35 kg");
		watch_setting_age.setText("8");
		// The eqid is set on the local instance; for a sub-device the whole instance is later
		// swapped for the server's.
		deviceJson.setEqid(eqid);
		if (deviceType.equals("0")) { // 表示主设备
			deviceJson.setPic("CW_icon_boy");
			deviceJson.setTitle(name);
			deviceJson.setSex("1");
			deviceJson.setAge("8");
			deviceJson.setHeight("100 cm");
			deviceJson.setWeight("35 kg");
			watch_nickname.setText(name);
		} else {
			// Asynchronous; the screen shows defaults until the response arrives.
			getDeviceInfo(); // 若是子设备，则需根据EQID查询
		}

		// Editable users type the phone number into the EditText, others only see it in a
		// TextView; onClick reads the EditText only when isModify is true.
		if (isModify()) {
			watch_et_phone_number.setVisibility(View.VISIBLE);
			watch_tv_phone_number.setVisibility(View.GONE);
		} else {
			watch_et_phone_number.setVisibility(View.GONE);
			watch_tv_phone_number.setVisibility(View.VISIBLE);
		}
		
		// 时间选择器
		timePickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
		// Opens at today's date, and the user picks a birthday.
		timePickerView.setTime(new Date());
		timePickerView.setCyclic(false);
		timePickerView.setCancelable(true);
		// 时间选择后回调
		timePickerView
				.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

					@Override
					public void onTimeSelect(Date date) {
						// Only the derived age is kept; the chosen birthday itself is neither
						// stored nor sent.
						int intAge = StringUtils.getAgeByBirthday(date);

						watch_setting_age.setText(""
								+ StringUtils.getAgeByBirthday(date));
						deviceJson.setAge(Integer.toString(intAge));
					}
				});
		weightPickerView = new WeightPickerView(mContext);
		weightPickerView
				.setOnWeightSelectListener(new WeightPickerView.OnWeightSelectListener() {
					@Override
					public void onWeightSelect(String[] data) {
						// The three picker parts are joined as whole, dot, fraction, space, unit;
						// for a hypothetical {"35","5","kg"} both the label and deviceJson get
						// "35.5 kg".
						watch_setting_weight.setText(data[0] + "." + data[1]
								+ " " + data[2]);
						deviceJson.setWeight(data[0] + "." + data[1] + " "
								+ data[2]);

					}
				});
		heightPickerView = new HeightPickerView(mContext);
		heightPickerView
				.setOnHeightSelectListener(new HeightPickerView.OnHeightSelectListener() {
					@Override
					public void onHeightSelect(String[] data) {
						// Unlike weight, the first two parts are joined with no separator; a
						// hypothetical {"1","20","cm"} gives "120 cm".
						watch_setting_height.setText(data[0] + data[1] + " "
								+ data[2]);
						deviceJson.setHeight(data[0] + data[1] + " " + data[2]);
					}
				});
		// itemsOnClick is a field initializer, so it already exists when this constructor runs
		// during onCreate.
		sexPopupWindow = new PetSexPopupWindow(DeviceSettingDetailActivity.this,itemsOnClick);
	}
	
	/**
	 * 根据EQID 查询当前设备的详细信息
	 */
	private void getDeviceInfo() {
		// HttpDataUtil builds the query string; an empty result means no request is sent and the
		// screen keeps its defaults.
		String parmasString = HttpDataUtil.getHttpHeaderEqid(eqid);
		if (!parmasString.equals("")) {
			String Url = "http://api.vendor.example/f32sns/query_eqment?" + parmasString;
			GsonRequest<ReturnDeviceJson> gsonRequest = new GsonRequest<ReturnDeviceJson>(
					Request.Method.GET, Url, ReturnDeviceJson.class, null,
					new Response.Listener<ReturnDeviceJson>() {

						@Override
						public void onResponse(
								ReturnDeviceJson returnDeviceJson) {
							// An error value of 0 means success; any other value only shows the
							// failure toast.
							if (returnDeviceJson.getError() == 0) {

								// The server object becomes the model, and later edits and save
								// act on it.
								deviceJson = returnDeviceJson.getUser_info();
								watch_nickname.setText(deviceJson.getTitle());

								// Missing age, height and weight are filled with the same defaults
								// as a main device, so the model sent on save always has these
								// fields.
								if (deviceJson.getAge() != null) {
									watch_setting_age.setText(deviceJson
											.getAge());
								} else {
									deviceJson.setAge("8");
									watch_setting_age.setText(deviceJson
											.getAge());
								}
								if (deviceJson.getHeight() != null) {
									watch_setting_height.setText(deviceJson
											.getHeight());
								} else {
									deviceJson.setHeight("100 cm");
									watch_setting_height.setText(deviceJson
											.getHeight());
								}
								if (deviceJson.getWeight() != null) {
									watch_setting_weight.setText(deviceJson
											.getWeight());
								} else {
									deviceJson.setWeight("35 kg");
									watch_setting_weight.setText(deviceJson
											.getWeight());
								}
								// Sex "0" is female and anything else male; a null sex is stored
								// as "1" without changing the label or icon.
								if (deviceJson.getSex() != null) {
									if (deviceJson.getSex().equals("0")) {
										watch_setting_sex.setText(getResources()
												.getString(
														R.string.watch_device_female));
										watch_setting_set_image.setImageResource(R.drawable.watch_female);
									} else {
										watch_setting_sex.setText(getResources()
												.getString(
														R.string.watch_device_male));
										watch_setting_set_image.setImageResource(R.drawable.watch_male);
									}
								} else {
									deviceJson.setSex("1");
								}
								// Uses the same condition as isModify, so the number lands in
								// whichever phone view initView made visible.
								if (deviceType.equals("0")
										|| application.selectDeviceBean.admin
												.equals("1")) {
									watch_et_phone_number.setText(deviceJson
											.getEqphone());
								} else {
									watch_tv_phone_number.setText(deviceJson
											.getEqphone());
								}
								// The two built-in names map to bundled images; any other value is
								// passed to the view as an image URI; a missing picture defaults
								// to the boy icon.
								if (deviceJson.getPic() != null) {
									if (deviceJson.getPic().equals("CW_icon_boy")) {
										watch_personal_img.setImageURI("res://com.zenbeza.social/2130839587");

									} else if (deviceJson.getPic().equals(
											"CW_icon_girl")) {
										watch_personal_img.setImageURI("res://com.zenbeza.social/2130839586");
									} else {
										watch_personal_img
												.setImageURI(deviceJson.getPic());
									}
								} else {
									deviceJson.setPic("CW_icon_boy");
									watch_personal_img.setImageURI("res://com.zenbeza.social/2130839587");
								}

								// Rounding is applied after the image source is set, on every
								// successful load.
								ScreenUtils
										.setFrescoImageViewRound(watch_personal_img);
							} else {
								ToastUtil.showTextToast(mContext,
										getString(R.string.watch_false));
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							ToastUtil.showTextToast(mContext,
									getString(R.string.watch_false));
						}
					});
			// A 10 second timeout with zero retries, so a timed-out request is reported as failure
			// and not resent.
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(
					10000, 0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(
					gsonRequest);

		}
	}

	/**
	 * 修改设备信息
	 */
	private void modifyDeviceInfo(DeviceJson deviceJson) {
		if (deviceJson != null) {
			// The query string is built from the whole model; an empty string sends nothing.
			String parmasString = HttpDataUtil
					.getHttpHeaderModifyDeviceInfo(deviceJson);
			if (!parmasString.equals("")) {
				// 去掉所有的空格
				parmasString = parmasString.replaceAll(" ", "");
				String Url = "http://api.vendor.example/f32sns/modify_eqment?" + parmasString;
				Lug.d("dev", "url===" + Url);
				GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(
						Request.Method.POST, Url, ErrorJson.class, null,
						new Response.Listener<ErrorJson>() {

							@Override
							public void onResponse(ErrorJson errorJson) {
								// On success a main device returns to MainTabActivity tab 2 and
								// any other device opens MyDeviceSetting; this screen then
								// finishes.
								if (errorJson.getError() == 0) {
									ToastUtil.showTextToast(mContext,
											getString(R.string.watch_sucess));
									if (deviceType.equals("0")) {
										intent = new Intent(mContext,
												MainTabActivity.class);
										intent.putExtra("page_number", 2);
									} else {
										intent = new Intent(mContext,
												MyDeviceSetting.class);
									}
									startActivity(intent);
									finish();

								} else {
									ToastUtil.showTextToast(mContext,
											getString(R.string.watch_false));
								}
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError volleyError) {
								ToastUtil.showTextToast(mContext,
										getString(R.string.watch_false));
							}
						});
				// Same 10 second, no-retry policy as the query.
				gsonRequest.setRetryPolicy(new DefaultRetryPolicy(
						10000, 0,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				SingleRequestManager.getInstance(mContext).addToRequestQueue(
						gsonRequest);
			}
		}
	}
	/**
	 * Listens for two actions, but onReceive acts only on "send_f32_icon_action" and ignores the
	 * other.
	 */
	private void createReceiver() {
		receiver = new MyBroadecastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("petMessageBroadcast");
		filter.addAction("send_f32_icon_action");
		registerReceiver(receiver, filter);
	}
	/**
	 * Also receives clicks from the avatar dialog's buttons, which showPortaitDialog wires to this
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.personal_head:

			// The avatar dialog opens only for the main device or an admin, matching isModify.
			if (deviceType.equals("0")
					|| application.selectDeviceBean.admin.equals("1")) {
				showPortaitDialog();
			}

			break;
		case R.id.dialog_btn_take_photo:

			Photograph();

			break;
		case R.id.dialog_btn_select_local_pic:

			OcalAlbum();

			break;
		// Back from a main device reopens MainTabActivity on tab 2 before finishing; other devices
		// just finish.
		case R.id.back_tv:
			if (deviceType.equals("0")) {
				intent = new Intent(DeviceSettingDetailActivity.this,
						MainTabActivity.class);
				intent.putExtra("page_number", 2);
				startActivity(intent);
			}
			finish();
			break;
		// Nickname editing is not gated by isModify; the editor returns its text under
		// NICKNAME_RESULT.
		case R.id.watch_device_name:
			intent = new Intent(DeviceSettingDetailActivity.this,
					UpDateDeviceInformationActivity.class);
			String str_NickName = getResources().getString(R.string.nickname);
			intent.putExtra("action", str_NickName);
			intent.putExtra("information", watch_nickname.getText().toString());
			startActivityForResult(intent, NICKNAME_RESULT);
			break;

		case R.id.watch_device_sex:
			if (isModify()) {
				ShowPopupWindow(sexPopupWindow);
			}
			break;

		case R.id.watch_device_age:
			if (isModify()) {
				timePickerView.show();
			}
			break;

		case R.id.watch_device_height:
			if(isModify()){
				heightPickerView.show();
				
			}
			break;

		case R.id.watch_device_weight:
			if(isModify()){
				weightPickerView.show();
				
			}
			break;
		case R.id.watch_setting_save:
			if (isModify()) {
				// Editable users must enter a number here; whitespace is removed first, so
				// hypothetical input "12 34" is stored as "1234" and blank input stops the save.
				eqPhone = watch_et_phone_number.getEditableText().toString();
				eqPhone = eqPhone.replaceAll("\\s*", ""); // 判断当前输入框是否为空
				if (eqPhone.equals("")) {
					ToastUtil.showTextToast(mContext,
							getResources().getString(R.string.sim_null));
					break;
				} else {
					if (eqPhone != null && !eqPhone.equals("")) {
						deviceJson.setEqphone(eqPhone);
					}
				}
			}

			// Covers users who cannot edit, whose number comes only from the server and may be
			// null or empty.
			if (deviceJson.getEqphone() == null
					|| deviceJson.getEqphone().equals("")
					|| deviceJson.getEqphone().isEmpty()) {

				ToastUtil.showTextToast(mContext,
						getResources().getString(R.string.sim_null));
				break;
			}
			// An empty nickname also blocks saving.
			if (deviceJson.getTitle().equals("")) {

				ToastUtil.showTextToast(mContext,
						getResources().getString(R.string.watch_nick_name));
				break;
			}
			// Only reached when both the phone and nickname checks pass.
			modifyDeviceInfo(deviceJson);
			break;
		case R.id.iv_header_male:
			
			watch_personal_img
					.setImageURI("res://com.zenbeza.social/2130839587");
			// These names are the same ones getDeviceInfo maps back to bundled images when the
			// device is reloaded.
			deviceJson.setPic("CW_icon_boy");
			selectPortaitDialog.dismiss();
			break;
		case R.id.iv_header_female:
			watch_personal_img
					.setImageURI("res://com.zenbeza.social/2130839586");
			deviceJson.setPic("CW_icon_girl");
			selectPortaitDialog.dismiss();

			break;
		}
	}

	/**
	 * True for the main device or when the selected device's admin field is "1"; for a sub-device
	 * it reads application.selectDeviceBean, which must already be set.
	 */
	private Boolean isModify() {
		if (!deviceType.equals("0")
				&& !application.selectDeviceBean.admin.equals("1")) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Builds a new dialog on each call, full screen width, with the four choices wired to onClick;
	 * the result replaces selectPortaitDialog.
	 */
	private void showPortaitDialog() {
		View view = getLayoutInflater().inflate(R.layout.watch_dialog_set_head,
				null);
		btnTakePic = (TextView) view.findViewById(R.id.dialog_btn_take_photo);
		btnSelectLoclPic = (TextView) view
				.findViewById(R.id.dialog_btn_select_local_pic);
		iv_header_male = (ImageView) view.findViewById(R.id.iv_header_male);
		iv_header_female = (ImageView) view.findViewById(R.id.iv_header_female);
		btnTakePic.setOnClickListener(this);
		btnSelectLoclPic.setOnClickListener(this);
		iv_header_male.setOnClickListener(this);
		iv_header_female.setOnClickListener(this);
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
		// A y offset equal to the display height places the dialog at the bottom of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		selectPortaitDialog.onWindowAttributesChanged(wl);
		selectPortaitDialog.setCanceledOnTouchOutside(true);
		selectPortaitDialog.show();
	}

	// 使用当前系统时间作为照片的名称
	private String getPhotoFileName() {
		// Produces "IMG_" plus date digits, an underscore and time digits, then ".png"; names have
		// one-second resolution, so two calls in the same second repeat a name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

	/**
	 * Set when the camera is launched and read in the ASK_CAPTURE_PHOTO result, which is why it is
	 * a field.
	 */
	private File tempFile = null;

	private void Photograph() {
		// Acts only while the picker dialog is showing; on a device without a camera nothing
		// happens after the dismiss.
		if (selectPortaitDialog != null && selectPortaitDialog.isShowing()) {
			selectPortaitDialog.dismiss();
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA)) {// 判断是否有拍照功能
				try {
					tempFile = new File(StorageUtil.getProjectDataDirPath(),
							getPhotoFileName());
					Intent i = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT the camera writes the image to tempFile, and the result
					// handler crops that file instead of reading the returned intent.
					i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					startActivityForResult(i, ASK_CAPTURE_PHOTO);
				} catch (Exception e) {
					ToastUtil.showTextToast(mContext,
							getString(R.string.operation_failure));
				}

			}
		}
	}

	private void OcalAlbum() {
		// Picks from external image storage; the result arrives as ASK_LOCAL_IMAGE.
		selectPortaitDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, ASK_LOCAL_IMAGE);
	}

	/**
	 * 裁剪图片
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {

		// Asks for a square (1:1) crop at the given size, written back over the source URI and
		// also returned as a bitmap in the "data" extra that setPicToView reads; both callers pass
		// 150 by 150.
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
	}

	private void setPicToView(Intent picdata) {
		// Without extras nothing is saved or uploaded.
		Bundle extras = picdata.getExtras();

		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
			// The cropped bitmap is saved under Const.RECORD_ROOT_PATH with a timestamped name,
			// separate from the camera and gallery copies.
			String path = Const.RECORD_ROOT_PATH;// 拍照后将头像所在信息保存
			String pngname = getPhotoFileName();
			savePic(photo, path, pngname);

		}
	}

	/**
	 * 将图像保存到本地
	 * 
	 * @param b
	 * @param path
	 * @param pngname
	 */
	public void savePic(Bitmap b, String path, String pngname) {

		FileOutputStream fos = null;
		try {

			// Creates the folder if needed and deletes any same-named file, so the new PNG always
			// replaces it.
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
			// Recorded so the receiver can delete this local copy after the upload finishes.
			imgUrl = path + File.separator + pngname;
			Lug.i(TAG, "-----头像地址---->" + imgUrl);

			watch_personal_img.setImageURI("file://" + imgUrl);
			// Starts the upload for the current user's id; progress comes back as
			// "send_f32_icon_action" broadcasts, and the dialog starts at "0%".
			VEChatManager.getInstance().sendF32Icon(
					ZenbezaSocialApplication.getInstance().getUser_2()
							.getUser_id(), imgUrl);
			dialog = LoadingDialogUtil
					.createLoadingDialog(DeviceSettingDetailActivity.this,
							getResources().getString(R.string.up_head_loading)
									+ "0%", false);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * The gallery image is copied here before cropping, so the crop writes over the copy and not
	 * the user's original.
	 */
	private String copeFilePath = ""; // 拷贝重新截取之后的图片存储地址

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Both crop codes behave alike: with data the bitmap is saved and uploaded; without it
		// imgUrl falls back to CAPTURE_TEMP_FILE and no upload starts.
		case CROP_SMALL_PICTURE:
			if (resultCode == RESULT_OK) {
				if (data == null || data.equals("")) {
					imgUrl = CAPTURE_TEMP_FILE;
				} else {
					setPicToView(data);
				}
			}
			break;
		case CHOOSE_SMALL_PICTURE:
			if (resultCode == RESULT_OK) {
				if (data == null || data.equals("")) {
					imgUrl = CAPTURE_TEMP_FILE;
				} else {
					setPicToView(data);
				}
			}
			break;
		// Hides the soft keyboard, then takes "resultInformation" as the new title in both the
		// label and the model.
		case NICKNAME_RESULT:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 切换软键盘
			Bundle bundle = data.getExtras();
			name = bundle.getString("resultInformation");
			watch_nickname.setText(name);
			deviceJson.setTitle(name);

			break;

		case ASK_LOCAL_IMAGE:
			if (resultCode == RESULT_OK) {
				// The real file path is resolved from the picked URI; null shows the failure
				// toast, and a failed copy silently skips cropping.
				copeFilePath = Const.getRecodeParh() + getPhotoFileName();
				String yuanshi = CompressImages.getRealFilePath(mContext,
						data.getData());
				if (yuanshi == null) {
					ToastUtil.showTextToast(mContext,
							getString(R.string.operation_failure)
							);
				} else {
					boolean falg = CompressImages.copyfile(new File(yuanshi),
							new File(copeFilePath), false);
					if (falg) {
						cropImageUri(Uri.fromFile(new File(copeFilePath)), 150,
								150, CHOOSE_SMALL_PICTURE);
					}

				}

			}

			break;
		case ASK_CAPTURE_PHOTO: // 拍照之后
			if (resultCode == RESULT_OK) {
				try {
					// Crops the file the camera wrote to; any exception is swallowed.
					cropImageUri(Uri.fromFile(tempFile), 150, 150,
							CROP_SMALL_PICTURE);
				} catch (Exception e) {

				}

			}
			break;
		}
		// The superclass sees every result after this class has handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void ShowPopupWindow(PopupWindow pop){
		// Shows the popup at the bottom center of the root layout.
		pop.showAtLocation((View) findViewById(R.id.watch_setting_detail_main),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Writes sex "1" for male and "0" for female, the same codes getDeviceInfo reads, then closes
	 * the popup.
	 */
	private OnClickListener itemsOnClick =new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pet_pop_sex_img_man:
				watch_setting_set_image.setImageResource(R.drawable.watch_male);
				watch_setting_sex.setText(getResources().getString(R.string.watch_device_male));
				deviceJson.setSex("1");
				sexPopupWindow.dismiss();
				break;
			case R.id.pet_pop_sex_img_girl:
				watch_setting_set_image.setImageResource(R.drawable.watch_female);
				deviceJson.setSex("0");
				watch_setting_sex.setText(getResources().getString(R.string.watch_device_female));
				sexPopupWindow.dismiss();
				break;
			}
			
		}
	};
	/**
	 * Reads a JSON payload from "broadcast_extra_data" whose "ps" field is upload progress. A
	 * value above 100 means done, 0 through 100 updates the text (ps 45 gives the loading text
	 * plus "45%"), and -1 means failure. Other negative values are ignored, and 100 itself counts
	 * as progress, not completion.
	 */
	private class MyBroadecastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean flag = intent.getAction().equals(
					"send_f32_icon_action");
			try {
				if (flag) {
					String json = intent
							.getStringExtra("broadcast_extra_data");
					JSONObject object = new JSONObject(json);
					if (object.has("ps")) {

						int ps = object.getInt("ps");
						if (ps > 100) {
							dialog.dismiss();
							ToastUtil.showTextToast(mContext,
									getResources().getString(
											R.string.up_head_image_success));

							if (object.has("url")) {
								httpHeadUrl = object.getString("url");
							}
							// Only the model changes here; the new avatar URL reaches the server
							// when the user saves.
							deviceJson.setPic(httpHeadUrl);
							// The local PNG from savePic is removed once the server copy exists.
							File file = new File(imgUrl);
							if (file.exists()) {
								file.delete();
							}
						} else if (ps >= 0) {
							LoadingDialogUtil.setString(getResources().getString(R.string.up_head_loading) + ps + "%");
						} else if (ps == -1) {
							dialog.dismiss();
							ToastUtil.showTextToast(mContext,
									getResources().getString(
											R.string.up_head_image_faile));
						}
					}
				}
			} catch (JSONException e) {
				// A malformed payload is only printed, and the loading dialog stays open.
				e.printStackTrace();
			}
		}

	}
}
