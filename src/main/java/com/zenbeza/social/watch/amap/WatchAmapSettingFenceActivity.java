/*
 * Lets the user place or edit a circular watch fence on an AMap map and submit it to the server.
 * onCreate takes a FencesJsonModel from the intent or builds a new one, then sets up the map,
 * registers a broadcast receiver and wires the views. The device position arrives as a broadcast,
 * goes through the handler into a reverse geocode, and onRegeocodeSearched redraws the map. That
 * callback treats the result as the device's when searchLalng is set and as a new fence centre
 * otherwise. model, fenceLng, deviceLalng, searchLalng and data are shared by all these steps, and
 * a fence can be saved only once model has a latitude and longitude.
 */
package com.zenbeza.social.watch.amap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMapLongClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMap.OnMarkerDragListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.util.AMapLoacationUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.pickerview.AreaPickerView;
import com.zenbeza.social.views.pickerview.AreaPickerView.OnAreaSelectListener;
import com.zenbeza.social.watch.activity.FencesListActivity;
import com.zenbeza.social.watch.json.ErrorJson;
import com.zenbeza.social.watch.json.FencesJsonModel;
import com.zenbeza.social.watch.json.LocJson;
import com.zenbeza.social.watch.json.LocationJson;
import com.zenbeza.social.watch.utils.AMapUtil;
import com.zenbeza.social.watch.utils.HttpDataUtil;
import com.zenbeza.social.watch.utils.LanguageUtil;
import com.zenbeza.social.watch.views.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the map, location, geocode and POI callbacks itself, so setUpMap and the search code
 * register this object as the listener everywhere.
 */
