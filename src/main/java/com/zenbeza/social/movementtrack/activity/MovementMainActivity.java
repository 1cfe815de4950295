/*
 * Runs one tracked movement session on an AMap map. A start tap runs a countdown. Location fixes
 * then become distance, speed, calories and a green line drawn on the map. The flag field
 * (NO_START, RUN, PAUSE) is the shared state that onClick, started, onKeyDown and
 * onLocationChanged branch on. Accepted points are buffered in positions and handed to HwApiUtil
 * in batches under a movementID created at the first flush. Finishing flushes the buffer and posts
 * an upload to a background HandlerThread, and connectReceiver's trail-info branch then builds a
 * Route and opens MovementTrackActivity.
 */
package com.zenbeza.social.movementtrack.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources.NotFoundException;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragmentActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.main.chat.widget.MenuListPopupWindow;
import com.zenbeza.social.movementtrack.bean.Position;
import com.zenbeza.social.movementtrack.bean.Route;
import com.zenbeza.social.movementtrack.util.GPSUtil;
import com.zenbeza.social.net.CatchExceptionUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.util.StepDataConverterUtil;
import com.zenbeza.social.util.AMapLoacationUtil;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 运动（主页）
 *
 */
public class MovementMainActivity extends BaseFragmentActivity implements OnClickListener, OnMarkerClickListener, LocationSource, AMapLocationListener, OnCameraChangeListener, SensorEventListener {

	/**
	 * Bundle key under which the finished Route is passed as a Parcelable to
	 * MovementTrackActivity.
	 */
	public final static String PAR_KEY = "par_key";
	private TitleView titleView;
	private TextView tvTitle;
	private LinearLayout mPauseLayout;
	private LinearLayout mPauseBtnLayout;
	private TextView mGps;
	private TextView mCountDown;
	private RelativeLayout mDetailLayout;
	private Chronometer mTime;
	private Chronometer mPauseTime;
	private TextView mDistance;
	private TextView mSpeed;
	private TextView mCal;
	private TextView mAimDistance;
	private Button mBtnContinue;
	private Button mBtnFinish;
	private TextView mStartTv;

