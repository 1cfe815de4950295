/*
 * Lets the user set up a new circle and submit it. The user picks a head image from the camera or
 * gallery, has the system crop it to 150x150, saves it as a PNG and passes it to VEChatManager for
 * upload. Upload progress comes back as "send_user_icon_action" broadcasts, whose JSON "ps" value
 * updates a loading dialog and, on success, yields the remote URL in httpHeadUrl. Name,
 * introduction and address are edited in UpDataInformationActivity and come back through
 * onActivityResult. The address is filled from the application's cached location map, or from a
 * location request this activity starts itself. Submitting checks the image, name and introduction
 * in turn, then sends a Volley GET to community_create.php.
 */
package com.zenbeza.social.main.plaza.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.UpDataInformationActivity;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.widget.RoundImageView;
import com.zenbeza.social.main.plaza.CircleFragment;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.AMapLoacationUtil;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建圈子界面
 */
public class CreateCircleActivity extends BaseActivity implements
		View.OnClickListener, AMapLocationListener {

	/**
	 * Log tag passed to Lug for every message from this screen.
	 */
	private String TAG = CreateCircleActivity.class.getSimpleName();

	/**
	 * Request codes for startActivityForResult. Each value must be distinct because
	 * onActivityResult switches on them. CHOOSE_SMALL_PICTURE is the crop request after a gallery
	 * pick, and CROP_SMALL_PICTURE is the crop request after a camera shot.
	 */
	public static final int CHOOSE_SMALL_PICTURE = 0x65;
	public static final int CROP_SMALL_PICTURE = 0x5c;
	public static final int ASK_LOCAL_IMAGE = 0xD5;
	public static final int ASK_CAPTURE_PHOTO = 0xd6;

	/**
	 * Request codes for the three UpDataInformationActivity editors. Each one tells
	 * onActivityResult which text field receives "resultInformation".
	 */
	public static final int CIRCLE_NICK_RESULT = 0x9e;
	public static final int CIRCLE_INTRODUCE_RESULT = 0x9f;
	public static final int CIRCLE_ADDRESS_RESULT = 0xa0;

	private RelativeLayout rela_image;
	private RelativeLayout rela_nick;
	private RelativeLayout rela_introduce;
	private RelativeLayout rela_address;

	private RoundImageView img_head;
	private TextView tv_nick;
	private TextView tv_introduce;
	private TextView tv_address;

	private TitleView titleView;
	private Button button;

	private Dialog selectPortaitDialog;
	private Button btnTakePic;
	private Button btnSelectLoclPic;

	/**
	 * Evaluated once when the class loads. It is only assigned to imgUrl when a crop result
	 * arrives without data.
	 */
	public static final String CAPTURE_TEMP_FILE = Environment.getExternalStorageDirectory() + "/test.jpg";

	/**
	 * Camera output target, created in Photograph and read in the ASK_CAPTURE_PHOTO branch. Its
	 * path is saved in onSaveInstanceState, so it survives if the activity is recreated while the
	 * camera app is in front.
	 */
	private File tempFile = null;

	/**
	 * Upload progress dialog created in savePic, then updated and dismissed by
	 * InnerBroadecastReceiver.
	 */
	private Dialog dialog;
	private String imgUrl; // 本地头像截图裁剪的图片地址，后面需要删除
	/**
	 * Stays "" until an upload reports success with a "url". While it is "", httpCreateCircle
	 * refuses to submit.
	 */
	private String httpHeadUrl = ""; // 网络头像地址
	private Map<String, String> locationMap;
	private boolean isClearMap = false; // 是否销毁了高德地图
	private boolean isAddressEdited = false; // 用户是否手动设置了地址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target file before anything else, so a pending ASK_CAPTURE_PHOTO
		// result can still find it.
		if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
			tempFile = new File(savedInstanceState.getString("tempFile"));
		}
		setContentView(R.layout.activity_create_circle);
		findView();
		initView();
		createReceiver();
		// A cached map is used directly. Without one, the shared AMapLoacationUtil is stopped and
		// this activity runs its own request, and isClearMap records that it must undo this in
		// onDestroy.
		locationMap = ZenbezaSocialApplication.getInstance().getLocationMap();
		if (locationMap == null) {
			AMapLoacationUtil.getInstance().destoryAmapLoacation();
			isClearMap = true;
			initMap();
		} else {
			// Province and city are joined with no separator; for example, province "A" and city
			// "B" give "AB".
			tv_address.setText(locationMap.get("getProvince")
					+ locationMap.get("getCity"));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the camera file path is kept; the text fields rely on the views' own state.
		super.onSaveInstanceState(outState);
		if (tempFile != null) {
			outState.putString("tempFile", tempFile.getPath());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Releases only the location work this activity started: it stops updates first, destroys
		// the proxy, then restarts the shared util that onCreate stopped.
		if(isClearMap) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			AMapLoacationUtil.getInstance().initMap();
		}
		
	}
	
	/**
	 * 初始化定位
	 */
	private LocationManagerProxy mLocationManagerProxy;

	/**
	 * Uses the network "lbs" provider with GPS disabled, a 60 * 1000 ms interval and a distance
	 * threshold of 15. Results arrive in onLocationChanged(AMapLocation).
	 */
	void initMap(){
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);
	}

	private void findView() {
		titleView = (TitleView) findViewById(R.id.create_circle_title);
		button = (Button) findViewById(R.id.create_circle_btn);

		img_head = (RoundImageView) findViewById(R.id.create_circle_img_head);

		tv_nick = (TextView) findViewById(R.id.create_circle_tv_nick);
		tv_introduce = (TextView) findViewById(R.id.create_circle_tv_introduce);
		tv_address = (TextView) findViewById(R.id.create_circle_tv_address);

		rela_image = (RelativeLayout) findViewById(R.id.create_circle_rela_head);
		rela_nick = (RelativeLayout) findViewById(R.id.create_circle_rela_nick);
		rela_introduce = (RelativeLayout) findViewById(R.id.create_circle_rela_introduce);
		rela_address = (RelativeLayout) findViewById(R.id.create_circle_rela_address);

	}

	private void initView() {
		/**
		 * titlebar的设置.
		 */
		titleView.setBackBtnText(getResources().getString(
				R.string.create_circle));
		// Clears the right-hand title button's background.
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rela_image.setOnClickListener(this);
		rela_nick.setOnClickListener(this);
		rela_introduce.setOnClickListener(this);
		rela_address.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Serves both the page rows and the two buttons inside the portrait dialog, because
		// showPortaitDialog registers this activity as their listener.
		switch (v.getId()) {
		case R.id.create_circle_rela_head:
			showPortaitDialog();
			break;
		case R.id.create_circle_rela_nick:
			// The field's current text is sent as the editor's starting value; FilterNullString
			// falls back to "".
			goToActivity(getResources().getString(R.string.circle_nick),
					CIRCLE_NICK_RESULT, PetUtils.FilterNullString(tv_nick.getText().toString(), ""));
			break;
		case R.id.create_circle_rela_introduce:
			goToActivity(
					getResources().getString(R.string.circle_introduce),
					CIRCLE_INTRODUCE_RESULT, PetUtils.FilterNullString(tv_introduce.getText().toString(), ""));
			break;
		case R.id.create_circle_rela_address:
			goToActivity(getResources().getString(R.string.circle_address),
					CIRCLE_ADDRESS_RESULT, PetUtils.FilterNullString(tv_address.getText().toString(), ""));
			break;
		case R.id.create_circle_btn:
			// Validation and the network call both happen in httpCreateCircle.
			httpCreateCircle();
			break;
		case R.id.dialog_btn_take_photo:
			Photograph();
			break;
		case R.id.dialog_btn_select_local_pic:
			OcalAlbum();
			break;
		default:
			break;
		}
	}
	
	private InnerBroadecastReceiver receiver;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so upload callbacks are only handled
	 * while this screen exists.
	 */
	private void createReceiver() {
		receiver = new InnerBroadecastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("send_user_icon_action");
		registerReceiver(receiver, filter);
	}

	// 打开本地相册
	private void OcalAlbum() {
		// The dialog is dismissed before leaving, so it is not showing when the picker returns.
		selectPortaitDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// The result arrives as ASK_LOCAL_IMAGE, which forwards the picked URI to cropping.
		startActivityForResult(intent, ASK_LOCAL_IMAGE);
	}

	// 调用系统相机
	private void Photograph() {
		// Acts only while the chooser dialog is showing. On a device without a camera, the dialog
		// just closes.
		if (selectPortaitDialog != null && selectPortaitDialog.isShowing()) {
			selectPortaitDialog.dismiss();
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA)) {
				try {
					// A new timestamped file is made for each shot. Its file URI goes in
					// EXTRA_OUTPUT, so the camera writes the image there rather than returning it.
					tempFile = new File(StorageUtil.getProjectDataDirPath(),
							BitmapUtil.getPhotoFileName());
					Intent i = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					i.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					startActivityForResult(i, ASK_CAPTURE_PHOTO);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showTextToast(mContext, getResources()
							.getString(R.string.operation_failure));
				}
			}
		}

	}
	
	/**
	 * 弹出选择头像的对话框
	 */
	private void showPortaitDialog() {

		// The dialog and its buttons are rebuilt on every tap, and selectPortaitDialog always
		// points to the latest one.
		View view = this.getLayoutInflater().inflate(
				R.layout.dialog_set_head, null);
		btnTakePic = (Button) view.findViewById(R.id.dialog_btn_take_photo);
		btnSelectLoclPic = (Button) view.findViewById(R.id.dialog_btn_select_local_pic);
		btnTakePic.setOnClickListener(this);
		btnSelectLoclPic.setOnClickListener(this);
		selectPortaitDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		selectPortaitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content spans the full display width.
		selectPortaitDialog.setContentView(view, new LinearLayout.LayoutParams(
				getWindowManager().getDefaultDisplay().getWidth(),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = selectPortaitDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// Applies the changed x/y offsets to the dialog window before it is shown.
		selectPortaitDialog.onWindowAttributesChanged(wl);
		selectPortaitDialog.setCanceledOnTouchOutside(true);
		selectPortaitDialog.show();
	}
	
	

	/**
	 * "action" becomes the editor's title and "information" fills it in. The edited value comes
	 * back as the "resultInformation" extra under the given request code.
	 */
	private void goToActivity(String action, int requestCode, String info) {
		Intent intent = new Intent(mContext, UpDataInformationActivity.class);
		intent.putExtra("action", action);
		intent.putExtra("information", info);
		startActivityForResult(intent, requestCode);
	}
	/**
	 * 调用系统的裁剪功能,此处需要与onActivityResult方法一起解析
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks for a square 1:1 crop of outputX by outputY (150 by 150 at both call sites). The
		// output is written back over the same URI, and with return-data the bitmap is also
		// returned in the "data" extra that setPicToView reads.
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
	 * 显示裁剪后的头像并保存到本地
	 */
	private void setPicToView(Intent picdata) {
		// With no extras, nothing is shown or uploaded.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			img_head.setImageDrawable(drawable);
			// The PNG goes into Const.RECORD_ROOT_PATH. The trailing separator lets savePic build
			// imgUrl by plain concatenation.
			String path = Const.RECORD_ROOT_PATH + File.separator;
			String pngname = getPhotoFileName();
			savePic(photo, path, pngname);// 保存本地头像图片
		}
	}
	/**
	 * Produces names of the form IMG_yyyyMMdd_HHmmss.png; the quoted 'IMG' is literal text. Two
	 * saves in the same second share a name, and savePic deletes the older file first.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}
	/**
	 * 保存头像图片到本地并上传
	 */
	public void savePic(Bitmap b, String dirPath, String pngname) {
		FileOutputStream fos = null;
		try {
			File f = new File(dirPath, pngname);
			// Removes an older file of the same name, so the new image replaces it.
			if (f.exists()) {
				f.delete();
			}
			fos = new FileOutputStream(f);
			if (null != fos) {
				// PNG is lossless, so the quality value 90 has no effect here.
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
			// This local copy is deleted by the receiver once the upload succeeds.
			imgUrl = dirPath + pngname;
			Lug.i(TAG, "-----头像地址---->" + imgUrl);
			
			// The dialog starts at "0%"; later progress text is set through
			// LoadingDialogUtil.setString.
			dialog = LoadingDialogUtil.createLoadingDialog(mContext,
					getResources().getString(R.string.up_head_loading) + "0%", false);
			// Hands the saved file to VEChatManager. Progress and the result are read from the
			// "send_user_icon_action" broadcasts in InnerBroadecastReceiver.
			VEChatManager.getInstance().sendUserIcon("", imgUrl);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery flow: ASK_LOCAL_IMAGE, then crop with CHOOSE_SMALL_PICTURE, then setPicToView.
		// Camera flow: ASK_CAPTURE_PHOTO, then crop with CROP_SMALL_PICTURE, then setPicToView.
		switch (requestCode) {
		case CROP_SMALL_PICTURE:
			// resultCode is not checked here. When data is null, imgUrl becomes CAPTURE_TEMP_FILE
			// and no upload starts.
			if (data != null && !"".equals(data)) {
				setPicToView(data);
				break;
			}
			imgUrl = CAPTURE_TEMP_FILE;
			break;
		case CHOOSE_SMALL_PICTURE:
			if (data != null && !"".equals(data)) {
				setPicToView(data);
				break;
			}
			imgUrl = CAPTURE_TEMP_FILE;
			break;
		case CIRCLE_NICK_RESULT:
			// The editors change a field only on RESULT_OK; a cancelled edit leaves the current
			// text in place.
			if(resultCode == RESULT_OK) {
				tv_nick.setText(data.getExtras().getString("resultInformation"));
			}
			break;
		case CIRCLE_INTRODUCE_RESULT:
			if(resultCode == RESULT_OK) {
				tv_introduce.setText(data.getExtras().getString("resultInformation"));
			}
			break;
		case CIRCLE_ADDRESS_RESULT:
			if(resultCode == RESULT_OK) {
				// Marks the address as user-set, so later location callbacks stop overwriting it.
				isAddressEdited = true;
				tv_address.setText(data.getExtras().getString("resultInformation"));
			}
			break;
		case ASK_LOCAL_IMAGE: // 选择图片的返回数据
			if (resultCode == RESULT_OK) {
				// The picked gallery URI is cropped directly to 150x150.
				Uri uri = data.getData();
				cropImageUri(uri, 150, 150, CHOOSE_SMALL_PICTURE);
			}
			break;
		case ASK_CAPTURE_PHOTO:
			if (resultCode == RESULT_OK) {
				try {
					// tempFile may have been restored in onCreate if the activity was recreated
					// during capture.
					Uri uri = Uri.fromFile(tempFile);
					cropImageUri(uri, 150, 150, CROP_SMALL_PICTURE);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showTextToast(mContext, getResources()
							.getString(R.string.operation_failure));
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/***************************** 获取位置信息 ******************************/
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only error code 0 counts as a fix. The map's keys are the getter names, the same shape
		// onCreate reads back from the application cache.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			Map<String, String> map = new HashMap<String, String>();
			// 定位成功回调信息，设置相关消息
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
			// A null province is stored as "" so the address text does not begin with "null". The
			// other fields go through + "", so a null among them becomes the string "null".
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
			// Caches the fix in the application so later screens can skip locating.
			ZenbezaSocialApplication.getInstance().setLocationMap(map);
			// The address field follows each new fix only until the user edits it.
			if (!isAddressEdited) {
				tv_address.setText(map.get("getProvince")
						+ amapLocation.getCity());
			}
		} else if (amapLocation != null) {
			// A failed fix is only logged and the address keeps its previous text; a null location
			// is ignored entirely.
			Log.e("AmapErr",
					"Location ERR:" + amapLocation.getAMapException().getErrorCode());
		}
	}

	/**
	 * The standard Android listener callbacks below are required by the interface but do nothing
	 * here.
	 */
	@Override
	public void onLocationChanged(Location location) {
	};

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
	 * Turns upload broadcasts into dialog updates and, on success, fills httpHeadUrl.
	 */
	private class InnerBroadecastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"send_user_icon_action")) {
				String json = intent
						.getStringExtra("broadcast_extra_data");
				Lug.i(TAG, "-------上传头像回调---->" + json);

				try {
					JSONObject object = new JSONObject(json);
					// Above 100 means finished, 0 to 100 is progress, and -1 is failure; any other
					// negative value is ignored. For example, ps = 45 sets the text to the loading
					// string followed by "45%".
					if (object.has("ps")) {
						int ps = object.getInt("ps");
						if (ps > 100) {
							dialog.dismiss();
							ToastUtil.showTextToast(mContext, getResources()
									.getString(R.string.up_head_image_success));
							if(object.has("url"))
								httpHeadUrl = object.getString("url");
							// Removes the local PNG that savePic wrote, since the server copy now
							// exists.
							File file = new File(imgUrl);
							if (file.exists()) {
								file.delete();
							}
						} else if (ps >= 0) {
							LoadingDialogUtil.setString(getResources().getString(
									R.string.up_head_loading) + ps + "%");
						} else if(ps == -1) {
							dialog.dismiss();
							ToastUtil.showTextToast(mContext, getResources()
									.getString(R.string.up_head_image_faile));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	/**
	 * 发送创建圈子的网络请求
	 */
	private void httpCreateCircle() {
		// Checks run in this order: uploaded image, then name, then introduction. The first one to
		// fail shows its toast and stops. The circle_no_set placeholder text counts as empty.
		final String nick = tv_nick.getText().toString();
		final String info = tv_introduce.getText().toString();
		
		if(httpHeadUrl.equals("")){
			ToastUtil.showTextToast(mContext, getResources()
					.getString(R.string.circle_no_head_image));
		} else {
			if(nick == null || nick.equals("") || nick.equals(getResources().getString(R.string.circle_no_set))){
				ToastUtil.showTextToast(mContext, getResources()
						.getString(R.string.circle_no_nick));
			} else {
				if(info == null || info.equals("") || info.equals(getResources().getString(R.string.circle_no_set))){
					ToastUtil.showTextToast(mContext, getResources()
							.getString(R.string.circle_no_infomation));
				} else {
					// One random token per request, used both as a query parameter and in the
					// headers built by creatHttpHeadMap.
					String token = HttpContent.createRandomToken();
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("token", token);
					paramsMap.put("name", nick);
					paramsMap.put("image", httpHeadUrl);
					paramsMap.put("info", info);
					paramsMap.put("uid", ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());
					// The parameters are encoded into a query string appended to the base URL and
					// the community_create.php path.
					String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
					String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl()
							+ "h5api/community_create.php?" + parmasString;
					Lug.i(TAG, "创建圈子url------------->" + url);
					Class<BaseResponseObject> c = BaseResponseObject.class;
					// This local dialog hides the upload dialog field within the callbacks below.
					final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mContext, getResources()
							.getString(R.string.circle_create_loading), false);
					GsonRequest request = new GsonRequest(url, c,
							HttpContent.creatHttpHeadMap(token), new Response.Listener<BaseResponseObject>() {
								@SuppressWarnings("unchecked")
								@Override
								public void onResponse(BaseResponseObject response) {
									dialog.dismiss();
									// error_code 0 means created. The static
									// CircleFragment.isRefresh flag is set before finish so that
									// fragment reloads.
									if(response.error_code == 0) {
										ToastUtil.showTextToast(mContext, getString(R.string.circle_create_success));
										CircleFragment.isRefresh = true;
										finish();
									} else {
										// Non-zero codes are shown as messages by NetErrorCode.
										NetErrorCode.showErrorRemind(mContext, response.error_code);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									// Any Volley failure closes the dialog and shows a generic
									// network error.
									dialog.dismiss();
									ToastUtil.showTextToast(mContext, getResources().getString(R.string.network_error));
								}
							});
					// Queued on the shared Volley queue, which delivers the callbacks above on the
					// main thread.
					SingleRequestManager.getInstance(mContext).addToRequestQueue(request);
				}
			}
		}
	}
}