public class WatchAmapSettingFenceActivity extends BaseActivity implements
		OnClickListener, LocationSource, AMapLocationListener,
		OnGeocodeSearchListener, OnMarkerClickListener,
		OnInfoWindowClickListener, OnMarkerDragListener, OnMapLoadedListener,
		InfoWindowAdapter, PoiSearch.OnPoiSearchListener,
		OnMapLongClickListener {
	/**
	 * Broadcast action whose LocationJson extra carries the device position; the receiver forwards
	 * it to the handler.
	 */
	private static final String ACTION_WATCTH_SINGLE_IND = "action.watch.device.single.ind";
	private String Tag = WatchAmapSettingFenceActivity.class.getSimpleName();
	AMap aMap = null;
	MapView mMapView = null;
	private Intent intent;
	/**
	 * Radius of the drawn circle, parsed from data each time a setMarker variant runs.
	 */
	private int radius;
	private String deviceLalngName;
	private MyBroadecastReceiver receiver;
	private GeocodeSearch geocoderSearch;
	/**
	 * Formatted address of each device position that was reverse-geocoded, keyed by that position.
	 */
	HashMap<LatLng, String> mapAddress = new HashMap<LatLng, String>();
	private TitleView watch_setting_fence_title;
	private RelativeLayout watch_setting_fence_area;
	private TextView watch_tv_fence_area;
	private LocationManagerProxy mAMapLocationManager;
	private OnLocationChangedListener mListener;
	private RadioGroup watch_radiogroup_checked;
	private RadioButton watch_fence_in_btn;
	private RadioButton watch_fence_leave_btn;
	private EditText et_fence_title;

	/**
	 * Set just before a device lookup and cleared when its result arrives. onRegeocodeSearched
	 * picks its branch only by whether this is non-null when a result comes in, not by which query
	 * produced the result.
	 */
	private LatLng searchLalng = null;
	/**
	 * City of the last reverse-geocoded device position, used to limit POI searches to that city.
	 */
	private String currentCity = "";
	/**
	 * Last known device position; while it is null no device marker is drawn.
	 */
	private LatLng deviceLalng = null;
	/**
	 * Current fence centre, taken from the intent model or from a reverse-geocode result.
	 */
	private LatLng fenceLng = null;
	private int currentItem = 0;
	/**
	 * Fence radius as text, shown with dataUint as the label, e.g. "800" and "m" show "800m". It
	 * is copied into the model's dist field.
	 */
	private String data = "800";
	private String dataUint = "m";
	private FencesJsonModel model;
	private TextView watch_btn_search;
	private EditText watch_et_search;
	private PoiSearch.Query query;
	private PoiResult poiResult; // poi返回的结果
	private AreaPickerView areaPickerView;
	PoiSearch poiSearch;
	private LatLonPoint latLonPoint;
	// 获取设备位置
	private final static int GETDEVICELOCATION = 1;
	private String title = "";

	/**
	 * Sets up state in a fixed order. The model and fenceLng must exist before initView, which
	 * reads the model and starts a geocode, and amapinit must create geocoderSearch before that
	 * geocode runs. The shared location helper is torn down here and restored in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_setting_fence_activity);
		AMapLoacationUtil.getInstance().destoryAmapLoacation();
		mMapView = (MapView) findViewById(R.id.amapView);
		mMapView.onCreate(savedInstanceState);
		model = (FencesJsonModel) getIntent().getSerializableExtra(
				"FencesJsonModel");
		if (model == null) {
			// A new fence defaults to type "1" (the "in" radio button) and the default radius,
			// bound to the selected device when there is one.
			model = new FencesJsonModel();
			model.setType("1");
			model.setDist(data);
			if(application.selectDeviceBean != null){
			model.setEqId(application.selectDeviceBean.eqid);
		}
		} else {
			if (model.getLat() != null && model.getLnt() != null) {

				double la = Double.parseDouble(model.getLat());
				double lo = Double.parseDouble(model.getLnt());

				fenceLng = new LatLng(la, lo);

			}
			// Any type other than "1" is normalised to "2", so the radio buttons and the request
			// see only these two values.
			if (!model.getType().equals("1")) {
				model.setType("2");
			}
			if (model.getDist() != null) {
				data = model.getDist();
			}
		}
		amapinit();
		createReceiver();
		initView();
	}
	/**
	 * 初始化数据元素
	 */
	private void initView() {
		// Binds the views and fills them from the model. When model has a centre, it
		// reverse-geocodes that point so the circle gets drawn, then asks the server for the
		// device position. The save text is hidden when application.count is above 5, and onClick
		// applies the same limit.
		watch_setting_fence_title = (TitleView) findViewById(R.id.watch_setting_fence_title);
		watch_setting_fence_title.setBackBtnText(getResources().getString(
				R.string.watch_add_frence));
		if (application.count > 5) {
			watch_setting_fence_title.setRightBtnText("");
		} else {
			watch_setting_fence_title.setRightBtnText(getResources().getString(
					R.string.watch_save));
		}
		watch_setting_fence_area = (RelativeLayout) findViewById(R.id.watch_setting_fence_area);
		watch_tv_fence_area = (TextView) findViewById(R.id.watch_tv_fence_area);
		watch_radiogroup_checked = (RadioGroup) findViewById(R.id.watch_radiogroup_checked);
		watch_fence_leave_btn = (RadioButton) findViewById(R.id.watch_fence_leave_btn);
		watch_fence_in_btn = (RadioButton) findViewById(R.id.watch_fence_in_btn);
		watch_fence_in_btn.setChecked(true);

		watch_btn_search = (TextView) findViewById(R.id.watch_btn_search);
		watch_et_search = (EditText) findViewById(R.id.watch_et_search);

		et_fence_title = (EditText) findViewById(R.id.et_fence_title);
		et_fence_title.setText(model.getTitle());

		watch_tv_fence_area.setText(data + dataUint);

		watch_setting_fence_title.setLeftBtnListener(this);
		watch_setting_fence_title.setRightBtnListener(this);
		watch_setting_fence_area.setOnClickListener(this);
		watch_btn_search.setOnClickListener(this);

		// searchLalng is still null here, so the result takes the fence branch and
		// setMarker(LatLng) draws the circle at this point.
		if (fenceLng != null) {
			latLonPoint = new LatLonPoint(fenceLng.latitude, fenceLng.longitude);
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500,
					GeocodeSearch.AMAP);

			geocoderSearch.getFromLocationAsyn(query);

		}

		if (model != null) {
			if (model.getType().equals("1")) {
				watch_fence_in_btn.setChecked(true);
				watch_fence_leave_btn.setChecked(false);
			} else {
				watch_fence_in_btn.setChecked(false);
				watch_fence_leave_btn.setChecked(true);
			}
		}

		watch_radiogroup_checked
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Keeps model.type in step with the selection: the "in" button gives "1"
						// and the "leave" button gives "2".
						if (checkedId == watch_fence_in_btn.getId()) {
							model.setType("1");
						} else if (checkedId == watch_fence_leave_btn.getId()) {
							model.setType("2");
						}

					}
				});
		if(application.selectDeviceBean != null){
		getTrackerSingle();
		}
		areaPickerView = new AreaPickerView(mContext);
		areaPickerView.setOnAreaSelectListener(new OnAreaSelectListener() {

			@Override
			public void onAreaSelect(String[] data) {
				watch_tv_fence_area.setText(data[0] + data[1]);
				model.setDist(data[0]);
				WatchAmapSettingFenceActivity.this.data = data[0];
				setMarker();
			}
		});
	}

	/**
	 * Sends a one-off request for the selected device's position. An empty header string skips it.
	 * The response is only logged. The position this activity uses reaches it through the
	 * ACTION_WATCTH_SINGLE_IND broadcast handled below.
	 */
	private void getTrackerSingle() {
		String parmasString = HttpDataUtil
				.getHttpHeaderEqid(application.selectDeviceBean.eqid);
		if (!parmasString.equals("")) {
			String Url = "http://server.example/f32sns/tracker_single?" + parmasString;
			Lug.d(Tag, "TrackerSingle Url===" + Url);

			GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(
					com.android.volley.Request.Method.GET, Url,
					ErrorJson.class, null, new Listener<ErrorJson>() {

						@Override
						public void onResponse(ErrorJson response) {
							if (response.getError() == 0) {
								Lug.d(Tag, "单点请求成功");
							} else {
								Lug.d(Tag, "单点请求失败");
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
			// 10000 ms timeout, no retries, backoff multiplier 1.
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(
					gsonRequest);

		}

	}

	/**
	 * 添加围栏
	 */
	private void addFences() {
		// Sends the model as GET parameters with a random token. Nothing is sent when there is no
		// user id. The title is encoded before sending, and id is added only when the model
		// carries one, as a model passed in through the intent may.
		String uid = ZenbezaSocialApplication.getInstance().getUser_2()
				.getUser_id();
		Map<String, String> headers = new HashMap<String, String>();
		String token = HttpContent.createRandomToken();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);

		if (uid != null && !uid.equals("")) {
			paramsMap.put("uid", uid);
			paramsMap.put("locale", LanguageUtil.getLocale());
			paramsMap.put("eqid", model.getEqId());
			paramsMap.put("lat", model.getLat());
			paramsMap.put("lnt", model.getLnt());
			paramsMap.put("dist", model.getDist());
			paramsMap.put("type", model.getType());

			if (model.getTitle() != null && model.getTitle().length() > 0) {
				paramsMap.put("title", HttpDataUtil.encode(model.getTitle()));
			}

			if (model.getId() != null && model.getId().length() > 0) {
				paramsMap.put("id", model.getId());
			}
			String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
			String Url = "http://server.example/f32sns/tracker_addfence?" + parmasString;
			Lug.d(Tag, "TrackerSingle Url===" + Url);

			GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(
					com.android.volley.Request.Method.GET, Url, ErrorJson.class,
					null, new Listener<ErrorJson>() {

						@Override
						public void onResponse(ErrorJson response) {

							// Error 0 means saved: the activity closes and the fence list opens.
							// Any other code shows the server's error message.
							if (response.getError() == 0) {
								ToastUtil.showTextToast(
										mContext,
										getResources().getString(
												R.string.watch_add_frence_sucess));
								finish();
								intent = new Intent(mContext,
										FencesListActivity.class);
								startActivity(intent);
							} else {
								ToastUtil.showTextToast(mContext, response
										.getError_msg().toString());
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Network or parse failure shows only a generic message.
							ToastUtil.showTextToast(mContext, getResources().getString(R.string.watch_false));
						}
					});
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));

			SingleRequestManager.getInstance(mContext).addToRequestQueue(
					gsonRequest);
		}

	}

	/**
	 * 用于读取手表位置
	 */
	private void readDeviceLalng() {
		// Reads the device position saved under a key made from user id and device id, e.g. user
		// "42" and eqid "7" give "42_7_deviceLalng". Nothing changes when the stored entry is
		// missing or its coordinates are empty.
		deviceLalngName = ZenbezaSocialApplication.getInstance().getUser_2()
				.getUser_id()
				+ "_" + application.selectDeviceBean.eqid + "_deviceLalng";

		Object result = StorageUtil
				.readSerialObject(mContext, deviceLalngName);
		if (result != null) {
			LocJson loc = (LocJson) result;
			if (loc.getLa() != null && loc.getLo() != null
					&& !loc.getLa().isEmpty() && !loc.getLo().isEmpty()) {
				double la = Double.parseDouble(loc.getLa());
				double lo = Double.parseDouble(loc.getLo());
				deviceLalng = new LatLng(la, lo);
				Lug.d("dbg", "deviceLalng=" + deviceLalng.latitude + ","
						+ deviceLalng.longitude);
			}

		}

	}

	/**
	 * 根据经纬度获取地址
	 */
	private void regeocodeSearch(LatLng latLng) {
		// Records the point in searchLalng before querying, so the result is handled as a device
		// position. The 200 in the query is its search radius.
		searchLalng = latLng;
		LatLonPoint mLatLonPoint = new LatLonPoint(latLng.latitude,
				latLng.longitude);
		if (mLatLonPoint != null) {
			RegeocodeQuery query = new RegeocodeQuery(mLatLonPoint, 200,
					GeocodeSearch.AMAP);
			geocoderSearch.getFromLocationAsyn(query);
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void amapinit() {
		// Runs setUpMap only on the first call while aMap is null. onDestroy resets it to null.
		if (aMap == null) {
			aMap = mMapView.getMap();
			setUpMap();
		}

	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Registers this activity for every map callback and creates geocoderSearch. This must run
		// before any reverse-geocode call in initView, the handler or onMapLongClick.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.getUiSettings().setZoomControlsEnabled(false);// 地图上是否显示缩放按钮
		aMap.setOnMarkerDragListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLongClickListener(this);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * Dispatches the title-bar buttons, the radius row and the search button by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			// Saving needs a non-empty title, a fence centre in the model and a selected device.
			// The first two failures each show a hint, and a missing device does nothing.
			if (application.count <= 5) {
				title = et_fence_title.getEditableText().toString();
				if (!title.equals("") && !title.isEmpty() && title != null) {
					if (model.getLat() != null && model.getLnt() != null) {
						model.setTitle(title);
						Lug.d(Tag, "model.getLat()=" + model.getLat()
								+ "model.getLnt()=" + model.getLnt());
						if(application.selectDeviceBean != null){
						model.setEqId(application.selectDeviceBean.eqid);
						addFences();
						}
					} else {
						ToastUtil.showTextToast(
								mContext,
								getResources().getString(
										R.string.watch_frence_title_tip));
					}
				} else {
					ToastUtil
							.showTextToast(mContext, getResources().getString(
									R.string.watch_input_frence_title));
				}
			}

			break;

		// Leaving goes back to the fence list by starting it again after finishing.
		case R.id.back_tv:
			finish();
			intent = new Intent(WatchAmapSettingFenceActivity.this,
					FencesListActivity.class);
			startActivity(intent);
			break;
		case R.id.watch_setting_fence_area:
			// Hides the keyboard from the focused field first so it does not cover the picker.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			areaPickerView.show();

			break;

		case R.id.watch_btn_search:// 点击搜索按钮
			Log.d("dbg", "currentCity1=" + currentCity);
			String searchString = watch_et_search.getText().toString();
			if (searchString != null && searchString.trim().length() > 0) {

				// The POI search is limited to currentCity. The not-located hint shows only if a
				// geocode result set the city to null.
				if (currentCity != null) {
					query = new PoiSearch.Query(searchString, "", currentCity);

					poiSearch = new PoiSearch(this, query);
					poiSearch.setOnPoiSearchListener(this);
					poiSearch.searchPOIAsyn();
				} else {
					ToastUtil.showTextToast(mContext,
							getString(R.string.watch_str_search_city_not_location));
				}
			} else {
				ToastUtil.showTextToast(mContext,
						getString(R.string.watch_str_search_city_is_empty));
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 在指定位置绘制围栏并添加设备图标
	 * 
	 * @param latLng
	 */
	private void setMarker(LatLng latLng) {
		// Draws the fence at latLng and makes it the model's centre, which is what lets onClick
		// accept a save. aMap.clear removes every overlay, so the device marker is added again.
		// With data "800" the circle has radius 800, and the camera moves to zoom 15 on the
		// centre.
		aMap.clear();
		if (!data.isEmpty()) {
			radius = Integer.valueOf(data).intValue();
		}

		model.setLat(String.valueOf(latLng.latitude));
		model.setLnt(String.valueOf(latLng.longitude));
		Log.d("dbg", "dbg radius=" + radius + "latLng=" + latLng);
		CircleOptions circleOptions = new CircleOptions();
		circleOptions.center(latLng).radius(radius)
				.fillColor(getResources().getColor(R.color.watch_color_fences))
				.strokeColor(getResources().getColor(R.color.watch_color_fences));

		mCircle = aMap.addCircle(circleOptions);
		latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
				AMapUtil.convertToLatLng(latLonPoint), 15));
		if (deviceLalng != null) {
			setMapIcon();
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromBitmap(setMapIcon());
			MarkerOptions markerOption = new MarkerOptions()
					.position(deviceLalng).icon(bitmap).period(50);
			aMap.addMarker(markerOption);
		}

	}

	/**
	 * 设置地图显示的图像
	 */
	private Bitmap setMapIcon() {
		// Chooses the device avatar: "CW_icon_girl" gives the female default and "CW_icon_boy" the
		// male one. Any other non-empty pic is passed to networkImage. No device or an empty pic
		// falls back to the male default.
		Bitmap bitmap = null;
		CircleImageView circleImageView = new CircleImageView(mContext,
				getResources().getDrawable(R.drawable.watch_default_header));
		if (null != application.selectDeviceBean
				&& !application.selectDeviceBean.pic.equals("")) {
			if (application.selectDeviceBean.pic.equals("CW_icon_girl")) {
				bitmap = circleImageView
						.returnImage(getResources()
								.getDrawable(
										R.drawable.watch_default_header_female));
			} else if (application.selectDeviceBean.pic.equals("CW_icon_boy")) {
				bitmap = circleImageView
						.returnImage(getResources()
								.getDrawable(
										R.drawable.watch_default_header_male));
			} else {
				bitmap = circleImageView
						.networkImage(application.selectDeviceBean.pic);
			}
		} else {
			bitmap = circleImageView.returnImage(getResources().getDrawable(
					R.drawable.watch_default_header_male));
		}
		return bitmap;
	}

	/**
	 * Redraws from the current state without changing the model: a circle at fenceLng when one
	 * exists, plus the device marker. The camera centres on the fence, or on the device when there
	 * is no fence.
	 */
	private void setMarker() {
		aMap.clear();
		if (fenceLng != null) {
			if (!data.isEmpty()) {
				radius = Integer.valueOf(data).intValue();
			}
			Log.d("dbg", "radius=" + radius);
			CircleOptions circleOptions = new CircleOptions();
			circleOptions
					.center(fenceLng)
					.radius(radius)
					.fillColor(
							getResources().getColor(R.color.watch_color_fences))
					.strokeColor(
							getResources().getColor(R.color.watch_color_fences));

			mCircle = aMap.addCircle(circleOptions);
			latLonPoint = new LatLonPoint(fenceLng.latitude, fenceLng.longitude);
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
					AMapUtil.convertToLatLng(latLonPoint), 15));
		}

		if (deviceLalng != null) {
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromBitmap(setMapIcon());
			MarkerOptions markerOption = new MarkerOptions()
					.position(deviceLalng).icon(bitmap).period(50);
			aMap.addMarker(markerOption);
			if (fenceLng == null) {
				latLonPoint = new LatLonPoint(deviceLalng.latitude,
						deviceLalng.longitude);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(latLonPoint), 15));
			}

		}

	}

	/**
	 * Circle drawn by the latest setMarker call; it is replaced on each redraw.
	 */
	private Circle mCircle;

	/**
	 * Returning null from both adapter methods leaves the map's default info window in use.
	 */
	@Override
	public View getInfoWindow(Marker marker) {

		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {

		return null;
	}

	/**
	 * 弹出pop窗口
	 */
	private void ShowPopupWindow(PopupWindow pop) {
		// Shows the popup at the bottom centre of the root layout view.
		pop.showAtLocation((View) findViewById(R.id.rl_watch_fence),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// Restores the shared location helper that onCreate tore down and unregisters the
		// receiver. It also drops queued handler messages so no device position is processed after
		// the map is destroyed.
		super.onDestroy();
		mMapView.onDestroy();
		AMapLoacationUtil.getInstance().initMap();
		aMap = null;
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		handler.removeCallbacksAndMessages(null);
	}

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
	 * rCode 0 is success. With searchLalng set, the result is the device position: its address and
	 * city are stored, and setMarker() redraws with the fence unchanged. Otherwise the queried
	 * point becomes the new fence centre and setMarker(LatLng) draws it and writes it into the
	 * model.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		if (rCode == 0) {
			if (regeocodeResult != null
					&& regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
				StringBuffer sbf = new StringBuffer();
				sbf.append(regeocodeResult.getRegeocodeAddress()
						.getFormatAddress());
				if (searchLalng != null) {
					mapAddress.put(searchLalng, sbf.toString());
					searchLalng = null;
					currentCity = regeocodeResult.getRegeocodeAddress()
							.getCity();
					Log.d("dbg", "currentCity=" + currentCity);
					setMarker();
				} else {
					latLonPoint = regeocodeResult.getRegeocodeQuery()
							.getPoint();
					fenceLng = new LatLng(latLonPoint.getLatitude(),
							latLonPoint.getLongitude());
					setMarker(fenceLng);
				}
			}
		}

	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	/**
	 * Toggles the info window of the clicked marker.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
	}

	@Override
	public void onMapLoaded() {

	}

	/**
	 * Long-pressing the map picks a new fence centre. searchLalng is normally null here, so the
	 * geocode result takes the fence branch.
	 */
	@Override
	public void onMapLongClick(LatLng latLng) {
		latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
		if (latLonPoint != null) {
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
					GeocodeSearch.AMAP);
			geocoderSearch.getFromLocationAsyn(query);
		}

	}

	/**
	 * Returning false leaves the click to the map's default handling.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		return false;
	}

	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	@Override
	public void onMarkerDrag(Marker marker) {

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	/**
	 * Results are used only when their query equals the latest one, so answers to older searches
	 * are dropped. Hits replace everything on the map, fence and device marker included, and the
	 * camera fits them. With no hits, the suggested cities are shown instead.
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {
				if (result.getQuery().equals(query)) {
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();
					if (poiItems != null && poiItems.size() > 0) {
						aMap.clear();
						PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
						poiOverlay.removeFromMap();
						poiOverlay.addToMap();
						poiOverlay.zoomToSpan();
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {

						showSuggestCity(suggestionCities);
					}
				}
			}
		}

	}

	/**
	 * poi没有搜索到数据，返回一些推荐城市的信息
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		// Builds one line per suggested city, giving its name, city code and ad code, and shows
		// them all in one toast.
		String infomation = getResources().getString(R.string.tuijian_city);
		for (int i = 0; i < cities.size(); i++) {
			infomation += getResources().getString(R.string.city_name)
					+ cities.get(i).getCityName()
					+ getResources().getString(R.string.city_quhao)
					+ cities.get(i).getCityCode()
					+ getResources().getString(R.string.city_bianma)
					+ cities.get(i).getAdCode() + "\n";
		}

		ToastUtil.showTextToast(mContext, infomation);
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

	}

	@Override
	public void activate(OnLocationChangedListener listener) {

	}

	@Override
	public void deactivate() {
		// Stops and releases the location manager, if any, and clears the listener.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {

	}

	/**
	 * 创建广播接收器
	 */
	private void createReceiver() {
		// Registers for both actions; only ACTION_WATCTH_SINGLE_IND is acted on. onDestroy
		// unregisters the receiver.
		receiver = new MyBroadecastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("petMessageBroadcast");
		filter.addAction(ACTION_WATCTH_SINGLE_IND);
		registerReceiver(receiver, filter);
	}

	/**
	 * 广播接收器
	 */
	private class MyBroadecastReceiver extends BroadcastReceiver {
		/**
		 * Passes the LocationJson extra to the handler as a GETDEVICELOCATION message, so the
		 * handler does the map work instead of the receiver.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_WATCTH_SINGLE_IND)) {
				Lug.d(Tag, "接收到单点信息");
				LocationJson locationJson = (LocationJson) intent
						.getSerializableExtra("LocationJson");
				Message msg = handler.obtainMessage();
				msg.what = GETDEVICELOCATION;
				msg.obj = locationJson;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Uses only the first location entry and skips it when either coordinate is missing or empty.
	 * It sets deviceLalng and searchLalng to the same point before the reverse geocode, so
	 * onRegeocodeSearched treats the result as the device position.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETDEVICELOCATION:
				LocationJson json = (LocationJson) msg.obj;
				if (json.getLoc() != null && json.getLoc().size() > 0) {
					LocJson loc = json.getLoc().get(0);
					if (loc.getLa() != null && loc.getLo() != null
							&& !loc.getLa().isEmpty() && !loc.getLo().isEmpty()) {
						double la = Double.parseDouble(loc.getLa());
						double lo = Double.parseDouble(loc.getLo());
						deviceLalng = new LatLng(la, lo);
						searchLalng = deviceLalng;
						latLonPoint = new LatLonPoint(la, lo);
						if (latLonPoint != null) {
							RegeocodeQuery query = new RegeocodeQuery(
									latLonPoint, 200, GeocodeSearch.AMAP);
							geocoderSearch.getFromLocationAsyn(query);
						}

					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
