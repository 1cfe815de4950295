/*
 * Shows one watch device's history for a chosen day on a map: track points joined by line
 * segments, stay points as markers, and the device's latest position with an info window built
 * from a reverse-geocoded address. Volley callbacks store the parsed JSON in fields and post a
 * message to the handler, which turns the data into LatLng lists and calls showView to clear and
 * redraw the whole map. The day lives in mCalendar and in the startTime/endTime/selectTime
 * strings; the calendar fragment and the previous/next arrows change them and request both stay
 * and track data again. A broadcast receiver sends live position updates through the same handler.
 * A scheduled executor restores the GPS button five minutes after a GPS request is accepted.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragmentActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.util.AMapLoacationUtil;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.calendar.CaldroidFragment;
import com.zenbeza.social.views.calendar.CaldroidListener;
import com.zenbeza.social.watch.json.DeviceListJson;
import com.zenbeza.social.watch.json.DeviceStatusJson;
import com.zenbeza.social.watch.json.ErrorJson;
import com.zenbeza.social.watch.json.HistoryStayJson;
import com.zenbeza.social.watch.json.HistoryTrackJson;
import com.zenbeza.social.watch.json.HistoryTrackJsonModel;
import com.zenbeza.social.watch.json.LocJson;
import com.zenbeza.social.watch.json.LocationJson;
import com.zenbeza.social.watch.json.StayJson;
import com.zenbeza.social.watch.utils.AMapUtil;
import com.zenbeza.social.watch.utils.HttpDataUtil;
import com.zenbeza.social.watch.views.CircleImageView;
import com.zenbeza.social.watch.views.WatchCustomAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifImageView;

/**
 * Registered as the map's location source and as the listener for geocoding, marker clicks and
 * info-window clicks; the location callbacks themselves have empty bodies.
 */
