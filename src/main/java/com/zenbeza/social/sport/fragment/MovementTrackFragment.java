/*
 * Records a run on an AMap map. A start tap runs a countdown, and location fixes received while
 * running add up distance, draw green segments, update speed and calories, and buffer points that
 * HwApiUtil receives in batches. The field flag moves from NO_START to RUN to PAUSE; continue
 * returns to RUN, and finish either uploads the record or resets to NO_START. A broadcast
 * receiver, registered in onResume and removed in onPause, handles the goal distance, upload
 * results and stored trail points, which become a Route shown by MovementTrackActivity. Uploads
 * run on a background HandlerThread, and the orientation sensor rotates the position marker.
 */
package com.zenbeza.social.sport.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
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
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.movementtrack.activity.MovementTrackActivity;
import com.zenbeza.social.movementtrack.bean.Position;
import com.zenbeza.social.movementtrack.bean.Route;
import com.zenbeza.social.movementtrack.util.GPSUtil;
import com.zenbeza.social.net.CatchExceptionUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.util.StepDataConverterUtil;
import com.zenbeza.social.util.AMapLoacationUtil;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.PreferenceUtils;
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
 * Acts as its own AMap location source, so AMap calls activate and deactivate and fixes arrive in
 * onLocationChanged; it also listens for clicks, camera changes and orientation sensor events.
 */
