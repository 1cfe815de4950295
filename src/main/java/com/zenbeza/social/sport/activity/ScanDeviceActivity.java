/*
 * Drives the screen that finds a nearby band or watch over Bluetooth and binds it to the signed-in
 * user. Start-up runs a chain of checks (adapter present, Bluetooth on, location permission on API
 * 23+, GPS provider on) and only then starts the SDK scan; each check that needs the user resumes
 * the chain from onActivityResult or onRequestPermissionsResult. The scan listener picks one
 * device by signal strength, queryBind asks the server whether that MAC is free, continueBind
 * pairs through the SDK and reads the serial number, and bindDevice registers it on the server
 * before bindSuccess saves it locally and closes. mBinded, isRebind, mDeviceAddress, mDeviceName
 * and mSerialNumber carry state between these asynchronous steps, while a three-ring radar
 * animation runs during the search.
 */
package com.zenbeza.social.sport.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.zenbeza.bracelet.bean.BleUserInfoBean;
import com.zenbeza.bracelet.bean.BluetoothDeviceBean;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.BleProgressCallback;
import com.zenbeza.hw.bleservice.VLBleServiceManager;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.sdk.BindDeviceListener;
import com.zenbeza.sdk.DeviceStateObserver;
import com.zenbeza.sdk.ScanDeviceListener;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.StringUtils;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BindDeviceResponse;
import com.zenbeza.social.net.pojo.QueryBindResponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.Constant;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.util.StepDataConverterUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.RegularUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.CommentRemindDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class ScanDeviceActivity extends BaseActivity implements OnClickListener, DeviceStateObserver {

	/**
	 * Message codes for mHandler; each one starts one of the two later radar rings.
	 */
	private static final int MSG_WAVE2_ANIMATION = 2;
	private static final int MSG_WAVE3_ANIMATION = 3;

	/**
	 * Delay in milliseconds between ring starts: ring 2 starts 600 ms and ring 3 starts 1200 ms
	 * after ring 1, so the three 1800 ms pulses run out of phase.
	 */
	private static final int OFFSET = 600;

	/**
	 * Request code for the system enable-Bluetooth dialog, matched in onActivityResult; it must
	 * differ from REQUEST_ENABLE_LOCATION (2).
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	
	private ImageView mIvRadar1, mIvRadar2, mIvRadar3;
	private TextView mTvTitle;
	private TextView mTvPrompt;

	private AnimationSet mAnimationSet1, mAnimationSet2, mAnimationSet3;

	private ImageView mIvDevice;
	private String mDeviceName;
	private String mDeviceAddress;
	/**
	 * Taken from the intent extra "data" with DEVICE_BAND as default; it picks the device icon and
	 * is stored in the saved DeviceBean.
	 */
	private int deviceType;

	public static final int DEVICE_BAND = 1;
	public static final int DEVICE_WATCH = 2;

	private BluetoothAdapter mBluetoothAdapter;

	private RelativeLayout mRelaYibangding, mRelaSearch;
	private TextView mTvMacAddress;
	private ImageView mIvYibangding;
	private TextView mTvHelp;
	private BlueToothUtil mBlueToothUtil; 
	/**
	 * Set once a device has been chosen for binding, so later scan callbacks do not start a second
	 * queryBind; cleared again in onResume and initBle.
	 */
	private boolean mBinded;
	/**
	 * When true, bindSuccess does not open the main tab and only returns RESULT_OK to the caller.
	 */
	private boolean isFromPayMoudle;
	
	/**
	 * Filled by readSerialNumberCallBack (empty string when the read fails) and read by bindDevice
	 * and saveDevice.
	 */
	private String mSerialNumber;
	/**
	 * True when the server reports bound == 2; in that case the serial-number callback goes
	 * straight to bindSuccess and skips the server bind call.
	 */
	private boolean isRebind;
	
	private final int DERECIT_CONNECT_MIN_RSSI = -60;  //直连的最小信号值
	private final int CAN_CONNECT_MIN_RSSI = -100;     //对应绑定的最小信号值

	/**
	 * Only ever set to true, so within one activity instance the serial number is read after at
	 * most one SDK completion.
	 */
	private boolean mUserHadClicked;
	
	private Object mLock = new Object();
	
	private ZenbezaSDK zenbezaSDK = ZenbezaSDK.getInstance();

	private BleProgressCallback bleProgressCallback = new BleProgressCallback() {

		@Override
		public void onStart(Object startObject) {
			mRelaYibangding.setVisibility(View.GONE);
			mRelaSearch.setVisibility(View.VISIBLE);
			mTvPrompt.setText(getResources().getString(R.string.device_scanning));
			showWaveAnimation();
		}

		@Override
		public void onProgress(Object progress) {
			if (!mBinded) {
				BluetoothDeviceBean bluetoothDeviceBean = (BluetoothDeviceBean) progress;
				if (bluetoothDeviceBean
						.getRssi() >= DERECIT_CONNECT_MIN_RSSI
						&& !mBlueToothUtil.containDevice(bluetoothDeviceBean
								.getAddress())) {
					mBinded = true;
					queryBind(bluetoothDeviceBean);
				}
			}
		}

		@Override
		public void onFailed(Object error) {
			mTvPrompt.setText(R.string.device_search_fail);
			clearWaveAnimation();
		}

		@Override
		public void onFinish(Object result) {
			if (!mBinded) {
				ArrayList<BluetoothDeviceBean> list = (ArrayList<BluetoothDeviceBean>) result;
				Collections.sort(list);     //此处是扫描的绑定设备可能有多个，这里做了排列
				if (list.size() == 0) {
					onFailed(null);
				} else {
					Log.i("bindNext start","this is first do bindNext");
					bindNext(list, 0);
					
				}
			}
		}
	};

	/**
	 * Every device reported by the current scan; scanFinish sorts and walks it when no device was
	 * picked during the scan.
	 */
	private ArrayList<BluetoothDeviceBean> devicesList = new ArrayList<BluetoothDeviceBean>();
	private ScanDeviceListener scanDeviceListener = new ScanDeviceListener() {


		@Override
		public void startScan() {
			mRelaYibangding.setVisibility(View.GONE);
			mRelaSearch.setVisibility(View.VISIBLE);
			mTvPrompt.setText(getResources().getString(R.string.device_scanning));
			showWaveAnimation();
		}

		@Override
		public void scanFindOneDevice(BluetoothDeviceBean bandDeviceBean) {
			Log.i("scanFindOneDevice",bandDeviceBean.getAddress());
			// Every found device is kept, even after one is chosen. initBle clears the list, so
			// a rescan starts from an empty list.
			devicesList.add(bandDeviceBean);
			// A device is taken at once only when its RSSI is at least -60 and BlueToothUtil does
			// not already hold its address, e.g. -55 qualifies while -61 waits for scanFinish.
			// Stopping the scan before queryBind keeps further results from arriving while the
			// server check runs.
			if (!mBinded) {
			if (bandDeviceBean
					.getRssi() >= DERECIT_CONNECT_MIN_RSSI
					&& !mBlueToothUtil.containDevice(bandDeviceBean
							.getAddress())) {
				mBinded = true;
				zenbezaSDK.stopScanDevice();
				queryBind(bandDeviceBean);
				
			}
			}
		}

		@Override
		public void scanFinish() {
			// Reached only when no device was strong enough during the scan. An empty list shows
			// the search-failed prompt and stops the radar; otherwise bindNext walks the list from
			// index 0 in the order set by BluetoothDeviceBean's compareTo.
			if (!mBinded) {
			Collections.sort(devicesList);
			if (devicesList.size() == 0) {
				mTvPrompt.setText(R.string.device_search_fail);
				clearWaveAnimation();
			} else {
				Log.i("bindNext start","this is first do bindNext");
				bindNext(devicesList, 0);
				
				
			}
			}
		}
		
	};
	
	/**
	 * Both outcomes continue the bind: a rebind goes straight to bindSuccess, a new bind registers
	 * on the server using the MAC stored in Keeper. A failed read leaves the serial empty so that
	 * bindDevice substitutes one.
	 */
	BleCallBack readSerialNumberCallBack = new BleCallBack() {

		@Override
		public void onStart(Object startObject) {
		}

		@Override
		public void onFailed(Object error) {
		   Lug.e("zheng", "读取序列号失败");
		   mSerialNumber = "";
		   if (isRebind) {
			   bindSuccess();
		   } else {
			   bindDevice(mContext, HwApiUtil.suid, Keeper.getBindDeviceMacAddress(mContext));		
		   }
		}

		@Override
		public void onFinish(Object result) {
			Lug.e("zheng", (result == null) ? null : result.toString().trim());
			if (result != null) {
			  // Stored trimmed, so a whitespace-only result counts as empty in bindDevice's check.
			  mSerialNumber = ((String)result).trim();	
			}
			if (isRebind) {
				bindSuccess();
			} else {
				bindDevice(mContext, HwApiUtil.suid, Keeper.getBindDeviceMacAddress(mContext));			
			}
		}
		
	};


	private Handler mHandler = new Handler() {

		// Runs on the main thread, so the delayed ring starts touch the views safely from the UI
		// thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_WAVE2_ANIMATION:
				mIvRadar2.startAnimation(mAnimationSet2);
				break;
			case MSG_WAVE3_ANIMATION:
				mIvRadar3.startAnimation(mAnimationSet3);
				break;
			default:
				break;
			}
		}
	};
	
      /**
       * Walks the list recursively from index i, skipping addresses BlueToothUtil already holds
       * and any RSSI at or below -100. The first remaining device ends the walk: RSSI -80
       * satisfies -100 < -80 < -60 and goes to queryBind, while an unknown device at -60 or
       * stronger matches neither branch and the walk stops without a request. Past the end of the
       * list nothing happens.
       */
      private void bindNext(ArrayList<BluetoothDeviceBean> list,int i) {
          if (i < list.size()) {
        	  BluetoothDeviceBean bluetoothBean=list.get(i);
        	  Log.i("bindNext i is ",String.valueOf(i));
    		if (mBlueToothUtil.containDevice(bluetoothBean.getAddress())||bluetoothBean.getRssi()<=CAN_CONNECT_MIN_RSSI) {
    			bindNext(list, i+1);
			
			} else {
				if (bluetoothBean.getRssi()<DERECIT_CONNECT_MIN_RSSI) {
					  queryBind(bluetoothBean);
				}
						
			}
		}

	}
	
      
	/**
	 * Asks the server whether the device's MAC is bound, with colons removed for the URL
	 * (AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF). Bound 0 starts a fresh bind, 2 a rebind, and any
	 * other value shows the already-bound panel with the MAC. mDeviceAddress is set before the
	 * request so the help screen gets the address even if the request fails.
	 */
	private void queryBind(final BluetoothDeviceBean bluetoothBean) {
		final String url = String.format(Constant.URL_QUERY, HwApiUtil.suid, bluetoothBean.getAddress().replace(":", ""));		
		mDeviceAddress=bluetoothBean.getAddress();
		
		GsonRequest<QueryBindResponse> request = new GsonRequest<QueryBindResponse>(url, QueryBindResponse.class, null, new Listener<QueryBindResponse>() {
	        @Override
	        public void onResponse(QueryBindResponse response) {
	        	Lug.e("zheng", url + "    TASK_\n" + response);
	        
				if (response.getBound() == 0) {
					isRebind = false;
					continueBind(bluetoothBean);
			
				} else if (response.getBound()==2) {
					isRebind = true;
					continueBind(bluetoothBean);
					
				}else {
					mRelaYibangding.setVisibility(View.VISIBLE);
					mRelaSearch.setVisibility(View.GONE);
					mTvPrompt.setText(getString(R.string.already_bind));
					mTvMacAddress.setText("MAC:" + bluetoothBean.getAddress());
					clearWaveAnimation();
				}
	        }
	    },
	    new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
	        	// Only the prompt changes here: the radar keeps running and mBinded stays true
	        	// until onResume or initBle clears it.
	        	mTvPrompt.setText(getString(R.string.getbind_failed));
	        }
	    });
		// Caching is off so each check reflects the server's current binding state.
		request.setShouldCache(false);
		SingleRequestManager.getInstance(mContext).addToRequestQueue(request);		
	}

	/**
	 * Runs from the server response, possibly after the activity is gone, so on API 17+ it returns
	 * early then. The SDK is initialised with the user's profile before bindDevice; onComplete
	 * then reads the serial number, which leads on to bindDevice or bindSuccess.
	 */
	private void continueBind(BluetoothDeviceBean bluetoothDeviceBean) {
   		if (Build.VERSION.SDK_INT >= 17) {
   			if (isDestroyed())
				return;
   		}
		
		mDeviceAddress = bluetoothDeviceBean.getAddress();
		mDeviceName = bluetoothDeviceBean.getName();
		mTvPrompt.setText(getString(R.string.device_connecting));
		zenbezaSDK.init(getApplication(),getBleUserInfoBean());
		//先初始化，再去绑定
		zenbezaSDK.bindDevice(mDeviceName,mDeviceAddress, new BindDeviceListener() {
			
			@Override
			public void onFail(String errormessge) {
				Lug.i("xwj", "bind fail="+errormessge);
				mTvPrompt.setText(R.string.device_connect_failed3);//连接失败，请重试
			}
			
			@Override
			public void onComplete() {
					synchronized (mLock) {  //防止执行两次以上
						if (mUserHadClicked) {
							return;
						}						
					  mUserHadClicked = true;
					
					// Only a device stored under the name Smart-bracelet-Air gets syncParms before
					// the serial read.
					if (Keeper.getBindDeviceName(mContext).equals("Smart-bracelet-Air")) {
						mBlueToothUtil.syncParms(7000);
					}
					 zenbezaSDK.readDeviceSerialNumber(readSerialNumberCallBack);
				   }
				
			}
			
			@Override
			public void onClickToBind() {
				mTvPrompt.setText(R.string.device_confirm_prompt);//请在手环上确认配对
			}
		});

	}

	/**
	 * Final step of a successful bind or rebind. The main tab (page 2) is started unless the
	 * screen was opened from the pay module, the device is saved locally, RESULT_OK is set for the
	 * caller, the four W027 types also open the connected-device guide, and finish comes last so
	 * the started screens appear over this one.
	 */
	private void bindSuccess() {
		if (Build.VERSION.SDK_INT >= 17) {
			if (isDestroyed())
				return;
		}
		
		if (!isFromPayMoudle) {
			Intent intent = new Intent(this, MainTabActivity.class);
			intent.putExtra("page_number", 2);
			startActivity(intent);			
		}
		saveDevice();
		
		setResult(RESULT_OK);
		
		String type = Keeper.getDeviceType(mContext);
		if (type.equals("W027L") ||
				type.equals("W027M") ||
				type.equals("W027N") ||
				type.equals("W027P")) {
			Intent it = new Intent(ScanDeviceActivity.this, DeviceConnetedGuidActivity.class);
			startActivity(it);
		}		
		
		finish();
	}

	/**
	 * Any existing connection is dropped before scanning and the bound-band flag is cleared while
	 * this screen is open; onDestroy sets it back to true. The observer is registered before
	 * initBle so connection events during binding reach connected and disConnected.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		Intent intent = getIntent();
		if (intent != null) {
			deviceType = intent.getIntExtra("data", DEVICE_BAND);
			isFromPayMoudle = intent.getBooleanExtra("isFromPay", false);
		}
		setContentView(R.layout.activity_search_device);
		initView();
		mBlueToothUtil = BlueToothUtil.getInstance(null); 
		if (mBlueToothUtil.isConnected()) {
		     zenbezaSDK.disConnectDevice();
		}
		 Keeper.setUserHasBindBand(this, false);
		zenbezaSDK.registerDeviceStateObserver(this);
		initBle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing these here lets a device be chosen again after the user returns from the
		// Bluetooth, permission or location screens.
		mBinded = false;
		isRebind = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any scan still running and restores the bound-band flag that onCreate cleared,
		// then detaches the observer registered in onCreate.
		zenbezaSDK.stopScanDevice();
		 Keeper.setUserHasBindBand(this, true);
		zenbezaSDK.unregisterDeviceStateObserver(this);
	}

	/**
	 * First link of the start-up chain; clearing mBinded and devicesList makes a rescan from
	 * onClick start fresh. With no adapter only a toast is shown and no scan starts; a disabled
	 * adapter asks the user and resumes in onActivityResult.
	 */
	private void initBle() {
		mBinded = false;
		devicesList.clear();
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}

		if (mBluetoothAdapter == null) {
			ToastUtil.showTextToast(this, getString(R.string.device_not_support_bluetooth));
			
		} else if (!mBluetoothAdapter.isEnabled()) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(intent, REQUEST_ENABLE_BT);
		} else {
			mayRequestLocation();
		}
	}

	private void initView() {
		mTvPrompt = (TextView) findViewById(R.id.tv_device_scan_prompt);
		mIvRadar1 = (ImageView) findViewById(R.id.iv_radar1);
		mIvRadar2 = (ImageView) findViewById(R.id.iv_radar2);
		mIvRadar3 = (ImageView) findViewById(R.id.iv_radar3);
		mIvDevice = (ImageView) findViewById(R.id.iv_device);
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mRelaSearch = (RelativeLayout) findViewById(R.id.rela_search);
		mRelaYibangding = (RelativeLayout) findViewById(R.id.rela_yibangding);
		mTvMacAddress = (TextView) findViewById(R.id.tv_mac_address);
		mTvHelp = (TextView) findViewById(R.id.tv_help);
		mIvYibangding = (ImageView) findViewById(R.id.iv_yibangding);
		mAnimationSet1 = initAnimationSet();
		mAnimationSet2 = initAnimationSet();
		mAnimationSet3 = initAnimationSet();
		showWaveAnimation();
		
		mTvTitle.setText(R.string.bind_device);
		mTvTitle.setOnClickListener(this);
		mIvDevice.setOnClickListener(this);
		mIvYibangding.setOnClickListener(this);
		mTvHelp.setOnClickListener(this);
		
		if (deviceType == DEVICE_BAND) {
			mIvDevice.setImageResource(R.drawable.icon_device_band);
		} else if (deviceType == DEVICE_WATCH) {
			mIvDevice.setImageResource(R.drawable.icon_device_watch);
		}

	}

	/**
	 * Each ring scales from 1x to 2.3x about its centre while fading from full to 0.1 alpha over
	 * 1800 ms, repeating forever; AnimationSet(true) makes both parts share one interpolator.
	 */
	private AnimationSet initAnimationSet() {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(1.0f, 2.3f, 1.0f, 2.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(1800);
		sa.setRepeatCount(Animation.INFINITE);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.1f);
		aa.setDuration(1800);
		aa.setRepeatCount(Animation.INFINITE);
		animationSet.addAnimation(sa);
		animationSet.addAnimation(aa);
		return animationSet;
	}

	/**
	 * Ring 1 starts now; rings 2 and 3 start later through the delayed handler messages.
	 */
	private void showWaveAnimation() {
		mIvRadar1.setVisibility(View.VISIBLE);
		mIvRadar2.setVisibility(View.VISIBLE);
		mIvRadar3.setVisibility(View.VISIBLE);

		mIvRadar1.startAnimation(mAnimationSet1);
		mHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, OFFSET);
		mHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, OFFSET * 2);
	}

	private void clearWaveAnimation() {
		// Pending ring messages are removed first, otherwise a delayed ring could start again
		// after the radar has been cleared.
		mHandler.removeMessages(MSG_WAVE2_ANIMATION);
		mHandler.removeMessages(MSG_WAVE3_ANIMATION);
		mIvRadar1.clearAnimation();
		mIvRadar2.clearAnimation();
		mIvRadar3.clearAnimation();
		mIvRadar1.setVisibility(View.INVISIBLE);
		mIvRadar2.setVisibility(View.INVISIBLE);
		mIvRadar3.setVisibility(View.INVISIBLE);
	}

	/**
	 * Leaving by back abandons the bind: stored bind info is cleared, scanning and the connection
	 * stop, and BlueToothUtil reconnects its default device.
	 */
	@Override
	public void onBackPressed() {
		Keeper.clearBindDeviceMessage(this);	   
		zenbezaSDK.stopScanDevice();
		zenbezaSDK.disConnectDevice();
		mBlueToothUtil.connectDefault();
		finish();
	}

	/**
	 * Registers the device with the server. The extra JSON holds the URL-encoded device name and
	 * the ROM version as an unquoted number. Without a serial number the device type plus eleven
	 * zeros is sent, e.g. type W027L gives W027L00000000000; a Smart-bracelet-Air with no stored
	 * type is sent with a fixed type and serial instead.
	 */
	public void bindDevice(Context context, String uid, String devId) {
		String devIdNoColon = devId.replace(":", "");
		StringBuilder sb = new StringBuilder();
		sb.append("{\"deviceName\":\"")
			.append(URLEncoder.encode(Keeper.getBindDeviceName(context)))
			.append("\",\"romVersion\":")
			.append(Keeper.getDeviceRomVersion(context))
			.append("}");
		
		String serialNumber = (mSerialNumber == null) ? "" : mSerialNumber.trim();
		if (mSerialNumber == null || "".equals(mSerialNumber)) {
			serialNumber = Keeper.getDeviceType(context) + "00000000000";
		}
		String deviceType = Keeper.getDeviceType(context);
		String deviceName = Keeper.getBindDeviceName(context);
		if (deviceType.isEmpty()&&deviceName.equals("Smart-bracelet-Air")) {
			deviceType = "W107M";
			serialNumber = "W107MZDA00000000";
		}
		final String url = String.format(Constant.URL_BIND, uid, devIdNoColon,deviceType,
				serialNumber,
				sb.toString());
		
		Lug.i("bindDevice", "url=="+url);
		GsonRequest<BindDeviceResponse> request =
				new GsonRequest<BindDeviceResponse>(url, BindDeviceResponse.class, null, new Listener<BindDeviceResponse>() {
					@Override
					public void onResponse(BindDeviceResponse response) {
						// The response may arrive after the activity is destroyed; on API 17+ it
						// is ignored then.
						if (Build.VERSION.SDK_INT >= 17) {
							if (isDestroyed())
								return;
						} 
							Lug.e("zheng", url + "\n" + response);
							Lug.e("zheng", "lastBond: " + response.getLastBound());
							mTvPrompt.setText(getResources().getString(R.string.wrap));
							// error_code 0 means the bind was accepted; any other code shows the
							// server's error_text in a dialog whose buttons both close this
							// screen.
							if (response.error_code == 0) {
								mTvPrompt.setText("");
								bindSuccess();
									
							} else {
								mTvPrompt.setText("");
								final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
								dialog.setTitle_text(getString(R.string.device_bind));
								dialog.setRemind_text(String.format(getString(R.string.bind_failed2), response.error_text));
								dialog.setOkListener(new OnClickListener() {
			
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										finish();
									}
								});
								dialog.setCancelListener(new OnClickListener() {
			
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										finish();
									}
								});
								dialog.show();
							}		
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure shows a generic bind-failed dialog with only an OK
						// button, which also closes the screen.
						final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
						dialog.setTitle_text(getString(R.string.device_bind));
						dialog.setRemind_text(getString(R.string.bind_failed));
						dialog.setOkListener(new OnClickListener() {
	
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								finish();
							}
						});
						dialog.show();
					}
		});
		request.setShouldCache(false);
		SingleRequestManager.getInstance(context).addToRequestQueue(request);
	}

	/**
	 * Stores the bound device through BlueToothUtil with default reminder settings. Protocol
	 * version comes from Keeper, or 0 for Smart-bracelet-Air, which is also typed W107M; a parse
	 * failure is logged and leaves the version unset. The ROM version is parsed only when Keeper
	 * holds a non-empty value.
	 */
	public void saveDevice() {
		DeviceBean deviceBean = new DeviceBean(mDeviceAddress, mDeviceName, deviceType, true);
		deviceBean.setDeviceType(Keeper.getDeviceType(mContext));
		deviceBean.setOldProtocol(Keeper.getChangeToOldProtocol(mContext));
		try {
			String protocolVersionString=null;
			if (mDeviceName.equals("Smart-bracelet-Air")) {
				deviceBean.setDeviceType("W107M");
				protocolVersionString="0";
			}else {
				protocolVersionString= Keeper.getProtocolVersion(mContext);
			}
			deviceBean.setProtocolVersion(Integer.parseInt(protocolVersionString));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Keeper.getDeviceRomVersion(mContext)!=null&&!Keeper.getDeviceRomVersion(mContext).isEmpty()) {
			deviceBean.setRomVersion(Integer.parseInt(Keeper.getDeviceRomVersion(mContext)));
		}
		deviceBean.setLastTime(System.currentTimeMillis());
		// Times are written as hour times 60: sedentary reminders run from 9 * 60 = 540 to 21 * 60
		// = 1260 every 30, and sleep runs from 1260 to 540, so the sleep window wraps past
		// midnight.
		deviceBean.setSedentaryStartTime(9 * 60);
		deviceBean.setSedentaryEndTime(9 * 60 + 12 * 60);
		deviceBean.setSedentaryInterval(30);
		deviceBean.setSleepStartTime(21 * 60);
		deviceBean.setSleepEndTime(9 * 60);
		deviceBean.setIsRemindCall(true);
		deviceBean.setIsRemindSMS(true);
		deviceBean.setAlarmTime(-1);
		
		// Saved trimmed, or empty when no serial was read; unlike bindDevice, no substitute value
		// is stored.
		deviceBean.setSerialNumber((mSerialNumber == null) ? "" : mSerialNumber.trim());  
		deviceBean.setUid(HwApiUtil.suid);
		BlueToothUtil.getInstance(null).addDevice(deviceBean);
	}

	/**
	 * Builds the profile passed to the SDK's init, starting from defaults (58 kg, 169 cm, age as
	 * current year minus 1990) and overriding each field from the logged-in user. Each field is
	 * parsed in its own try block, so one bad value keeps its default without losing the others.
	 */
	public BleUserInfoBean getBleUserInfoBean() {
		BleUserInfoBean infoBean;

		int target_step = 100;
		int wearLocation = 0;
		int sport_mode = 1;
		int sex = 0;
		int year = 1990;
		int age = Calendar.getInstance().get(Calendar.YEAR) - year;
		float weight = 58;
		float height = 169;
		int distanceUnit = 0;
		boolean kept_on_off_blean = false;
		int kept_on_off = 0;
		// kept_on_off_blean is a constant false, so kept_on_off is always sent as 0.
		if (kept_on_off_blean) {
			kept_on_off = 1;
		}
		
		User user = ZenbezaSocialApplication.getInstance().getUser_2();
		if (user != null) {
		   UserResponse userResponse = user.getUserResponse();
		   Lug.i("xwj", "userResponse="+userResponse.toString());
		   try {
					String weightString = userResponse.getWeight();
					String weightValue = RegularUtil
							.getHeightOrWeight(weightString);
					if (weightValue != null) {
						weight = Float.parseFloat(weightValue);
					}
					// The unit comes from the suffix: a weight ending in lb and a height ending in
					// ft in are converted to metric after parsing; otherwise the parsed number is
					// used as it is.
					if (weightString.endsWith("lb")) {
						weight = StepDataConverterUtil.lb2kg(weight);
					}
			} catch (Exception e) {
					e.printStackTrace();
			}
			try {
				String heightString = userResponse.getHeight();
				String heightValue = RegularUtil
						.getHeightOrWeight(heightString);
				if (heightValue != null) {
					height = Float.parseFloat(heightValue);
				}
				if (heightString.endsWith("ft in")) {
					height = StepDataConverterUtil.ft2cm(height);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			  try {
				// 服务器与设备端的性别取值互换
				sex = Integer.parseInt(userResponse.getSex());
				// Values other than 0 and 1 pass through unchanged.
				if (sex == 0) {
					sex = 1;
				} else if (sex == 1) {
					sex = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			  
			  try {
				    SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
				    
		 			// The birthday must be yyyy-MM-dd; a parse failure keeps the year-based
		 			// default age.
		 			java.util.Date date = myFormatter.parse(userResponse.getBirthday());
					age = StringUtils.getAgeByBirthday(date);
				 
			} catch (Exception e) {
				e.printStackTrace();
			}
		   
		}
		
		infoBean = new BleUserInfoBean(target_step, wearLocation, sport_mode, sex, age, weight, height, distanceUnit,
				kept_on_off);
		return infoBean;

	}
	
	/*
	 * 判断用户是否开启定位权限
	 */
	private void mayRequestLocation() {
		// Below API 23 no runtime grant is needed and the scan starts directly, without the GPS
		// check. When not granted, request code 0 hands over to onRequestPermissionsResult, with a
		// rationale toast first if the system advises one.
		if (Build.VERSION.SDK_INT >= 23) {
			int locationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
			if (locationPermission != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
					Toast.makeText(this, getString(R.string.may_need_location_permison), Toast.LENGTH_LONG).show();
				}
				ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.ACCESS_COARSE_LOCATION },0);
				return;
			} else { // 已经获得地理位置权限
				openGPS();
			}
		} else {
			zenbezaSDK.startScanDevice(scanDeviceListener);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
		switch (requestCode) {
			case 0:
				// Only a grant continues to the GPS check; a denial leaves the screen without
				// scanning.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openGPS();// 同意后，检查手机GPS 是否打开
				}
				break;
		}
	}
	
	/*
	 * 检查手机GPS 是否打开
	 */
	private void openGPS() {
		// Starts the scan only when the GPS provider is on; otherwise the location settings screen
		// is opened and the chain resumes in onActivityResult.
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {// 判断GPS是否正常启动& 如果手机的gps没有打开，跳转到手机的设置界面,去打开
			Intent callGPSSettingIntent  = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(callGPSSettingIntent, REQUEST_ENABLE_LOCATION);
		} else {
			zenbezaSDK.startScanDevice(scanDeviceListener);
		}
	}
	private static final int REQUEST_ENABLE_LOCATION = 2;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			if (resultCode == RESULT_OK) {  //用户打开了蓝牙
				mayRequestLocation();
			}else {       //用户没有打开蓝牙 finish 回退
				finish();
			}
				
			break;
         case REQUEST_ENABLE_LOCATION: //  Gps打开
           // The settings screen's result code is not relied on alone: on any other result the GPS
           // provider is checked again, and the scan starts if it is now on, otherwise the screen
           // closes.
           if (resultCode == RESULT_OK) {
        	   zenbezaSDK.startScanDevice(scanDeviceListener);
			}else {
				LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {// 如果手机的gps仍没有打开，退出
					finish();
				} else {
					zenbezaSDK.startScanDevice(scanDeviceListener);
				}
				
			}

    default:
		break;
	}
   		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The title acts as a back link: stored bind info is cleared, the BLE service is unbound,
		// the screen finishes and BlueToothUtil reconnects its default device.
		case R.id.title_text:
			Keeper.clearBindDeviceMessage(this);	
			VLBleServiceManager.getInstance().unBindService(getApplication());
			finish();
			mBlueToothUtil.connectDefault();
			break;
		case R.id.iv_device:
		// Tapping the device or already-bound image restarts the whole start-up chain, but only
		// while BlueToothUtil reports no connection.
		case R.id.iv_yibangding:
			if (!mBlueToothUtil.isConnected()) {  
				VLBleServiceManager.getInstance().unBindService(this
						.getApplication());
				initBle();
			}
			break;
		case R.id.tv_help:
			intent = new Intent(ScanDeviceActivity.this, DeviceHelpActivity.class);
			// mDeviceAddress is null when no device has been chosen yet.
			intent.putExtra("mac_address", mDeviceAddress);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void connecting() {		
	}
	
	/**
	 * Called by the SDK as a DeviceStateObserver; both connected and disConnected stop the radar
	 * and report the state in the prompt.
	 */
	@Override
	public void connected() {
		mTvPrompt.setText(R.string.device_connected);
		clearWaveAnimation();
	}

	@Override
	public void disConnected() {
		mTvPrompt.setText(R.string.device_reconnect);
		clearWaveAnimation();	
	}


	@Override
	public void blueToothClose() {
	}

}