public class WatchAmapHistoryTrackActivity extends BaseFragmentActivity implements View.OnClickListener, LocationSource,
		AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener {
	/**
	 * Broadcast action whose intent carries a serialized LocationJson under the "LocationJson"
	 * extra; the receiver for it is registered in onCreate and unregistered in onDestroy.
	 */
	private static final String ACTION_WATCTH_SINGLE_IND = "action.watch.device.single.ind";
	/**
	 * Message codes for the handler: track data ready, live device position received, stay data
	 * ready, and restore the GPS button after the delay.
	 */
	private static final int REFRESHHISTORYTRACK = 0;
	private static final int GETDEVICELOCATION = 1;
	private static final int REFRESHHISTORYSTAY = 2;
	private static final int HIDEGIFVIEW = 3;

	private String Tag = WatchAmapHistoryTrackActivity.class.getSimpleName();
	Calendar mCalendar;
	private TitleView watch_history_track_title;
	private Context mContext;
	FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	private LinearLayout ll_watch_calendar;
	private TextView tv_watch_time_select;
	private ImageView iv_watch_history_pref, iv_watch_history_next;
	private CaldroidFragment caldroidFragment;
	private long currentDate; // 当前日期的毫秒表示
	SimpleDateFormat sdf;
	private String toDay; // 用于保存当前时间字符串 时间格式 ： yyyy-MM-dd
	private LocationBroadcastReceiver locationBroadcastReceiver;
	AMap aMap = null;
	MapView mMapView = null;
	/**
	 * Track points in the order the server returned them. showHistoryView reads the time list at
	 * the same index as a point in this list.
	 */
	private ArrayList<LatLng> listLatLng;
	/**
	 * Only positive stay durations are added, so this list can be shorter than stayListLatLng.
	 */
	private ArrayList<Integer> stay;
	private ArrayList<String> staytime;
	private ArrayList<LatLng> stayListLatLng;
	private ArrayList<String> time;
	/**
	 * Set by drawAmapMaker on every call. showView draws the track first and the stay points
	 * second, so after a redraw that has stay points these hold the first and last stay points.
	 */
	private LatLng firstLatLng = null;
	private LatLng endLatLng = null;
	private LatLng otherLng = null;
	private HistoryTrackJson historyTrackJson; // 轨迹数据
	private HistoryStayJson historyStayJson; // 逗留点数据
	LocJson loc;
	private int mCurrentViewID = 0;
	private int oldCurrentViewID = 0;
	private String information = "";
	private String eqid = "";
	private DeviceStatusJson deviceStatusJson;
	/**
	 * Maps the device position to a pipe-joined string of four fields: location type, address,
	 * battery and time, for example "GPS|<address>|85%|<time>". showView splits this string on
	 * "|".
	 */
	private Map<LatLng, String> mapAddress = new HashMap<LatLng, String>();
	private GeocodeSearch geocoderSearch;
	/**
	 * The point last sent to reverse geocoding or used to centre the camera; onRegeocodeSearched
	 * animates the camera back to it.
	 */
	private LatLonPoint latLonPoint; // 通过经纬度获取地址获取到的坐标点
	private String startTime, endTime, selectTime; // 开始和结束的时间
	/**
	 * Label shown as the first field of the device info window; the handler sets it from the
	 * broadcast's slType.
	 */
	private String locationType = "GPS";
	private LatLng deviceLalng = null; // 设备最新的位置信息
	private Boolean first = true;
	private Polyline polyline;
	Date startDate;
	private String name; // 获取电量的名字
	private DeviceListJson.DeviceBean selectDeviceBean; // 设备信息
	private String deviceLalngName; // 设备位置信息保存的名字
	private ImageView watch_iv_locotion; // GPS定位按钮
	private TextView watch_tv_location; // GPS定位状态文字
	/**
	 * True while an accepted GPS request is pending. While it is true the GPS button ignores
	 * clicks; it is reset by HIDEGIFVIEW or by a "gps" fix arriving.
	 */
	private Boolean isGpsLoaction = false; // 点击按钮的状态 false可点击，ture不可点击
	private GifImageView gifImageView;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;

	/**
	 * Used only to post HIDEGIFVIEW after a delay; it is shut down in onDestroy.
	 */
	private ScheduledExecutorService scheduledThreadPool; // 延时一段时间消失进度条
	private LatLng searchLatLng;

	/**
	 * Created in a field initializer on the UI thread, so every case below runs on the main thread
	 * and may touch views and the map directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHHISTORYTRACK:
				if (historyTrackJson != null) {
					if (historyTrackJson.getTrack() != null && historyTrackJson.getTrack().size() > 0) {
						// Both lists are sized to the record count. Records with an empty time or
						// empty coordinates are skipped per list, so the two lists can end up with
						// different lengths.
						final int cout = historyTrackJson.getTrack().size();
						listLatLng = new ArrayList<LatLng>(cout);
						time = new ArrayList<String>(cout);
						for (int i = 0; i < cout; i++) {
							HistoryTrackJsonModel model = historyTrackJson.getTrack().get(i);
							Lug.d("xwj", "i=" + i + "model.getLa()=" + model.getLa() + "model.getLo()=" + model.getLo());
							// The time is added only when non-empty. Coordinates are added only
							// when both are non-empty, and Double.parseDouble throws
							// NumberFormatException on a malformed value. Example: a record with
							// time present but an empty latitude grows time by one and leaves
							// listLatLng unchanged.
							if (!model.getTime().isEmpty()) {
								time.add(model.getTime());
							}
							if (!model.getLo().isEmpty() && !model.getLa().isEmpty()) {
								LatLng lng = new LatLng(Double.parseDouble(model.getLa()),
										Double.parseDouble(model.getLo()));
								listLatLng.add(lng);
							}
						}
						showView();
					} else {
						listLatLng = new ArrayList<LatLng>();
						showView();
						ToastUtil.showTextToast(mContext, getString(R.string.watch_str_get_history_track_no_data));
					}
				}
				break;
			case GETDEVICELOCATION:
				// A live update from the broadcast receiver. Only the first loc entry is used, and
				// a null payload would throw when getLoc is called.
				LocationJson json = (LocationJson) msg.obj;
				if (json.getLoc() != null && json.getLoc().size() > 0 && json.getLoc().get(0) != null) {
					loc = json.getLoc().get(0);
					if (loc.getLa() != null && loc.getLo() != null && !loc.getLa().isEmpty() && !loc.getLo().isEmpty()) {
						double la = Double.parseDouble(loc.getLa());
						double lo = Double.parseDouble(loc.getLo());
						deviceLalng = new LatLng(la, lo);
						// A "gps" fix ends any pending GPS request and restores the button early.
						// "lbs" maps to "LBS"; any other or missing type maps to "wifi".
						if (json.getSlType() != null && json.getSlType().equals("gps")) {
							locationType = "GPS";
							isGpsLoaction = false;
							watch_iv_locotion.setImageResource(R.drawable.watch_gps_location);
							watch_tv_location.setText(getString(R.string.watch_device_gps_location));
						} else if (json.getSlType() != null && json.getSlType().equals("lbs")) {
							locationType = "LBS";
						} else {
							locationType = "wifi";
						}
						// Reverse geocoding is asynchronous. Its callback stores the address under
						// deviceLalng and calls showView, which draws the device marker.
						if (deviceLalng != null) {
							regeocodeSearch(deviceLalng);
						}
					}
				}
				break;
			case REFRESHHISTORYSTAY:
				if (historyStayJson != null) {
					if (historyStayJson.getTrack() != null && historyStayJson.getTrack().size() > 0) {
						int num = historyStayJson.getTrack().size();
						stayListLatLng = new ArrayList<LatLng>(num);
						staytime = new ArrayList<String>(num);
						stay = new ArrayList<Integer>(num);
						for (int i = 0; i < num; i++) {
							StayJson stayJson = historyStayJson.getTrack().get(i);
							if (stayJson.getTime() != null) {
								staytime.add(stayJson.getTime());
							}
							// Zero or negative stay values are dropped, while the coordinates of
							// the same record are still kept.
							if (stayJson.getStay() > 0) {
								stay.add(stayJson.getStay());
							}
							if (stayJson.getLa() != null && stayJson.getLo() != null && !stayJson.getLa().isEmpty()
									&& !stayJson.getLo().isEmpty()) {
								LatLng latLng = new LatLng(Double.parseDouble(stayJson.getLa()),
										Double.parseDouble(stayJson.getLo()));
								stayListLatLng.add(latLng);
							}
						}
						showView();
					} else {
						// As in the track case, an empty result replaces the list so stay markers
						// from the previous day disappear on redraw.
						stayListLatLng = new ArrayList<LatLng>();
						showView();
						ToastUtil.showTextToast(mContext, getString(R.string.watch_get_history_stay_no_data));
					}
				}
				break;
			case HIDEGIFVIEW:
				// Fired five minutes after an accepted GPS request; it makes the GPS button
				// clickable again.
				isGpsLoaction = false;
				watch_iv_locotion.setImageResource(R.drawable.watch_gps_location);
				watch_tv_location.setText(getString(R.string.watch_device_gps_location));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_amap_history_track_activity);
		mContext = this;
		// Stops the shared location helper while this screen owns the map; onDestroy calls initMap
		// on it again.
		AMapLoacationUtil.getInstance().destoryAmapLoacation();
		// Must run before initView, because initView may call regeocodeSearch, which needs the
		// geocoderSearch created in setUpMap.
		setUpMapIfNeeded();
		Intent intent = getIntent();
		information = intent.getStringExtra("information");
		eqid = intent.getStringExtra("eqid");
		Lug.d("xwj", "eqid=" + eqid);
		// Storage key for the cached DeviceStatusJson, built as userId_eqid_DeviceStatusJson; the
		// cached battery value comes from this object.
		name = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "_" + eqid + "_DeviceStatusJson";
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_WATCTH_SINGLE_IND);
		locationBroadcastReceiver = new LocationBroadcastReceiver();
		this.registerReceiver(locationBroadcastReceiver, intentFilter);
		// Five threads are created, although the only scheduled task is the single delayed
		// HIDEGIFVIEW post.
		scheduledThreadPool = Executors.newScheduledThreadPool(5);
		initView();
	}
	/**
	 * Ordering matters here: initToDay creates mCalendar before the arrows or the calendar
	 * listener can use it, and readStorageSeleteBean must run before readDeviceLalng, whose key
	 * uses the selected device's eqid.
	 */
	private void initView() {
		watch_history_track_title = (TitleView) findViewById(R.id.watch_history_track_title);
		watch_history_track_title.setBackBtnText(getString(R.string.watch_history_track));
		watch_history_track_title.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.watch_calender));
		tv_watch_time_select = (TextView) findViewById(R.id.tv_watch_time_select);
		iv_watch_history_pref = (ImageView) findViewById(R.id.iv_watch_history_pref);
		iv_watch_history_next = (ImageView) findViewById(R.id.iv_watch_history_next);

		watch_iv_locotion = (ImageView) findViewById(R.id.watch_iv_locotion);
		watch_tv_location = (TextView) findViewById(R.id.watch_tv_location);

		watch_history_track_title.setLeftBtnListener(this);
		watch_history_track_title.setRightBtnListener(this);
		iv_watch_history_pref.setOnClickListener(this);
		iv_watch_history_next.setOnClickListener(this);

		watch_iv_locotion.setOnClickListener(this);
		ll_watch_calendar = (LinearLayout) findViewById(R.id.ll_watch_calendar);
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		caldroidFragment = new CaldroidFragment();
		transaction.replace(R.id.ll_watch_calendar, caldroidFragment);
		transaction.commit();
		initToDay();

		initCaleader();
		// The screen starts on the current day; initDateTime turns startDate into the three
		// yyyy-MM-dd strings used by the requests.
		Calendar c = Calendar.getInstance();
		startDate = c.getTime();
		initDateTime();
		tv_watch_time_select.setText(startTime);
		readStorageSeleteBean();
		// Expects the "information" extra to be present, because equals is called on it; "stay"
		// only changes the title text, and both kinds of data are still requested.
		if (information.equals("stay")) {
			watch_history_track_title.setBackBtnText(getResources().getString(R.string.watch_history_stay));
		}
		// The three requests run in parallel and their responses can arrive in any order; each
		// stay or track response triggers a full redraw.
		getTrackerSingle();
		getTrackerStay(selectTime);
		getTrackerTracker(startTime, endTime);
		Object obj = StorageUtil.readSerialObject(mContext, name);
		if (obj != null) {
			deviceStatusJson = (DeviceStatusJson) obj;
		}
		// A cached last position lets the device marker appear before any live broadcast arrives.
		readDeviceLalng();
		if (deviceLalng != null) {
			regeocodeSearch(deviceLalng);
		}
	}

	/**
	 * All three strings hold the same day, so the track request covers exactly one day from start
	 * to end.
	 */
	private void initDateTime() {
		startTime = DateTimeUtil.convertStrByDate(startDate, "yyyy-MM-dd");
		endTime = DateTimeUtil.convertStrByDate(startDate, "yyyy-MM-dd");
		selectTime = DateTimeUtil.convertStrByDate(startDate, "yyyy-MM-dd");
	}

	/**
	 * Asks the server to locate the device once. The response only reports success through its
	 * error code and carries no position. Nothing is sent when the header parameters are empty.
	 */
	private void getTrackerSingle() {
		String parmasString = HttpDataUtil.getHttpHeaderEqid(eqid);
		if (!parmasString.equals("")) {
			String Url = "http://web.tracker.example/f32sns/tracker_single?" + parmasString;
			Lug.d(Tag, "TrackerSingle Url===" + Url);
			GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(Request.Method.GET, Url, ErrorJson.class, null,
					new Response.Listener<ErrorJson>() {
						@Override
						public void onResponse(ErrorJson errorJson) {
							if (errorJson.getError() == 0) {
								Lug.d(Tag, "单点请求成功");
							} else {
								Lug.d(Tag, "单点请求失败");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
						}
					});
			// A ten-second timeout with zero retries; the same policy is used on every request in
			// this class.
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
			SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
		}
	}

	/**
	 * Requests a GPS fix for the device. When the request is accepted, the button switches to its
	 * loading state until HIDEGIFVIEW or a "gps" broadcast restores it.
	 */
	private void getGpsTrackerHttp() {
		String parmasString = HttpDataUtil.getHttpHeaderEqid(eqid);
		if (!parmasString.equals("")) {
			String Url = "http://web.tracker.example/f32sns/single_gps?" + parmasString;
			Lug.d(Tag, "GpsTracker Url===" + Url);
			GsonRequest<ErrorJson> gsonRequest = new GsonRequest<ErrorJson>(Request.Method.GET, Url, ErrorJson.class, null,
					new Response.Listener<ErrorJson>() {
						@Override
						public void onResponse(ErrorJson errorJson) {
							if (errorJson.getError() == 0) {
								isGpsLoaction = true;
								watch_iv_locotion.setImageResource(R.drawable.watch_gps_location_loading);
								watch_tv_location.setText(getString(R.string.watch_device_gps_loading));
								// Schedules the five-minute restore, so the button cannot stay
								// locked if no GPS fix ever arrives.
								timerToHideGif();
								Lug.d(Tag, "gps请求成功");
							} else {
								Lug.d(Tag, "gps请求失败");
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

	/**
	 * Unlike the other requests, this one has no empty-parameter check.
	 */
	private void getTrackerStay(String time) {
		String parmasString = HttpDataUtil.getHttpHeaderEqidAndData(eqid, time);
		String Url = "http://hist.tracker.example/staypoint.php?" + parmasString;
		Lug.d(Tag, "HistoryStay Url===" + Url);
		GsonRequest<HistoryStayJson> gsonRequest = new GsonRequest<HistoryStayJson>(Request.Method.GET, Url,
				HistoryStayJson.class, null, new Response.Listener<HistoryStayJson>() {
					@Override
					public void onResponse(HistoryStayJson mHistoryStayJson) {
						// The field is replaced even when error is non-zero, but only a zero error
						// posts the redraw, so the map keeps its previous stay markers.
						historyStayJson = mHistoryStayJson;
						if (historyStayJson.getError() == 0) {
							handler.sendEmptyMessage(REFRESHHISTORYSTAY);
							Lug.d("xwj", "获取逗留点成功");
						} else {
							Lug.d("xwj", "获取逗留点失败");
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

	/**
	 * Fetches the track for the given day range and, on error 0, posts REFRESHHISTORYTRACK and
	 * shows a success toast; other error codes change nothing on screen.
	 */
	private void getTrackerTracker(String startTime, String endTime) {
		String parmasString = HttpDataUtil.getHttpHeaderEqidAndDatas(eqid, startTime, endTime);
		if (!parmasString.equals("")) {
			String Url = "http://hist.tracker.example/gps.php?" + parmasString;
			Lug.d(Tag, "HistoryTracker Url===" + Url);
			GsonRequest<HistoryTrackJson> gsonRequest = new GsonRequest<HistoryTrackJson>(Request.Method.GET, Url,
					HistoryTrackJson.class, null, new Response.Listener<HistoryTrackJson>() {
						@Override
						public void onResponse(HistoryTrackJson mHistoryTrackJson) {
							historyTrackJson = mHistoryTrackJson;
							if (historyTrackJson.getError() == 0) {
								Lug.d(Tag, "获取轨迹数据成功");
								handler.sendEmptyMessage(REFRESHHISTORYTRACK);
								ToastUtil.showTextToast(mContext,
										getResources().getString(R.string.watch_get_history_track_sucess));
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

	/**
	 * Loads the device the user last selected, stored under userId_selectDeviceBean; it stays null
	 * when nothing is stored.
	 */
	private void readStorageSeleteBean() {
		String fileName = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "_selectDeviceBean";
		Object obj = StorageUtil.readSerialObject(mContext, fileName);
		if (obj != null) {
			selectDeviceBean = (DeviceListJson.DeviceBean) obj;
		}
	}

	/**
	 * Reads the device's last known position from storage under userId_eqid_deviceLalng, using the
	 * eqid of the selected device; empty coordinates leave deviceLalng unchanged.
	 */
	private void readDeviceLalng() {
		if (selectDeviceBean == null) {
			return;
		}
		deviceLalngName = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "_"
				+ selectDeviceBean.eqid + "_deviceLalng";
		Object obj = StorageUtil.readSerialObject(mContext, deviceLalngName);
		if (obj != null) {
			loc = (LocJson) obj;
			if (loc.getLa() != null && loc.getLo() != null && !loc.getLa().isEmpty() && !loc.getLo().isEmpty()) {
				double la = Double.parseDouble(loc.getLa());
				double lo = Double.parseDouble(loc.getLo());
				deviceLalng = new LatLng(la, lo);
				Lug.d("xwj", "deviceLalng=" + deviceLalng.latitude + "," + deviceLalng.longitude);
			}
		}
	}

	/**
	 * Starts an asynchronous reverse geocode with a 200-metre search radius. The point is also
	 * kept in latLonPoint so the callback can centre the camera on it.
	 */
	private void regeocodeSearch(LatLng latLng) {
		latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
		if (latLonPoint != null) {
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
			geocoderSearch.getFromLocationAsyn(query);
		}
	}

	private void setUpMapIfNeeded() {
		if (aMap == null) {
			// The map comes from the fragment declared in the layout, so setContentView must have
			// run first.
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			setUpMap();
		}
	}

	/**
	 * The built-in my-location and zoom buttons are hidden. Geocoding is set up here, so any
	 * regeocodeSearch call before this method would fail on a null geocoderSearch.
	 */
	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * Sets mCalendar to now; the arrows and the calendar listener move it, and the yyyy-MM-dd
	 * toDay string is kept.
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
	 * Calendar.MONTH is zero-based while the calendar fragment expects 1 to 12, so January is
	 * passed as 0 + 1 = 1. The fragment is replaced again so these arguments take effect.
	 */
	private void initCaleader() {
		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
		args.putInt("month", cal.get(Calendar.MONTH) + 1);
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putBoolean("enableSwipe", true);
		args.putBoolean("sixWeeksInCalendar", true);
		caldroidFragment.setArguments(args);

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		t.replace(R.id.ll_watch_calendar, caldroidFragment);
		t.commit();

		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				ll_watch_calendar.setVisibility(View.GONE);
				mCalendar.setTime(date);
				currentDate = mCalendar.getTimeInMillis();
				tv_watch_time_select.setText(DateToString(mCalendar.getTime()));
				selectTime = DateTimeUtil.convertStrByDate(date, "yyyy-MM-dd");
				startTime = DateTimeUtil.convertStrByDate(date, "yyyy-MM-dd");
				endTime = DateTimeUtil.convertStrByDate(date, "yyyy-MM-dd");
				getTrackerStay(selectTime);
				getTrackerTracker(startTime, endTime);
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
				long l1 = calendar.getTimeInMillis() / 1000;// 获取月初时间戳
				calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				long l2 = calendar.getTimeInMillis() / 1000;// 获取月末时间戳
			}

			@Override
			public void onLongClickDate(Date date, View view) {

			}

			@Override
			public void onCaldroidViewCreated() {

			}

		};
		caldroidFragment.setCaldroidListener(listener);
	}

	/**
	 * The pattern ends with a space, so the label reads as yyyy-MM-dd followed by a space.
	 */
	public String DateToString(Date date) {
		String clickDay = StringUtil.formatCurrDate(date, "yyyy-MM-dd ");
		return clickDay;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Restores the shared location helper and then releases the receiver, pending handler messages
	 * and the executor, so no delayed HIDEGIFVIEW is posted later.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AMapLoacationUtil.getInstance().initMap();
		unregisterReceiver(locationBroadcastReceiver);
		handler.removeCallbacksAndMessages(null);
		scheduledThreadPool.shutdown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			// The title's right button toggles the inline calendar; picking a date also hides it.
			ll_watch_calendar.setVisibility(ll_watch_calendar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.back_tv: // 回退键
			finish();
			break;
		case R.id.iv_watch_history_pref:
			// Calendar.add rolls across month and year, so stepping back from the 1st of March
			// gives the last day of February.
			mCalendar.add(Calendar.DAY_OF_MONTH, -1); // 往前减去一天
			tv_watch_time_select.setText(DateToString(mCalendar.getTime()));
			startDate = mCalendar.getTime();
			initDateTime();
			getTrackerStay(selectTime);
			getTrackerTracker(startTime, endTime);
			break;
		case R.id.iv_watch_history_next:
			// The current day is formatted as yyyyMMdd and compared as an integer with the
			// selected day. When they are equal, stepping forward stops with a toast, so the next
			// arrow never moves past today.
			int clickDate = Integer.parseInt(StringUtil.formatCurrDate(mCalendar.getTime()));
			int currDate = Integer.parseInt(StringUtil.formatCurrDate("yyyyMMdd"));
			if (clickDate == currDate) {
				ToastUtil.showTextToast(mContext, getString(R.string.str_gt_current_date));
				return;
			}
			mCalendar.add(Calendar.DAY_OF_MONTH, 1); // 往后加一天
			tv_watch_time_select.setText(DateToString(mCalendar.getTime()));
			startDate = mCalendar.getTime();
			initDateTime();
			getTrackerStay(selectTime);
			getTrackerTracker(startTime, endTime);
			break;
		case R.id.watch_iv_locotion:
			// While a GPS request is pending the button does nothing; otherwise a confirmation
			// dialog sends the request only when the user presses OK.
			if (!isGpsLoaction) {
				final WatchCustomAlertDialog dialog = new WatchCustomAlertDialog(mContext);
				dialog.createDialog();
				dialog.setContent(getString(R.string.watch_open_gps_tip));
				dialog.setPositiveButton(getString(R.string.watch_str_ok), new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						getGpsTrackerHttp();
						dialog.dismiss();
					}
				});
				dialog.setNegativeButton(getString(R.string.watch_str_cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			break;
		}
	}

	/**
	 * The isShutdown check avoids scheduling on an executor that onDestroy has already shut down,
	 * which would throw RejectedExecutionException.
	 */
	private void timerToHideGif() {
		if (!scheduledThreadPool.isShutdown()) {
			scheduledThreadPool.schedule(new Runnable() {
				@Override
				public void run() {
					// 延时后通知界面恢复GPS定位按钮状态
					handler.sendEmptyMessage(HIDEGIFVIEW);
				}
			}, 5, TimeUnit.MINUTES);
		}
	}

	/**
	 * Draws the track with connecting lines, using the start-point icon for every track marker.
	 */
	public void setMapLatLng() {
		float mDistance = 0;
		if (listLatLng != null && listLatLng.size() > 0) {
			if (aMap != null) {
				for (int i = 0; i < listLatLng.size() - 1; i++) {
					mDistance += AMapUtils.calculateLineDistance(listLatLng.get(i), listLatLng.get(i + 1));
				}
				BitmapDescriptor startBitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.watch_icon_map_start_point);
				BitmapDescriptor end = BitmapDescriptorFactory.fromResource(R.drawable.watch_icon_map_start_point);
				drawAmapMaker(startBitmap, listLatLng, true);
			}
		}
	}

	/**
	 * Stay points get their own icon and no connecting lines.
	 */
	public void setStayLatLng() {
		if (stayListLatLng != null && stayListLatLng.size() > 0) {
			if (aMap != null) {
				BitmapDescriptor startBitmap = BitmapDescriptorFactory.fromResource(R.drawable.watch_stay_icon);
				drawAmapMaker(startBitmap, stayListLatLng, false);
			}
		}
	}

	/**
	 * Callers only pass non-empty lists. A single point gets one marker and a zoom-13 camera. For
	 * n points, each consecutive pair gets its own Polyline, with a start marker, markers at the
	 * middle indices and an end marker. Example: for 3 points, segments 0-1 and 1-2 are drawn, and
	 * markers are placed at 0, 1 and 2.
	 */
	private void drawAmapMaker(BitmapDescriptor startBitmap, ArrayList<LatLng> listLatLng, Boolean isPolyLine) {
		if (listLatLng.size() == 1) {
			firstLatLng = listLatLng.get(0);
			MarkerOptions markerOption = new MarkerOptions().position(firstLatLng).icon(startBitmap).period(50);
			Marker startMarker = aMap.addMarker(markerOption);
			latLonPoint = new LatLonPoint(firstLatLng.latitude, firstLatLng.longitude);
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 13));
		} else {
			firstLatLng = listLatLng.get(0);
			int count = listLatLng.size();
			endLatLng = listLatLng.get(count - 1);
			ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
			for (int i = 0; i < count - 1; i++) {
				if (isPolyLine) {
					polyline = aMap.addPolyline(new PolylineOptions().add(listLatLng.get(i), listLatLng.get(i + 1))
							.width(8).setDottedLine(false).geodesic(true)
							.color(getResources().getColor(R.color.watch_color_fences)));
				}
				// Index 0 gets the start marker here; later indices are collected into
				// markerOptionlst and passed to addMarkers.
				if (i == 0) {
					MarkerOptions markerOption = new MarkerOptions().position(firstLatLng).icon(startBitmap).period(50);
					Marker startMarker = aMap.addMarker(markerOption);
				} else {
					MarkerOptions markerOption = new MarkerOptions().position(listLatLng.get(i)).icon(startBitmap)
							.period(50);
					markerOptionlst.add(markerOption);
					ArrayList<Marker> markers = aMap.addMarkers(markerOptionlst, true);
				}
			}
			MarkerOptions markerOption = new MarkerOptions().position(endLatLng).icon(startBitmap).period(50);
			Marker endMarker = aMap.addMarker(markerOption);
			// The camera centres on the first point at zoom 13, not on a bounds box around the
			// whole track.
			latLonPoint = new LatLonPoint(firstLatLng.latitude, firstLatLng.longitude);
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 13));
		}
	}

	/**
	 * Removes every overlay and then redraws the track, the stay points and, once the address for
	 * deviceLalng is known, the device marker. Any new data or marker click goes through this full
	 * redraw.
	 */
	public void showView() {
		aMap.clear();
		setMapLatLng();
		setStayLatLng();
		Lug.d("xwj", "aaaaaa111");
		if (deviceLalng != null && mapAddress.containsKey(deviceLalng)) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.watch_map_maker_pop_view, null);
			TextView tv_location_type = (TextView) v.findViewById(R.id.tv_location_type);
			TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
			TextView tv_address = (TextView) v.findViewById(R.id.tv_address);
			TextView tv_battery = (TextView) v.findViewById(R.id.tv_battery);
			// The stored value must have all four pipe fields; fewer fields would throw
			// ArrayIndexOutOfBoundsException on the indices below.
			String[] str = mapAddress.get(deviceLalng).split("\\|");
			tv_location_type.setText(String.format(getString(R.string.watch_str_location_type), str[0]));
			tv_address.setText(String.format(getString(R.string.watch_str_address), str[1]));
			tv_battery.setText(String.format(getString(R.string.watch_str_battery), str[2]));
			tv_time.setText(String.format(getString(R.string.watch_str_time), str[3]));
			// The same four lines shown in the inflated view are joined with CRLF into the marker
			// title, which the default info window displays.
			String title = String.format(getString(R.string.watch_str_location_type), str[0]) + "\r\n";
			title += String.format(getString(R.string.watch_str_address), str[1]) + "\r\n";
			title += String.format(getString(R.string.watch_str_battery), str[2]) + "\r\n";
			title += String.format(getString(R.string.watch_str_time), str[3]);

			Bitmap bitmap1;
			CircleImageView circleImageView;
			// The header frame depends on the location type: GPS fixes use their own drawable, and
			// LBS and wifi share the default one.
			if (str[0].equals("GPS")) {
				circleImageView = new CircleImageView(mContext, getResources().getDrawable(
						R.drawable.watch_default_gps_header));
			} else {
				circleImageView = new CircleImageView(mContext, getResources().getDrawable(
						R.drawable.watch_default_header));
			}
			// "CW_icon_girl" and "CW_icon_boy" map to built-in drawables; any other non-empty
			// value is passed to networkImage. A missing device or an empty pic falls back to the
			// male drawable.
			if (selectDeviceBean != null && !selectDeviceBean.pic.equals("")) {
				if (selectDeviceBean.pic.equals("CW_icon_girl")) {
					bitmap1 = circleImageView.returnImage(getResources().getDrawable(
							R.drawable.watch_default_header_female));
				} else if (selectDeviceBean.pic.equals("CW_icon_boy")) {
					bitmap1 = circleImageView.returnImage(getResources().getDrawable(
							R.drawable.watch_default_header_male));
				} else {
					bitmap1 = circleImageView.networkImage(selectDeviceBean.pic);
				}
			} else {
				bitmap1 = circleImageView.returnImage(getResources()
						.getDrawable(R.drawable.watch_default_header_male));
			}
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bitmap1);
			Marker marker = aMap.addMarker(new MarkerOptions().position(deviceLalng).title(title).icon(bitmap)
					.draggable(false));
			// The info window is opened right away, so the device details are visible without a
			// tap.
			marker.showInfoWindow();
		}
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
	 * Left empty, so the map's location layer never receives a position from this source.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
	}

	/**
	 * Clears the listener and, if a location manager was created, removes updates and destroys it.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * Starts a fresh reverse geocode for the point and, if an address is already cached for it,
	 * adds a marker titled with its time and address. The title is prefixed with the start or end
	 * label when the point is firstLatLng or endLatLng.
	 */
	public void showHistoryView(LatLng latLng) {
		searchLatLng = latLng;
		regeocodeSearch(latLng);
		if (mapAddress.containsKey(latLng)) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.watch_map_maker_pop_view, null);
			TextView tv_location_type = (TextView) v.findViewById(R.id.tv_location_type);
			TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
			TextView view = (TextView) v.findViewById(R.id.tv_address);
			TextView tv_battery = (TextView) v.findViewById(R.id.tv_battery);

			tv_location_type.setVisibility(View.GONE);
			tv_battery.setVisibility(View.GONE);
			tv_time.setVisibility(View.GONE);
			Log.d("xwj", "mapAddress==" + mapAddress.get(latLng));
			StringBuffer sbf = new StringBuffer();
			sbf.toString();
			String t = "";
			// Scans the whole track and keeps the time of the last index that matches, so a later
			// match overwrites an earlier one.
			for (int i = 0; i < listLatLng.size(); i++) {
				if (listLatLng.get(i).latitude == latLng.latitude || listLatLng.get(i).longitude == latLng.longitude) {
					t = time.get(i);
					Log.d("xwj", "字符串=" + t);
				}
			}
			if (firstLatLng.equals(latLng)) {
				Log.d("xwj", "first_title=");
				String str = getString(R.string.watch_str_start) + t + "\r\n" + mapAddress.get(latLng);
				BitmapDescriptor startBitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.watch_icon_map_start_point);
				Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(str).icon(startBitmap)
						.draggable(false));
				marker.showInfoWindow();

			} else if (endLatLng.equals(latLng)) {
				Log.d("xwj", "end_title=");
				String str = getString(R.string.watch_str_end) + t + "\r\n" + mapAddress.get(latLng);
				BitmapDescriptor startBitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.watch_icon_map_start_point);
				Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(str).icon(startBitmap)
						.draggable(false));
				marker.showInfoWindow();
			} else {
				Log.d("xwj", "other_title=");
				String str = t + "\r\n" + mapAddress.get(latLng);
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.watch_icon_map_end_point);
				Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(str).icon(bitmap)
						.draggable(false));
				marker.showInfoWindow();
			}
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0 && result != null) {
			if (result.getRegeocodeAddress().getFormatAddress() != null) {
				StringBuffer sbf = new StringBuffer();
				sbf.append(result.getRegeocodeAddress().getFormatAddress());
				StringBuffer battery = new StringBuffer();
				// Battery comes from the cached device status; without one, "100" is used.
				// Example: an eqp of 85 becomes "85%".
				if (deviceStatusJson != null) {
					battery.append(deviceStatusJson.getEqp());
				} else {
					battery.append("100");
				}
				battery.append("%");
				// The entry is always stored under deviceLalng, whatever point was queried, and
				// its time is the moment the answer arrived, formatted to the second.
				mapAddress.put(deviceLalng, locationType + "|" + sbf.toString() + "|" + battery.toString() + "|"
						+ DateTimeUtil.convertStrByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
				// Centres on the queried point and then redraws, so the device marker now finds
				// its address.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 13));
				showView();
			}
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

	}

	/**
	 * Clicking an open info window closes it.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		}
	}

	/**
	 * Markers with a title cause a full redraw. Returning false in both branches lets the map also
	 * apply its default marker-click handling.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.getTitle() != null) {
			showView();
		} else {
			return false;
		}
		return false;
	}

	/**
	 * 接收单点发送的消息
	 */
	private class LocationBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards the serialized LocationJson to the handler's GETDEVICELOCATION case, so the
			// live update takes the same path as the other data.
			if (intent.getAction().equals(ACTION_WATCTH_SINGLE_IND)) {
				Lug.d(Tag, "接收到单点信息");
				LocationJson locationJson = (LocationJson) intent.getSerializableExtra("LocationJson");
				Message msg = handler.obtainMessage();
				msg.what = GETDEVICELOCATION;
				msg.obj = locationJson;
				handler.sendMessage(msg);
			}
		}
	}
}