public class MovementTrackFragment extends BaseFragment implements
		OnClickListener, OnMarkerClickListener, LocationSource,
		AMapLocationListener, OnCameraChangeListener, SensorEventListener {
	/**
	 * Converts metres per second to kilometres per hour, e.g. 2.5 m/s × 3.6 = 9.00 km/h.
	 */
	private static final float MS_TO_KMH = 3.6F;
	private final String TAG = getClass().getSimpleName();
	/**
	 * These are the values of flag; started() and onClick move between them.
	 */
	private final int NO_START = 0;
	private final int RUN = 1;
	private final int PAUSE = 2;
	private Context mContext;
	/**
	 * Holds the run state; it is an int field, so it starts at 0, which is NO_START.
	 */
	private int flag;
	private TextView mGps;
	private TextView mCountDown;
	private TextView mStartTv;
	private TextView mDistance;
	private TextView mSpeed;
	private TextView mCal;
	private TextView mAimDistance;
	private LinearLayout mPauseBtnLayout;
	private LinearLayout mPauseLayout;

	private RelativeLayout mDetailLayout;

	/**
	 * The shown text comes from the miss1 tick counter, not the chronometer base, and at finish it
	 * is parsed into totalTime.
	 */
	private Chronometer mTime;
	private Chronometer mPauseTime;
	private Button mBtnContinue;
	private Button mBtnFinish;

	private SupportMapFragment map;
	private AMap aMap;
	/**
	 * Runs UploadTrackDataRunnable off the main thread on mHandlerThread's looper.
	 */
	private Handler mAsyncHandler;

	private HandlerThread mHandlerThread;

	private View mContentView;

	private TextView tvTitle;
	private TitleView titleView;

	private Dialog mLoadingDialog;

	private Timer timer;

	private DecimalFormat df;

	private Route route;
	public static final String PAR_KEY = "par_key"; // 传值
	/**
	 * Holds the goal distance, shown with the km unit; a zero or negative received goal becomes 5.
	 */
	private float aimDistance;
	/**
	 * Holds the metres summed from accepted segments; it is divided by 1000 for the km display.
	 */
	private float distance;
	/**
	 * Stays 0 until the first insetData flush creates a record; a non-zero value decides whether
	 * finish uploads and whether an upload success is handled.
	 */
	private int movementID;
	/**
	 * Set by DateTimeUtil.getTime() when the countdown ends.
	 */
	private int startTime;
	/**
	 * Holds the metres per second of the last accepted segment, capped at 8.
	 */
	private double speed;

	private int totalTime;
	/**
	 * Anchors the next segment; in RUN it only advances when a segment is accepted, so sub-1.5 m
	 * jitter adds up against the same point.
	 */
	private AMapLocation lastLocation;

	private AMapLocation firstLocation;

	/**
	 * Follows user camera changes so each animateCamera keeps the current zoom instead of
	 * resetting it.
	 */
	private float zoom;

	/**
	 * Buffers accepted points until insetData sends them as JSON and clears the list.
	 */
	private List<Position> positions = new ArrayList<Position>();
	private Gson gson;
	private String uid;
	private int cal;
	private float averageSpeed;

	public MovementTrackFragment() {
		df = new DecimalFormat("0.00");
		gson = new Gson();
		route = new Route();
		zoom = 16.0F;// 地图zoom
		movementID = 0;
		// The user id is read once at construction; later code passes it to Integer.parseInt or
		// Integer.valueOf, so it must be numeric.
		uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
	}

	private LocationManagerProxy mLocationManagerProxy;

	private OnLocationChangedListener mListener;

	/**
	 * On each satellite status event, walks the satellite list up to getMaxSatellites; any
	 * exception is reported through CatchExceptionUtil.
	 */
	GpsStatus.Listener listener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				try {
					if (mLocationManagerProxy!=null) {
						GpsStatus gpsStatus = mLocationManagerProxy.getGpsStatus(null);
						int maxSatellites = gpsStatus.getMaxSatellites();
						Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
								.iterator();

						int count = 0;
						while (iters.hasNext() && count <= maxSatellites) {
							count++;
							GpsSatellite satellite = iters.next();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					CatchExceptionUtil.uploadCatchException(
							"onGpsStatusChanged", TAG, e, null);
				}
				break;
			}
		}
	};

	/**
	 * Stops the shared AMapLoacationUtil locating on attach, and again in onCreateView; onDestroy
	 * calls initMap on it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		AMapLoacationUtil.getInstance().destoryAmapLoacation();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Inflates and wires the view only once and reuses it after that; a reused view is removed
	 * from its old parent, because a view can have only one parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		AMapLoacationUtil.getInstance().destoryAmapLoacation();
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.fragement_movement_track,
					container, false);
			map = ((SupportMapFragment) this.getChildFragmentManager()
					.findFragmentById(R.id.movement_map));
			// The sensor, listeners and upload thread are created only with the first inflation,
			// so they are not duplicated when the view is reused.
			mSensorManager = (SensorManager) mContext
					.getSystemService(Context.SENSOR_SERVICE);
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			initView(mContentView);
			initSetListener();
			mHandlerThread = new HandlerThread("async");
			mHandlerThread.start();
			mAsyncHandler = new Handler(mHandlerThread.getLooper());
		}
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	/**
	 * aMap comes from the child SupportMapFragment found in onCreateView, so map must be set
	 * before this runs.
	 */
	private void initView(View view) {
		if (aMap == null) {
			aMap = map.getMap();
		}
		mPauseLayout = (LinearLayout) view.findViewById(R.id.pause_layout);
		mPauseTime = (Chronometer) view.findViewById(R.id.pause_time_tv);
		mPauseBtnLayout = (LinearLayout) view
				.findViewById(R.id.button_pause_select);
		mBtnContinue = (Button) view.findViewById(R.id.btn_continue);
		mBtnFinish = (Button) view.findViewById(R.id.btn_finish);
		mGps = (TextView) view.findViewById(R.id.gps);
		mCountDown = (TextView) view.findViewById(R.id.count_down);
		mStartTv = (TextView) view.findViewById(R.id.start_movement);
		mDetailLayout = (RelativeLayout) view.findViewById(R.id.movement_detail);
		mTime = (Chronometer) view.findViewById(R.id.movement_time);
		mDistance = (TextView) view.findViewById(R.id.movement_distance);
		mSpeed = (TextView) view.findViewById(R.id.movement_speed);
		mCal = (TextView) view.findViewById(R.id.movement_cal);
		mAimDistance = (TextView) view.findViewById(R.id.movement_aim_distance);

	}

	private void initSetListener() {
		try {
			mStartTv.setOnClickListener(this);
			mPauseLayout.setOnClickListener(this);
			mDetailLayout.setOnClickListener(this);
			mBtnContinue.setOnClickListener(this);
			mBtnFinish.setOnClickListener(this);
			mTime.setOnChronometerTickListener(new OnChronometerTickListener() {
				@Override
				public void onChronometerTick(Chronometer chronometer) {
					// Counts one tick per second; the formatted count replaces the chronometer's
					// own text, and finish without a record resets it to 0.
					miss1++;
					// 格式化时间显示
					chronometer.setText(DateTimeUtil.FormatMiss(miss1));
				}
			});

			mPauseTime
					.setOnChronometerTickListener(new OnChronometerTickListener() {
						@Override
						public void onChronometerTick(Chronometer chronometer) {
							miss2++;
							// 格式化时间显示
							chronometer.setText(DateTimeUtil.FormatMiss(miss2));
						}
					});
			// Registering as the location source makes AMap call activate with its listener, which
			// starts location requests.
			aMap.setLocationSource(this);// 设置定位监听
			aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
			aMap.setOnCameraChangeListener(this);
			aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
			aMap.getUiSettings().setScaleControlsEnabled(true);// 设置地图标尺
			aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.location_map_gps));// 设置自定义定位蓝点图标
			// A zero alpha hides the accuracy circle's border and fill, leaving only the icon.
			myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
			myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色

			aMap.setMyLocationStyle(myLocationStyle);
			
			// mLocationManagerProxy is non-null only after activate has run.
			if (mLocationManagerProxy!=null) {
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
			// Adds a separate flat marker anchored at its centre; onLocationChanged moves it and
			// onSensorChanged rotates it.
			mGPSMarker = aMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.location_map_gps)))
					.anchor(0.5f, 0.5f).setFlat(true));
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("initSetListener", TAG, e,
					null);
		}

	}

	/**
	 * Routes taps on the start/pause button, finish, continue and the two panels that swap with
	 * each other.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.start_movement:
				// Offers network settings when offline but still goes on; the run starts only if
				// GPS is on, otherwise the user is asked to turn it on.
				if (!GPSUtil.isConn(mContext)) {
					GPSUtil.setNetworkMethod(getActivity());
				}
				if (GPSUtil.isOpenGps(mContext)) {
					started();
				} else {
					GPSUtil.setGPS(mContext);
				}
				break;
			case R.id.btn_finish:
				mTime.stop();
				mPauseTime.stop();
				// The finish duration is taken from the displayed run time, which miss1 drives.
				totalTime = DateTimeUtil.convertStrTimeToInt(mTime.getText()
						.toString());
				Lug.i(TAG,
						"----------------------totalTime-------------->"
								+ totalTime);
				// Flushes any buffered points first; if the buffer is not empty and no record
				// exists yet, this creates movementID.
				insetData();
				// A zero movementID means no point was ever stored, so the run is treated as too
				// short and the state returns to NO_START.
				if (movementID != 0) {
					if (mLoadingDialog == null) {
						mLoadingDialog = LoadingDialogUtil
								.createLoadingDialog(
										mContext,
										getString(R.string.loading), false);
					}
					mLoadingDialog.show();
					// Metres per unit of totalTime, e.g. 1500 m over 600 gives 2.5.
					averageSpeed = distance / totalTime;
					mAsyncHandler.post(new UploadTrackDataRunnable());
				} else {
					ToastUtil.showTextToast(null, getResources().getString(
                    R.string.run_short));
					flag = NO_START;
					distance = 0;
					lastLocation = null;
					miss1 = 0;
					miss2 = 0;
					cal = 0;
					// Restarts location with lastLocation null, so the next NO_START fix drops a
					// new start marker and centres the map.
					activate(mListener);
					mStartTv.setVisibility(View.VISIBLE);
					mStartTv.setText(getString(R.string.movement_start));
					mPauseBtnLayout.setVisibility(View.GONE);
					mDetailLayout.setVisibility(View.VISIBLE);
					mPauseLayout.setVisibility(View.GONE);
				}

				break;
			// Resumes the timers, location and sensor; lastLocation is kept, so the first segment
			// after resuming is measured from the last point before the pause.
			case R.id.btn_continue:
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
			// Tapping either panel shows the other one.
			case R.id.pause_layout:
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
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("onClick", TAG, e, null);
		}

	}

	/**
	 * From NO_START it starts the countdown; from RUN it pauses. PAUSE is left by the continue
	 * button, not here.
	 */
	private void started() {
		try {
			switch (flag) {
			case NO_START:
				// Fires every second on the Timer thread, hands off to the UI thread, and does
				// nothing once the fragment is detached.
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Starting from 4, the ticks show 3, 2, 1 and GO, and the tick
								// that reaches -1 cancels the timer and starts the run, about four
								// seconds after the tap.
								recLen--;
								if (recLen < 0) {
									timer.cancel();
									timer.purge();
									mCountDown.setVisibility(View.GONE);
									mStartTv.setVisibility(View.VISIBLE);
									mStartTv.setText(getString(R.string.movement_pause));
									mDetailLayout
											.setVisibility(View.VISIBLE);
									mTime.start();
									mPauseTime.start();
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
				// The first decrement runs in a UI-thread runnable that executes after this click
				// handler returns, so it sees this value of 4.
				recLen = 4;
				// flag becomes RUN as soon as the countdown begins, so fixes that arrive during
				// the countdown are already measured.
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
				// deactivate nulls mListener, so AMap's listener is kept here and restored,
				// letting btn_continue pass it back to activate.
				OnLocationChangedListener pausedListener = mListener;
				deactivate();
				mListener = pausedListener;
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("started", TAG, e, null);
		}
	}

	/**
	 * Registers the receiver, forwards the lifecycle to the map, and asks for today's goal, which
	 * comes back as action_get_distance.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			initReciver();
			map.onResume();
			HwApiUtil.getTrailExecGoal(DateTimeUtil.getNowTimeInt());
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("onResume", TAG, e, null);
		}
	}

	/**
	 * Unregisters the receiver registered in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mContext.unregisterReceiver(connectReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map.onSaveInstanceState(outState);
	}

	/**
	 * Restores the shared location util, cancels any countdown, stops location and the sensor, and
	 * quits the upload thread; HandlerThread.quit drops any upload still queued.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Lug.i(TAG, "-----------------------onDestroy--------------------------");
		AMapLoacationUtil.getInstance().initMap();
		if (timer != null) {
			timer.cancel();
		}
		deactivate();
		mHandlerThread.quit();
	}

	/**
	 * Listens for the goal, upload and trail-info results and for connectivity changes.
	 */
	private void initReciver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_get_distance");
		intentFilter.addAction("action_upload_track_data");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("action_get_trail_info");
		mContext.registerReceiver(connectReceiver, intentFilter);
	}

	BroadcastReceiver connectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				// If the extra is missing, the code defaults to -1, which the upload branch treats
				// as failure.
				int resultCode = intent.getIntExtra(
						"broadcast_extra_data_result", -1);
				String data = intent
						.getStringExtra("broadcast_extra_data");
				if (action.equals("action_get_distance")) {
					try {
						JSONObject jsonObject = new JSONObject(data);
						// The goal is read as an int; if it is zero or negative, it becomes 5.
						aimDistance = jsonObject.getInt("goalDistance");
						Lug.i(TAG, "aimDistance" + aimDistance);
						if (aimDistance <= 0) {
							aimDistance = 5;
						}
						mAimDistance.setText(aimDistance
								+ getString(R.string.movement_distance_unit_km));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (action.equals("action_upload_track_data")) {
					if (resultCode == -1) {
						if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						
						ToastUtil.showTextToast(context, getString(R.string.movement_data_fial));
					} else if (movementID != 0) { // this page's own run: the run screen's uploads come here too
						HwApiUtil.getTrailExecInfo(movementID);
						ToastUtil.showTextToast(context, getString(R.string.movement_data_success));
					}
				} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					// A connectivity change brings up the GPS prompt only when the IsGpsFragment
					// preference is true.
					if (PreferenceUtils.getPrefBoolean(mContext,
							"IsGpsFragment", false)) {
						GPSUtil.setGPS(getActivity());
					}
				}else if (action.equals("action_get_trail_info")) {
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					// Turns the stored points into a local Route, separate from the route field,
					// and opens MovementTrackActivity with it under PAR_KEY.
					List<Position> positionsInfo=gson.fromJson(data, new TypeToken<List<Position>>(){}.getType());
					Route route=setRoute(positionsInfo);
					Intent mintent = new Intent(mContext, MovementTrackActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putParcelable(PAR_KEY, route);
					mintent.putExtras(mBundle);
					startActivity(mintent);
				}
				Lug.i(TAG, "data" + data);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				CatchExceptionUtil.uploadCatchException("connectReceiver", TAG,
						e, null);
			}
		}
	};
	/**
	 * The countdown value, reset to 4 each time a run starts.
	 */
	private int recLen = 4;
	/**
	 * Tick counters behind the two chronometer texts.
	 */
	private int miss1 = 0;
	private int miss2 = 0;
	/**
	 * Seconds between location requests; it is also the time unit in the speed formula.
	 */
	private int gapTime=3;
	/**
	 * Counts location intervals since the last accepted segment; it is reset to 1 on acceptance
	 * and raised on each rejected or failed fix.
	 */
	private int shortNum = 1;

	/**
	 * Returning false leaves marker clicks to the map's default handling.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/**
	 * Stores AMap's listener and gets a proxy each time, because deactivate destroys and nulls the
	 * old one.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		try {
			mListener = listener;
			mLocationManagerProxy = LocationManagerProxy
					.getInstance(getActivity());
			// Requests network-provider fixes every gapTime × 1000 = 3000 ms with 5 as the minimum
			// distance, and turns on GPS as well.
			mLocationManagerProxy.requestLocationData(
					LocationProviderProxy.AMapNetwork, gapTime * 1000, 5, this);

			mLocationManagerProxy.setGpsEnable(true);

		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("activate", TAG, e, null);
		}
	}

	/**
	 * Stops updates, destroys the proxy and unregisters the sensor; a null mListener makes
	 * onLocationChanged ignore any later fix.
	 */
	@Override
	public void deactivate() {
		try {
			mListener = null;
			if (mLocationManagerProxy != null) {
				mLocationManagerProxy.removeUpdates(this);
				mLocationManagerProxy.destroy();
			}
			mLocationManagerProxy = null;
			unRegisterSensorListener();
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("deactivate", TAG, e, null);
		}
	}

	/**
	 * Builds a Route from the session fields and the given points; on an exception it returns null
	 * or a partly filled Route.
	 */
	private Route setRoute(List<Position> positions) {
		Route route = null;
		try {
			route = new Route();
			averageSpeed=distance/totalTime;
			route.setId(uid);
			route.setDate(DateTimeUtil.getNowTimeInt());
			route.setStartTime(startTime);
			route.setDistance(distance + "");
			if (aimDistance==0) {
				aimDistance=5;
			}
			route.setGoalDistance(aimDistance);
			route.setDuration(totalTime + "");
			route.setAverageSpeed(averageSpeed);
			route.setCalorie(cal);
			route.setDetails(positions);
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("connectReceiver", TAG, e,
					null);
		}
		return route;
	}

	/**
	 * Keeps the zoom of the last camera change for later camera moves.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		zoom = position.zoom;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
	}

	/**
	 * Throttles orientation updates to one every TIME_SENSOR ms.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastTime >= TIME_SENSOR) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ORIENTATION:
				float x = event.values[0];
				// Adds the screen rotation to the azimuth and wraps the result into the range -180
				// to 180, e.g. 350 + 90 = 440, which becomes 80; and 270 becomes -90.
				x += getScreenRotationOnPhone(mContext);
				x %= 360.0F;
				if (x > 180.0F)
					x -= 360.0F;
				else if (x < -180.0F)
					x += 360.0F;
				// Changes under 5 degrees are ignored and lastTime is not reset, so the next event
				// is checked right away.
				if (Math.abs(mAngle - x) < 5.0F) {
					break;
				}
				mAngle = x;
				if (mGPSMarker != null) {
					mGPSMarker.setRotateAngle(-mAngle);
				}
				lastTime = System.currentTimeMillis();
				break;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private float mAngle;
	private Marker mGPSMarker;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private long lastTime = 0;
	private final int TIME_SENSOR = 100;

	public void registerSensorListener() {
		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	public void unRegisterSensorListener() {
		mSensorManager.unregisterListener(this, mSensor);
	}

	/**
	 * Turns display rotation into a degree offset; 270 is given as -90, which is the same angle
	 * after wrapping.
	 */
	public static int getScreenRotationOnPhone(Context context) {
		final Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int degrees = 0;
		switch (display.getRotation()) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = -90;
			break;
		}
		return degrees;

	}

	private float getDistance(LatLng startLatlng, LatLng endLatlng) {
		return AMapUtils.calculateLineDistance(startLatlng, endLatlng);
	}

	/**
	 * Handles fixes only while an AMap listener is held: in NO_START it places the start point,
	 * and in RUN it measures segments.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Reads mListener once, so the null check and the use below see the same value.
		OnLocationChangedListener mListener = this.mListener;
		try {
			if (mListener != null) {
				// Only fixes with error code 0 count; a null or failed fix raises shortNum, so the
				// next accepted speed is averaged over a longer span.
				if (aLocation != null&& aLocation.getAMapException().getErrorCode()==0) {
					LatLng currentLatlng=new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
					// The first fix after a reset drops the start marker and centres the map;
					// later fixes only refresh lastLocation.
					if (flag==NO_START) {
						if (lastLocation==null) {
							aMap.addMarker(new MarkerOptions().position(currentLatlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.epj_short)));
							aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatlng, zoom));
						}
						lastLocation=aLocation;
					}else if (flag==RUN) {
						aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatlng, zoom));
						// A RUN fix with no anchor, such as the first fix, only sets lastLocation.
						if (lastLocation==null) {
							lastLocation=aLocation;
							shortNum++;
						}else {
							mGPSMarker.setPosition(currentLatlng);
							Lug.i(TAG, "----aMapLocation.getLatitude(), aMapLocation.getLongitude()--------->"+(aLocation.getLatitude())+"-----"+aLocation.getLongitude());
							
							LatLng lastLatlng=new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
							
							float d = getDistance(lastLatlng,currentLatlng);
							Lug.i(TAG, "-------------d--------------->" + d);
							
							// Segments under 1.5 m are skipped and their interval is counted, so
							// lastLocation stays put until movement adds up.
							if (d>=1.5) {
								distance += d;
								aMap.addPolyline((new PolylineOptions()).geodesic(true).add(lastLatlng).add(currentLatlng)
										.color(Color.GREEN).width(11F));
								// e.g. 12 m accepted with shortNum 2 gives 12 / (3 × 2) = 2 m/s,
								// shown as 7.20 km/h; the cap of 8 m/s shows as 28.80 km/h.
								speed=d/(gapTime*shortNum);
								shortNum=1;
								mDistance.setText(df.format(distance / 1000.0F)+ getString(R.string.movement_distance_unit_km));
								if (speed>8) {
									speed=8;
								}
								mSpeed.setText(df.format(speed*MS_TO_KMH)+ getString(R.string.movement_hour_speed_unit));
								lastLocation=aLocation;
								// lastLocation is now the current fix, and setPoints records it.
								setPoints();
							}else {
								shortNum++;
							}

						}
					}
				}else {
					shortNum++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("onLocationChanged", TAG, e,
					null);
		}
	}

	/**
	 * The AMapLocation overload handles the fixes, so the plain Location callbacks do nothing.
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
	 * Reads the session fields when it runs on the upload thread, after finish has set totalTime
	 * and averageSpeed.
	 */
	private class UploadTrackDataRunnable implements Runnable {

		@Override
		public void run() {
			HwApiUtil.uploadTrailExecData(movementID,
					Integer.parseInt(uid), DateTimeUtil.getNowTimeInt(),
					startTime, totalTime, distance, averageSpeed, cal);
		}
	}

	/**
	 * Does nothing when the buffer is empty; otherwise it sends the buffered points under
	 * movementID and clears them.
	 */
	private void insetData() {
		try {
			if (positions != null && positions.size() > 0) {
				// The record is created only once, on the first flush that has points, using the
				// start time and goal distance.
				if (movementID == 0) {
					movementID = HwApiUtil.setTrailExecRecord(
							Integer.parseInt(PetUtils.FilterNullString(uid,
									"0")), DateTimeUtil.getNowTimeInt(),
							startTime, aimDistance);
				}
				HwApiUtil.insertData(movementID, Integer.valueOf(uid),
						gson.toJson(positions));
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
			// Flushes when the sixth point arrives, so sends normally carry six points and finish
			// sends the rest.
			if (positions.size() > 5) {
				insetData();
			}
			Lug.i(TAG, "positions.size()=" + positions.size());
			Lug.i(TAG, "lastLocation.getLatitude()="
					+ lastLocation.getLatitude());
			Lug.i(TAG, "lastLocation.getLongitude()="
					+ lastLocation.getLongitude());
			Lug.i(TAG, "time=" + DateTimeUtil.getTime());
			// Calories are recomputed from the total distance for each accepted point.
			cal = StepDataConverterUtil.getKcal(distance);
			mCal.setText(cal+ getString(R.string.movement_cal_eunit));
		} catch (Exception e) {
			e.printStackTrace();
			CatchExceptionUtil.uploadCatchException("insetData", TAG, e, null);
		}
	}
}