	private SupportMapFragment map;
	private LocationManagerProxy mLocationManagerProxy;
	private AMapLocation firstLocation;
	private AMap aMap;
	/**
	 * Goal distance read from the "action_get_distance" broadcast; zero or less becomes 5 there
	 * and in setRoute.
	 */
	private float aimDistance;
	/**
	 * Value parsed from the elapsed-time chronometer text on finish; it is the divisor for
	 * averageSpeed and is sent with the upload.
	 */
	private int totalTime;
	/**
	 * Set from DateTimeUtil.getTime() when the countdown ends; passed to record creation, the
	 * Route and the upload.
	 */
	private int startTime;
	private int cal;
	private float averageSpeed;
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Converts metres per second to km/h, e.g. 2 m/s * 3.6 = 7.2 km/h.
	 */
	private static final float MS_TO_KMH = 3.6f;
	/**
	 * Location-source callback stored by activate; onLocationChanged does nothing while this is
	 * null.
	 */
	private OnLocationChangedListener mListener;
	/**
	 * Fix that distance is measured from. Before start it follows every fix, so the first running
	 * segment starts at the last pre-start fix.
	 */
	private AMapLocation lastLocation;
	private Marker mGPSMarker;
	private MenuListPopupWindow listPopupWindow;
	/**
	 * Session states held in flag; flag starts at 0, so a new screen is in NO_START.
	 */
	private final int NO_START = 0;// 没有开始
	private final int RUN = 1;// 开始
	private final int PAUSE = 2;// 暂停
	private int flag;
	/**
	 * Countdown counter. started resets it to 4, and each tick decrements before showing it: 3, 2,
	 * 1, "GO", then at -1 the run begins.
	 */
	private int recLen = 4;
	private Timer timer = null;
	/**
	 * Tick counter behind mTime's text; the display is built from this count, so stop() freezes it
	 * and start() resumes counting from the same value.
	 */
	private int miss1 = 0;
	private int miss2 = 0;
	/**
	 * Seconds between location requests (sent as gapTime * 1000 ms), also the time unit in the
	 * speed calculation.
	 */
	private int gapTime = 3;
	/**
	 * Metres summed from accepted segments only.
	 */
	private float distance = 0;
	private DecimalFormat df = new DecimalFormat("0.00");
	private double speed;
	private Gson gson = new Gson();
	private Route route = new Route();
	/**
	 * Accepted points not yet handed to insertData; insetData clears it after each batch.
	 */
	private List<Position> positions;
	/**
	 * Kept in step with the camera by onCameraChange, so re-centring keeps the user's zoom level.
	 */
	private float zoom = 16;
	private HandlerThread mHandlerThread;
	/**
	 * Posts to mHandlerThread's looper, so the upload runnable runs off the UI thread.
	 */
	private Handler mAsyncHandler;
	private Dialog mLoadingDialog;
	/**
	 * Stays 0 until the first flush gets a record id. On finish, 0 means no point was ever stored,
	 * and the run is rejected as too short.
	 */
	private int movementID = 0;
	/**
	 * Read once when the activity object is constructed; parsed as an int in insetData and in the
	 * upload.
	 */
	private String uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lug.i(TAG, "-----------------------onCreate--------------------------");
		setContentView(R.layout.activity_explore_movement);
		// Calls the shared AMapLoacationUtil teardown before this screen sets up its own location;
		// onDestroy calls initMap on the same utility.
		AMapLoacationUtil.getInstance().destoryAmapLoacation();
		positions = new ArrayList<Position>();
		map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.movement_map);
		// The map fragment needs lifecycle forwarding: onCreate here, plus onResume and
		// onSaveInstanceState further down.
		map.onCreate(savedInstanceState);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The orientation sensor's values[0] is the azimuth that turns the GPS marker in
		// onSensorChanged.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// initView must run first, because it fetches aMap and the views that initSetListener
		// wires up.
		initView();
		initSetListener();
		initPopupWindow();
		// Started here and quit in onDestroy.
		mHandlerThread = new HandlerThread("async");
		mHandlerThread.start();
		mAsyncHandler = new Handler(mHandlerThread.getLooper());
	}

	private void initView() {
		if (aMap == null) {
			aMap = map.getMap();
		}
		titleView = (TitleView) findViewById(R.id.movement_title);
		titleView.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.nav_btn_more_sel_selector));
		titleView.setBackBtnText(getResources().getString(R.string.pet_title_sport));
		titleView.setLeftBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Item order matters: the popup's click handler opens the aim screen for index 0
				// and history for index 1.
				listPopupWindow.showAsDropDown(titleView.getRightTextView());
				listPopupWindow.setStringsImgs(
						new String[] { getResources().getString(R.string.sport_set_aim),
								getResources().getString(R.string.sport_title_history) },
						new int[] { 0, 0 });
			}
		});
		tvTitle = titleView.getLeftTextView();

		mPauseLayout = (LinearLayout) findViewById(R.id.pause_layout);
		mPauseTime = (Chronometer) findViewById(R.id.pause_time_tv);
		mPauseBtnLayout = (LinearLayout) findViewById(R.id.button_pause_select);
		mBtnContinue = (Button) findViewById(R.id.btn_continue);
		mBtnFinish = (Button) findViewById(R.id.btn_finish);
		mGps = (TextView) findViewById(R.id.gps);

		mCountDown = (TextView) findViewById(R.id.count_down);
		mStartTv = (TextView) findViewById(R.id.start_movement);
		mDetailLayout = (RelativeLayout) findViewById(R.id.movement_detail);
		mTime = (Chronometer) findViewById(R.id.movement_time);
		mDistance = (TextView) findViewById(R.id.movement_distance);
		mSpeed = (TextView) findViewById(R.id.movement_speed);
		mCal = (TextView) findViewById(R.id.movement_cal);
		mAimDistance = (TextView) findViewById(R.id.movement_aim_distance);
	}

	private void initSetListener() {
		try {
			mStartTv.setOnClickListener(this);
			mPauseLayout.setOnClickListener(this);
			mDetailLayout.setOnClickListener(this);
			mBtnContinue.setOnClickListener(this);
			mBtnFinish.setOnClickListener(this);
			// Ignores the chronometer's own base time and counts ticks in miss1 instead.
			mTime.setOnChronometerTickListener(new OnChronometerTickListener() {

				@Override
				public void onChronometerTick(Chronometer chronometer) {
					miss1++;
					chronometer.setText(DateTimeUtil.FormatMiss(miss1));
				}
			});
			mPauseTime.setOnChronometerTickListener(new OnChronometerTickListener() {

				@Override
				public void onChronometerTick(Chronometer chronometer) {
					miss2++;
					chronometer.setText(DateTimeUtil.FormatMiss(miss2));
				}
			});
			// With this set as LocationSource and my-location enabled, the map drives activate and
			// deactivate.
			aMap.setLocationSource(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnCameraChangeListener(this);
			// 设置默认定位按钮是否显示
			aMap.getUiSettings().setMyLocationButtonEnabled(true);
			// 比例尺
			aMap.getUiSettings().setScaleControlsEnabled(true);
			// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
			aMap.setMyLocationEnabled(true);
			// 类型是地图
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_map_gps));// 设置小蓝点的图标
			myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
			myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
			aMap.setMyLocationStyle(myLocationStyle);

			// mLocationManagerProxy is only set by activate, so this block runs only if activate
			// has already been called.
			if (mLocationManagerProxy != null) {
				mLocationManagerProxy.addGpsStatusListener(listener);
				if (listener == null) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					activate(mListener);
				}
			}

			// Flat marker created without a position; onLocationChanged places it and
			// onSensorChanged rotates it.
			mGPSMarker = aMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.location_map_gps)))
					.anchor(0.5f, 0.5f).setFlat(true));

		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("initSetListener", TAG, e, null);
		}
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen only before a session starts; during RUN or PAUSE it only shows
		// a toast.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (flag == RUN) {
					ToastUtil.showTextToast(null, getResources().getString(R.string.movenment_pause_run));
				} else if (flag == PAUSE) {
					ToastUtil.showTextToast(null, getResources().getString(R.string.movenment_pause));
				} else if (flag == NO_START) {
					finish();
				}
				break;
			}
		}
		return false;
	}

	private void initPopupWindow() {
		listPopupWindow = new MenuListPopupWindow(MovementMainActivity.this);
		listPopupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listPopupWindow.dismiss();
				if (position == 0) {
					startActivity(new Intent(MovementMainActivity.this, SetAimDistanceActivity.class));
				} else if (position == 1) {
					startActivity(new Intent(MovementMainActivity.this, MovementHistoryActivity.class));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.start_movement:

				started();
				break;
			case R.id.btn_finish:
				// Stops both chronometers so the text parsed below holds the final elapsed time.
				mTime.stop();
				mPauseTime.stop();
				totalTime = DateTimeUtil.convertStrTimeToInt(mTime.getText().toString());
				averageSpeed = distance / totalTime;
				Lug.i(TAG, "----------------------totalTime-------------->" + totalTime);
				// Flushes any buffered points; this can also create movementID if it is still 0.
				insetData();
				if (movementID != 0) {
					if (mLoadingDialog == null) {
						mLoadingDialog = LoadingDialogUtil.createLoadingDialog(this, getString(R.string.loading), false);
					}
					mLoadingDialog.show();
					// The loading dialog stays up until the receiver sees an upload failure or the
					// trail-info reply.
					mAsyncHandler.post(new UploadTrackDataRunnable());
				} else {
					ToastUtil.showTextToast(null, getResources().getString(R.string.run_short));
					finish();
				}
				break;
			case R.id.btn_continue:
				// Resumes a pause: restarts both chronometers, and brings back location updates
				// and the sensor that deactivate removed.
				flag = RUN;
				mStartTv.setVisibility(View.VISIBLE);
				mStartTv.setText(getString(R.string.movement_pause));
				mPauseBtnLayout.setVisibility(View.GONE);
				mDetailLayout.setVisibility(View.VISIBLE);
				mPauseLayout.setVisibility(View.GONE);
				mTime.start();
				mPauseTime.start();
				activate(mListener);
				registerSensorListener();
				break;
			case R.id.pause_layout:
				// These two cases only swap the detail and pause panels; timing and tracking are
				// untouched.
				mDetailLayout.setVisibility(View.VISIBLE);
				mPauseLayout.setVisibility(View.GONE);
				break;
			case R.id.movement_detail:
				mDetailLayout.setVisibility(View.GONE);
				mPauseLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} catch (NotFoundException e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("onClick", TAG, e, null);
		}
	}

	private void started() {
		try {
			// NO_START begins the countdown and RUN pauses. There is no PAUSE case, so a tap then
			// does nothing.
			switch (flag) {
			case NO_START:
				// Runs on the Timer's thread once a second and hands each step to the UI thread
				// with runOnUiThread.
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() { // UI thread
							@Override
							public void run() {
								recLen--;
								// Past zero the countdown ends: the timer is cancelled, stats
								// appear, chronometers and sensor start, and startTime is
								// recorded.
								if (recLen < 0) {
									timer.cancel();
									timer.purge();
									mCountDown.setVisibility(View.GONE);
									mStartTv.setVisibility(View.VISIBLE);
									mStartTv.setText(getString(R.string.movement_pause));
									mDetailLayout.setVisibility(View.VISIBLE);
									mTime.start();
									mPauseTime.start();
									// The title text stops responding to clicks once the session
									// is running.
									tvTitle.setClickable(false);
									startTime = DateTimeUtil.getTime();
									registerSensorListener();
								}
								if (recLen == 0) {
									mCountDown.setText("GO");
								} else {
									mCountDown.setText(recLen + "");
								}

							}
						});
					}
				};
				mStartTv.setVisibility(View.GONE);
				mCountDown.setVisibility(View.VISIBLE);
				timer = new Timer();
				timer.schedule(timerTask, 0, 1000);
				recLen = 4;
				// flag becomes RUN at once, so fixes that arrive during the countdown are already
				// handled as running ones.
				flag = RUN;
				break;
			case RUN:
				flag = PAUSE;
				mTime.stop();
				mPauseTime.stop();
				mDetailLayout.setVisibility(View.GONE);
				mPauseLayout.setVisibility(View.VISIBLE);
				mPauseBtnLayout.setVisibility(View.VISIBLE);
				mStartTv.setVisibility(View.GONE);
				// deactivate removes location updates, destroys the proxy and unregisters the
				// sensor; Continue has to activate again.
				deactivate();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("started", TAG, e, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Registered on every resume and unregistered in onPause, so broadcasts are handled
			// only while the screen is in the foreground.
			initReciver();
			if (listPopupWindow != null && listPopupWindow.isShowing()) {
				listPopupWindow.dismiss();
			}
			map.onResume();
			HwApiUtil.getTrailExecGoal(DateTimeUtil.getNowTimeInt());
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("onResume", TAG, e, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(connectReceiver);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Lug.i(TAG, "-----------------------onDestroy--------------------------");
		AMapLoacationUtil.getInstance().initMap();
		// Cancels the countdown timer in case the screen closes mid-countdown.
		if (timer != null) {
			timer.cancel();
		}
		deactivate();
		// Looper quit drops messages still queued, so an upload not yet started will not run.
		mHandlerThread.quit();
	}

	/**
	 * BroadcastReceiver广播接收者 onReceive接收返回广播信息处理
	 */
	private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				// Defaults to -1 when the extra is absent, which the upload branch treats as
				// failure.
				int resultCode = intent.getIntExtra("broadcast_extra_data_result", -1);
				String data = intent.getStringExtra("broadcast_extra_data");
				if (action.equals("action_get_distance")) {
					try {
						JSONObject jsonObject = new JSONObject(data);
						// A goalDistance of 0 becomes 5, and the float concatenation shows "5.0"
						// followed by the km unit.
						aimDistance = jsonObject.getInt("goalDistance");
						Lug.i(TAG, "aimDistance" + aimDistance);
						if (aimDistance <= 0) {
							aimDistance = 5;
						}
						mAimDistance.setText(aimDistance + getString(R.string.movement_distance_unit_km));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (action.equals("action_upload_track_data")) {
					// The success branch leaves the dialog open and requests the trail info; the
					// trail-info branch dismisses it.
					if (resultCode == -1) {
						if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						ToastUtil.showTextToast(context, getString(R.string.movement_data_fial));
					} else {
						HwApiUtil.getTrailExecInfo(movementID);
						ToastUtil.showTextToast(context, getString(R.string.movement_data_success));
					}
				} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
					GPSUtil.setGPS(MovementMainActivity.this);
					if (!GPSUtil.isConn(getApplicationContext())) {
						GPSUtil.setNetworkMethod(MovementMainActivity.this);
					}
				} else if (action.equals("action_get_trail_info")) {
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					// Parses the reply as a JSON list of Position. This local list hides the
					// positions field.
					List<Position> positions = gson.fromJson(data, new TypeToken<List<Position>>() {
					}.getType());
					Route route = setRoute(positions);
					Intent mintent = new Intent(MovementMainActivity.this, MovementTrackActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putParcelable(PAR_KEY, route);
					mintent.putExtras(mBundle);
					startActivity(mintent);
					// The screen closes once the track screen has been started.
					finish();
				}
				Lug.i(TAG, "data" + data);

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				CatchExceptionUtil.uploadCatchException("connectReceiver", TAG, e, null);
			}
		}
	};

	private void initReciver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_get_distance");
		intentFilter.addAction("action_upload_track_data");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		intentFilter.addAction("action_get_trail_info");
		registerReceiver(connectReceiver, intentFilter);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		try {
			mListener = listener;
			// Each activation fetches the proxy and asks for updates every gapTime * 1000 ms (3000
			// by default) with a minimum distance of 5.
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			mLocationManagerProxy.requestLocationData("lbs", gapTime * 1000, 5, this);
			mLocationManagerProxy.setGpsEnable(true);
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("activate", TAG, e, null);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		try {
			if (mLocationManagerProxy != null) {
				mLocationManagerProxy.removeUpdates(this);
				mLocationManagerProxy.destroy();
			}
			// Cleared so the next activate builds a fresh proxy and onGpsStatusChanged skips its
			// satellite query.
			mLocationManagerProxy = null;
			unRegisterSensorListener();
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("deactivate", TAG, e, null);
		}
	}

	private Route setRoute(List<Position> positions) {
		Route route = null;
		try {

			route = new Route();
			// Recomputed from distance and totalTime, which the finish click already set.
			averageSpeed = distance / totalTime;
			route.setId(uid);
			route.setDate(DateTimeUtil.getNowTimeInt());
			route.setStartTime(startTime);
			route.setDistance(distance + "");
			// Same fallback goal of 5 as the receiver uses when no usable goal arrived.
			if (aimDistance == 0) {
				aimDistance = 5;
			}
			route.setGoalDistance(aimDistance);
			route.setDuration(totalTime + "");
			route.setAverageSpeed(averageSpeed);
			route.setCalorie(cal);
			route.setDetails(positions);
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("connectReceiver", TAG, e, null);
		}
		return route;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		// Keeps the user's current zoom, which each re-centre in onLocationChanged reuses.
		zoom = position.zoom;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {

	}

	private SensorManager mSensorManager;
	private Sensor mSensor;
	private float mAngle;

	/**
	 * 注册传感器监听
	 */
	public void registerSensorListener() {
		// Registered when the run starts or resumes, and removed by deactivate.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
	}

	/**
	 * 取消注册传感器监听
	 */
	public void unRegisterSensorListener() {
		mSensorManager.unregisterListener(this, mSensor);
	}

	private long lastTime = 0;
	private final int TIME_SENSOR = 100;

	/** Sensor listener **/
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Throttles updates to one per 100 ms. lastTime only advances when the marker actually
		// turns.
		if ((System.currentTimeMillis() - lastTime) >= TIME_SENSOR) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ORIENTATION:
				// Adds the screen rotation, then folds the angle into -180..180: 270 + 0 becomes
				// -90, and 350 + 90 = 440 becomes 80.
				float direction = event.values[0] + getScreenRotationOnPhone(this);
				// 计算罗盘转动的角度
				direction = direction % 360;
				if (direction > 180) {
					direction -= 360;
				} else if (direction < -180) {
					direction += 360;
				}

				// Changes under 5 degrees are dropped, so small jitter does not turn the marker.
				if (Math.abs(mAngle - direction) < 5F) {
					return;
				}
				mAngle = direction;

				if (mGPSMarker != null) {
					// Negated angle so the flat marker faces the heading.
					mGPSMarker.setRotateAngle(-mAngle);
				}
				lastTime = System.currentTimeMillis();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Counts location intervals since the last accepted point, so a speed spans the whole gap.
	 * Example: d = 12 m, gapTime 3, shortNum 2 gives 12 / 6 = 2 m/s, shown as 7.20.
	 */
	private int shortNum = 1;

	private float getDistance(LatLng start, LatLng end) {
		return AMapUtils.calculateLineDistance(start, end);

	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		OnLocationChangedListener mListener = this.mListener;
		try {
			if (mListener != null) {
				// Error code 0 marks a good fix; any other result only adds one interval to
				// shortNum.
				if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
					LatLng centerLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
					if (flag == NO_START) {
						// Before start, the first fix gets the start marker and centres the
						// camera; later pre-start fixes only replace lastLocation.
						if (lastLocation == null) {
							aMap.addMarker(new MarkerOptions().position(centerLatlng)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.epj_short)));
							aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatlng, zoom));
						}
						lastLocation = aMapLocation;
					} else if (flag == RUN) {
						aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatlng, zoom));
						if (lastLocation == null) {
							lastLocation = aMapLocation;
							shortNum++;
						} else {
							mGPSMarker.setPosition(centerLatlng);
							Lug.i(TAG, "----aMapLocation.getLatitude(), aMapLocation.getLongitude()--------->"
									+ aMapLocation.getLatitude() + "-----" + aMapLocation.getLongitude());
							LatLng mlast = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
							float d = getDistance(mlast, centerLatlng);
							Lug.i(TAG, "-------------d--------------->" + d);
							// Moves under 1.5 m are not recorded and lastLocation stays put, so
							// small steps add up into one later segment.
							if (d >= 1.5) {
								distance += d;
								aMap.addPolyline(new PolylineOptions().geodesic(true).add(mlast, centerLatlng)
										.color(Color.GREEN).width(11));
								speed = (d / (gapTime * shortNum));
								shortNum = 1;
								// Metres shown as km with two decimals, e.g. 1234.5 m becomes
								// "1.23".
								mDistance.setText(df.format(distance / 1000) + getString(R.string.movement_distance_unit_km));
								// Speed is capped at 8 m/s, which shows as 28.80 km/h.
								if (speed > 8) {
									speed = 8;
								}
								mSpeed.setText(
										df.format(speed * MS_TO_KMH) + getString(R.string.movement_hour_speed_unit));
								lastLocation = aMapLocation;
								// Records lastLocation, which was just set to the new fix.
								setPoints();
							} else {
								shortNum++;
							}
						}

					}
				} else {

					shortNum++;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("onLocationChanged", TAG, e, null);
		}

	}

	/**
	 * Only logs GPS events; the satellite case counts visible satellites, bounded by
	 * getMaxSatellites.
	 */
	GpsStatus.Listener listener = new GpsStatus.Listener() {

		public void onGpsStatusChanged(int event) {
			try {
				switch (event) {
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					Lug.i(TAG, "第一次定位");
					break;
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					Lug.i(TAG, "卫星状态改变");
					if (mLocationManagerProxy != null) {
						GpsStatus gpsStatus = mLocationManagerProxy.getGpsStatus(null);
						int maxSatellites = gpsStatus.getMaxSatellites();
						Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
						int count = 0;
						while (iters.hasNext() && count <= maxSatellites) {
							iters.next();
							count++;
						}
						Lug.i(TAG, "搜索到：" + count + "颗卫星");
					}
					break;
				case GpsStatus.GPS_EVENT_STARTED:
					Lug.i(TAG, "定位启动");
					break;
				case GpsStatus.GPS_EVENT_STOPPED:
					Lug.i(TAG, "定位结束");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				CatchExceptionUtil.uploadCatchException("onGpsStatusChanged", TAG, e, null);
			}

		};
	};

	private void insetData() {
		try {
			// Does nothing on an empty buffer, so a finish with no stored point leaves movementID
			// at 0.
			if (positions != null && positions.size() > 0) {
				if (movementID == 0) {
					// The first flush creates the record; a null uid is turned into "0" before
					// parsing.
					movementID = HwApiUtil.setTrailExecRecord(Integer.parseInt(PetUtils.FilterNullString(uid, "0")),
							DateTimeUtil.getNowTimeInt(), startTime, aimDistance);
				}
				HwApiUtil.insertData(movementID, Integer.valueOf(uid), gson.toJson(positions));
				// Cleared after the JSON is handed over, so each point is sent in one batch only.
				positions.clear();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("insetData", TAG, e, null);
		}

	}

	private void setPoints() {
		try {
			Position position = new Position();
			position.setLa(lastLocation.getLatitude());
			position.setLg(lastLocation.getLongitude());
			position.setTime(DateTimeUtil.getTime());
			positions.add(position);
			// Flushes once the buffer passes 5, so batches hold 6 points.
			if (positions.size() > 5) {
				insetData();
			}
			Lug.i(TAG, "positions.size()=" + positions.size());
			Lug.i(TAG, "lastLocation.getLatitude()=" + lastLocation.getLatitude());
			Lug.i(TAG, "lastLocation.getLongitude()=" + lastLocation.getLongitude());
			Lug.i(TAG, "time=" + DateTimeUtil.getTime());
			// Calories come from the total distance, not from the latest segment.
			cal = StepDataConverterUtil.getKcal(distance);
			mCal.setText(cal + getString(R.string.movement_cal_eunit));
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("insetData", TAG, e, null);
		}

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 
	 * 获取手机旋转的角度
	 */
	public static int getScreenRotationOnPhone(Context context) {
		final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		switch (display.getRotation()) {
		case Surface.ROTATION_0:
			return 0;

		case Surface.ROTATION_90:
			return 90;

		case Surface.ROTATION_180:
			return 180;

		case Surface.ROTATION_270:
			// Returns -90 rather than 270; both give the same angle once onSensorChanged folds the
			// heading into -180..180.
			return -90;
		}
		return 0;
	}

	/**
	 * Runs on the background thread and reads the fields the finish click set before posting it.
	 */
	private class UploadTrackDataRunnable implements Runnable {

		@Override
		public void run() {
			HwApiUtil.uploadTrailExecData(movementID, Integer.parseInt(uid), DateTimeUtil.getNowTimeInt(), startTime,
					totalTime, distance, averageSpeed, cal);
		}

	}
}
