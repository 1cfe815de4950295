/*
 * Collects the details of a new group: avatar, group name, the user's own nickname in the group,
 * location and introduction. Each row opens a picker or an editing screen through
 * startActivityForResult. onActivityResult then routes each request code either back into the
 * matching TextView or into the next step of a camera-then-crop or gallery-then-crop chain. The
 * location comes from a map cached in the application object. When no map is cached, this activity
 * stops the shared AMap helper and runs its own network-only updates. onDestroy releases those
 * updates and restarts the shared helper. A cropped avatar is shown at once and saved as a PNG,
 * and its path is kept in imgUrl.
 */
package com.zenbeza.social.main.chat.activity;

import android.app.Dialog;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.main.chat.widget.RoundImageView;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.util.AMapLoacationUtil;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener,AMapLocationListener{

	private final String TAG = CreateGroupActivity.class.getSimpleName();
	/**
	 * Fixed file on external storage; it backs imageFileUri and becomes imgUrl when a crop comes
	 * back with no intent.
	 */
	public static final String CAPTURE_TEMP_FILE = Environment
			.getExternalStorageDirectory() + "/test.jpg";
	private Uri imageFileUri;
	/**
	 * Request code for cropping a camera shot; 10 is the code for cropping a gallery pick, and
	 * onActivityResult handles both the same way.
	 */
	public static final int CROP_SMALL_PICTURE = 9;
	public static final int CHOOSE_SMALL_PICTURE = 10;
	public static final String CREATE_GROUP_TITLE = "create_gruop_title";
	public static final String CREATE_GROUP_LOCATION = "create_group_location";
	public static final String CREATE_GROUP_INTRODICE = "create_group_introduce";
	public static final String CREATE_GROUP_ALISAS_NAME = "create_group_alias_name"; 
	private TitleView titleView;
	private RelativeLayout rela_head,rela_nick,rela_i_nick,rela_location,rela_recommend;
	private TextView tv_nick,tv_i_nick,tv_location,tv_recommend;
	private Button btnTakePic;// 拍照
	private Button btnSelectLoclPic;// 本地相册
	private Dialog selectPortaitDialog;// 选择头像的弹出框
	/**
	 * These request codes share one switch in onActivityResult with 9 and 10, so every code must
	 * stay distinct.
	 */
	public static final int ASK_LOCAL_IMAGE = 13;
	public static final int ASK_CAPTURE_PHOTO = 14;
	public static final int GROUP_NAME_RESULT = 15;
	public static final int GROUP_I_NICK_RESULT = 16;
	public static final int GROUP_RECOMMEND_RESULT = 17;
	/**
	 * The camera writes into this file; it is set in Photograph and read again when
	 * ASK_CAPTURE_PHOTO returns.
	 */
	private File tempFile;
	/**
	 * Path of the last saved avatar, or CAPTURE_TEMP_FILE when a crop returned nothing.
	 */
	private String imgUrl;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private RoundImageView img_head;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * True only when initMap ran, which tells onDestroy that mLocationManagerProxy exists and must
	 * be released.
	 */
	private boolean isAmap;
	/**
	 * Cached location values keyed by names such as "getProvince" and "getCity".
	 */
	private Map<String, String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tempFile = null;
		setContentView(R.layout.activity_create_group);
		isAmap = false;
		imageLoader = ImageLoader.getInstance();
		options = BitmapUtil.getOPtion();
		// init must run before the branch below because that branch writes to tv_location.
		init();
		// With no cached location, the shared helper is stopped and this screen listens for
		// itself; onDestroy restarts the shared helper afterwards.
		if (ZenbezaSocialApplication.getInstance().getLocationMap()==null) {
			isAmap = true;
			AMapLoacationUtil.getInstance().destoryAmapLoacation();
			initMap();
		}else {
			map = ZenbezaSocialApplication.getInstance().getLocationMap();
			// Province and city are joined with no separator, and the result falls back to ""
			// through FilterNullString.
			tv_location.setText(PetUtils.FilterNullString(map.get("getProvince")+map.get("getCity"), ""));
		}
	}
	
	/**
	 * 初始化定位
	 */
	void initMap(){
		// Uses network positioning only, with updates at most once per 60 000 ms or per 15 m of
		// movement, delivered to this activity.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
				// false表示纯网络定位
				mLocationManagerProxy.setGpsEnable(false);
				mLocationManagerProxy.requestLocationData("lbs", 60 * 1000L, 15.0F, this);
	}
	
	/**
	 * 销毁定位
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When the cached map was used, initMap never ran and mLocationManagerProxy is still null,
		// so this guard is required.
		if (isAmap) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			AMapLoacationUtil.getInstance().initMap();
		}
	}

	private void init() {
		titleView = (TitleView) findViewById(R.id.create_group_title);
		rela_head = (RelativeLayout) findViewById(R.id.create_group_rela_head);
		rela_nick = (RelativeLayout) findViewById(R.id.create_group_rela_nick);
		rela_i_nick = (RelativeLayout) findViewById(R.id.create_group_rela_i_nick);
		rela_location = (RelativeLayout) findViewById(R.id.create_group_rela_location);
		rela_recommend = (RelativeLayout) findViewById(R.id.create_group_rela_recommend);
		tv_nick = (TextView) findViewById(R.id.create_group_tv_nick);
		tv_i_nick = (TextView) findViewById(R.id.create_group_tv_i_nick);
		tv_location = (TextView) findViewById(R.id.create_group_tv_location);
		tv_recommend = (TextView) findViewById(R.id.create_group_tv_recommend);
		img_head = (RoundImageView) findViewById(R.id.create_group_img_head);
		String icon = "";
		String nick = "";
		// If there is no user response, icon and nick keep their empty strings.
		UserResponse user = ZenbezaSocialApplication.getInstance().getUser_2().getUserResponse();
		if (user != null) {
			icon = user.getIcon();
			nick = user.getNick();
		}
		imageLoader.displayImage(icon, img_head, options);
		// The default group name is the nickname, a hyphen and today's date as yyyyMMdd; the
		// no_nick string is the fallback.
		tv_nick.setText(PetUtils.FilterNullString(nick+"-"+TimeUtil.getDate("yyyyMMdd"), getResources().getString(R.string.no_nick)));
		tv_i_nick.setText(PetUtils.FilterNullString(nick, getResources().getString(R.string.no_nick)));
		rela_head.setOnClickListener(this);
		rela_nick.setOnClickListener(this);
		rela_i_nick.setOnClickListener(this);
		rela_location.setOnClickListener(this);
		rela_recommend.setOnClickListener(this);
		titleView.setBackBtnText(getResources().getString(R.string.create_group));
		titleView.setLeftBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnText(getResources().getString(R.string.add_group));
		titleView.setRightBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		imageFileUri = Uri.parse("file://" + CAPTURE_TEMP_FILE);
	}

	/** 创建选择头像的弹出框 */
	private void showPortaitDialog() {
		// Builds a new dialog each time it is opened, holding a take-photo button and a
		// local-album button that both report to this activity's onClick.
		View view = getLayoutInflater().inflate(R.layout.dialog_set_head, null);
		btnTakePic = (Button) view.findViewById(R.id.dialog_btn_take_photo);
		btnSelectLoclPic = (Button) view
				.findViewById(R.id.dialog_btn_select_local_pic);
		btnTakePic.setOnClickListener(this);
		btnSelectLoclPic.setOnClickListener(this);
		selectPortaitDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		selectPortaitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog content spans the full display width.
		selectPortaitDialog.setContentView(view, new LinearLayout.LayoutParams(
				getWindowManager().getDefaultDisplay().getWidth(),
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Window window = selectPortaitDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Shifts the window down by the full display height so it sits as low as the window
		// manager allows.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		// The changed attributes take effect only once they are passed back to the dialog.
		selectPortaitDialog.onWindowAttributesChanged(wl);
		selectPortaitDialog.setCanceledOnTouchOutside(true);
		selectPortaitDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Text rows open the editor, the avatar row opens the dialog, and the dialog buttons start
		// the camera or the gallery.
		switch (v.getId()) {
		case R.id.create_group_rela_head:
			showPortaitDialog();
			break;
		case R.id.create_group_rela_nick:
			// The editor gets a label as "action" and the current text as "information", and it
			// returns the edited value as "resultInformation".
			Intent nick_intent = new Intent(CreateGroupActivity.this,UpDataInformationActivity.class);
			String nick_action = getResources().getString(R.string.group_name);
			nick_intent.putExtra("action", nick_action);
			nick_intent.putExtra("information", tv_nick.getText().toString());
			startActivityForResult(nick_intent, GROUP_NAME_RESULT);
			break;
		case R.id.create_group_rela_i_nick:
			Intent i_nick_intent = new Intent(CreateGroupActivity.this,UpDataInformationActivity.class);
			String i_nick_action = getResources().getString(R.string.i_group_nick);
			i_nick_intent.putExtra("action", i_nick_action);
			i_nick_intent.putExtra("information", tv_i_nick.getText().toString());
			startActivityForResult(i_nick_intent, GROUP_I_NICK_RESULT);
			break;
		case R.id.create_group_rela_recommend:
			Intent rec_intnt = new Intent(CreateGroupActivity.this,UpDataInformationActivity.class);
			String rec_action = getResources().getString(R.string.group_recommend);
			rec_intnt.putExtra("action", rec_action);
			rec_intnt.putExtra("information", tv_recommend.getText().toString());
			startActivityForResult(rec_intnt, GROUP_RECOMMEND_RESULT);
			break;
		case R.id.dialog_btn_take_photo:
			Photograph();// 拍照
			break;
		case R.id.dialog_btn_select_local_pic:
			OcalAlbum();// 本地相册
			break;
		default:
			break;
		}
	}

	/**
	 * Produces names like IMG_yyyyMMdd_HHmmss.png, so two calls within the same second give the
	 * same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

	private void Photograph() {
		// Runs only while the dialog is showing; on a device without a camera it just closes the
		// dialog.
		if (selectPortaitDialog != null && selectPortaitDialog.isShowing()) {
			selectPortaitDialog.dismiss();
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA)) {
				try {
					String photoFileName = getPhotoFileName();
					tempFile = new File(StorageUtil.getProjectDataDirPath(),
							photoFileName);
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT set, the camera writes the full image into tempFile
					// instead of returning it in the result.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					startActivityForResult(intent, ASK_CAPTURE_PHOTO);
				} catch (Exception e) {
					ToastUtil.showTextToast(mContext, getString(R.string.operation_failure));
				}
			}
		}
	}

	private void OcalAlbum() {
		// This is reached only from a button inside the dialog, so selectPortaitDialog has already
		// been created.
		selectPortaitDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, ASK_LOCAL_IMAGE);
	}

	/**
	 * 裁剪 通过Uri
	 * 
	 * @param uri
	 * @param requestCode
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks the system crop screen for a square crop scaled to outputX by outputY. With
		// "return-data" set, the bitmap comes back under the "data" extra, which is where
		// setPicToView reads it. EXTRA_OUTPUT points at the source URI itself.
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
	 * 裁剪之后的图片设置到画面中
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// With no extras nothing changes: the avatar view and imgUrl both stay as they were.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			img_head.setImageDrawable(drawable);
			// The trailing slash matters because savePic builds imgUrl by plain string
			// concatenation.
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/xiaoC/head/";
			String pngname = getPhotoFileName();
			savePic(photo, path, pngname);
		}
	}

	/**
	 * 保存照片
	 * 
	 * @param b
	 * @param dir
	 * @param pngname
	 */
	public void savePic(Bitmap b, String dir, String pngname) {

			// Creates the folder if needed and replaces any file with the same name. The bitmap is
			// written as PNG, which is lossless, so the quality value 90 has no effect. An I/O
			// failure is only printed and leaves imgUrl unchanged.
			String strFileName = dir;
			try {
				File file = new File(strFileName);
				if (!file.exists()) {
					file.mkdirs();
				}

				File f = new File(strFileName, pngname);
				if (f.exists()) {
					f.delete();
				}
				FileOutputStream fos = new FileOutputStream(f);
				if (null != fos) {
					b.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.flush();
					fos.close();
				}
				// Only reached after a successful write.
				imgUrl = strFileName + pngname;
				Lug.i(TAG, "imgUrl---->" + imgUrl);
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode,
			Intent data) {
		// Camera results lead to crop code 9 and gallery results to crop code 10; both crop codes
		// end in setPicToView, and the three editor codes update their TextViews.
		switch (requestCode) {
		case CROP_SMALL_PICTURE:
			// The crop branches do not check resultCode; the decision rests only on whether an
			// intent came back.
			if(data == null || "".equals(data)){
				imgUrl = CAPTURE_TEMP_FILE;
			}else{
				setPicToView(data);
			}
			
			break;
		case ASK_CAPTURE_PHOTO:
			if (resultCode == RESULT_OK) {
				try {
					// tempFile is still the file that Photograph created; any failure is swallowed
					// and the avatar simply stays unchanged.
					Uri mImageCaptureUri = Uri.fromFile(tempFile);
					// 裁剪之后的图片
					cropImageUri(mImageCaptureUri, 150, 150,
							CROP_SMALL_PICTURE);
				} catch (Exception e) {
				}
			}
			break;
		case ASK_LOCAL_IMAGE:
			if (resultCode == RESULT_OK) {
				// The picked image's content URI goes straight to the crop screen.
				Uri uri = data.getData();
				// 裁剪之后的图片
				cropImageUri(uri, 150, 150, CHOOSE_SMALL_PICTURE);
			}
			break;
		case CHOOSE_SMALL_PICTURE:
			if(data == null ||"".equals(data)){
				imgUrl = CAPTURE_TEMP_FILE;
			}else{
				setPicToView(data);
			}
			
			break;
		case GROUP_NAME_RESULT:
			if (resultCode == RESULT_OK) {
				// Each editor branch copies "resultInformation" into its row only when the editor
				// returned RESULT_OK.
				tv_nick.setText(data.getExtras().getString("resultInformation"));
			}
			break;
		case GROUP_I_NICK_RESULT:
			if (resultCode == RESULT_OK) {
				tv_i_nick.setText(data.getExtras().getString("resultInformation"));
			}
			break;
		case GROUP_RECOMMEND_RESULT:
			if (resultCode == RESULT_OK) {
				tv_recommend.setText(data.getExtras().getString("resultInformation"));
			}
			break;

		default:
			break;
		}
		// The superclass sees every result after this class has handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only error code 0 counts as success; a null location or any other code is just logged.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			// This local map, not the field, is what gets cached in the application object.
			Map<String, String> map = new HashMap<String, String>();
			//定位成功回调信息，设置相关消息
		StringBuffer sb = new StringBuffer();
		sb.append("\namapLocation.getLatitude()--------:" + amapLocation.getLatitude());// 获取纬度
		map.put("getLatitude", "" + amapLocation.getLatitude());
		sb.append("\namapLocation.getLongitude()--------:" + amapLocation.getLongitude());// 获取经度
		map.put("getLongitude", "" + amapLocation.getLongitude());
		sb.append("\namapLocation.getAccuracy()--------:" + amapLocation.getAccuracy());// 获取精度信息
		map.put("getAccuracy", "" + amapLocation.getAccuracy());
		sb.append("\namapLocation.getProvider()--------:" + amapLocation.getProvider());// 定位提供者
		map.put("getProvider", "" + amapLocation.getProvider());
		sb.append("\namapLocation.getAddress()--------:" + amapLocation.getAddress());// 地址信息
		map.put("getAddress", "" + amapLocation.getAddress());
		// A missing province is stored as "" so the displayed text does not start with "null"; the
		// other values use "" + value, which turns null into the text "null".
		if (amapLocation.getProvince() == null) {
			sb.append("\namapLocation.getProvince()--------:"
					+ "null");// 获取省
			map.put("getProvince", "");
		} else {
			sb.append("\namapLocation.getProvince()--------:"
					+ amapLocation.getProvince());// 获取省
			map.put("getProvince", "" + amapLocation.getProvince());
		}
		sb.append("\namapLocation.getCity()--------:" + amapLocation.getCity());// 获取城市
		map.put("getCity", "" + amapLocation.getCity());
		sb.append("\namapLocation.getDistrict()--------:"
				+ amapLocation.getDistrict());// 获取区县
		map.put("getDistrict", "" + amapLocation.getDistrict());
		sb.append("\namapLocation.getRoad()--------:" + amapLocation.getRoad());// 获取街道信息
		map.put("getRoad", "" + amapLocation.getRoad());
		sb.append("\namapLocation.getPoiName()--------:" + amapLocation.getPoiName());// 获取POI信息
		map.put("getPoiName", "" + amapLocation.getPoiName());
		sb.append("\namapLocation.getCityCode()--------:"
				+ amapLocation.getCityCode());// 获取城市编码
		map.put("getCityCode", "" + amapLocation.getCityCode());
		sb.append("\namapLocation.getAdCode()--------:" + amapLocation.getAdCode());// 获取地区编码
		map.put("getAdCode", "" + amapLocation.getAdCode());
		Lug.i(TAG, sb.toString());
		// Once the map is cached, later openings of this screen take the cached branch in
		// onCreate.
		ZenbezaSocialApplication.getInstance().setLocationMap(map);
		tv_location.setText(map.get("getProvince")+amapLocation.getCity());
		
		} else{
			//显示错误码
			Log.e("AmapErr","Location ERR:" + (amapLocation == null ? "null" : amapLocation.getAMapException().getErrorCode()));
			}
	}

	/**
	 * Required by the listener interface; only the AMapLocation overload does any work.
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
	
}
