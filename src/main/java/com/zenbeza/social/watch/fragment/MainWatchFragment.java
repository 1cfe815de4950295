/*
 * Shows the current watch's card, battery and online state, and opens the watch pages with its
 * eqid. On each resume it restores or saves the current watch and draws it from cached status,
 * then fetches the bound-device list and the weather query, and each reply redraws when it
 * arrives. The current watch lives in application.selectDeviceBean with a copy in WatchManager and
 * is saved per user to a file; statuses live in application.mapDeviceStatus. A receiver,
 * registered from onCreate to onDestroy, stores pushed status and single-location broadcasts; the
 * online label prefers the last query result until a newer push clears it.
 */
package com.zenbeza.social.watch.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.watch.activity.DeviceSettingDetailActivity;
import com.zenbeza.social.watch.activity.FencesListActivity;
import com.zenbeza.social.watch.activity.HealthStepActivity;
import com.zenbeza.social.watch.activity.HeartActivity;
import com.zenbeza.social.watch.activity.InTheSideActivity;
import com.zenbeza.social.watch.activity.MyDeviceSetting;
import com.zenbeza.social.watch.activity.SettingMoreActivity;
import com.zenbeza.social.watch.amap.WatchAampLocationActivity;
import com.zenbeza.social.watch.amap.WatchAmapHistoryTrackActivity;
import com.zenbeza.social.watch.http.ServerUrl;
import com.zenbeza.social.watch.json.DeviceListJson;
import com.zenbeza.social.watch.json.DeviceStatusJson;
import com.zenbeza.social.watch.json.LocJson;
import com.zenbeza.social.watch.json.LocationJson;
import com.zenbeza.social.watch.json.ReturnWeatherJson;
import com.zenbeza.social.watch.message.WatchManager;
import com.zenbeza.social.watch.utils.HttpDataUtil;
import com.zenbeza.social.watch.views.ItemDeviceView;

import java.util.List;

/**
 * 手表首页：默认设备为手表时显示在设备页。显示手表卡片、电量和在线状态，是定位、轨迹、围栏、计步、心率、
 * 在身边、设置等手表页面的入口。手表推送的状态和位置在这里存下，供这些页面读取。
 */
public class MainWatchFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = MainWatchFragment.class.getSimpleName();
	/**
	 * The receiver saves the first location of a broadcast with this action.
	 */
	public static final String ACTION_WATCH_SINGLE_IND = "action.watch.device.single.ind";

	private Context mContext;
	private ZenbezaSocialApplication application;
	private View contentView;
	private ItemDeviceView watch_main_device_card;
	private TextView watch_main_tv_name;
	private TextView watch_main_tv_eqid;
	private TextView watch_main_tv_battery;
	private TextView watch_main_tv_online;
	private WatchReceiver watchReceiver;
	/**
	 * Last query result for the current watch; its login flag decides the online label until a
	 * pushed status clears it.
	 */
	private ReturnWeatherJson returnWeatherJson;
	private Intent intent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		application = ZenbezaSocialApplication.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 手表推送的状态和单次定位：注册在应用上下文上，onDestroy时注销
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WatchManager.ACTION_WATCH_STATUS);
		intentFilter.addAction(ACTION_WATCH_SINGLE_IND);
		watchReceiver = new WatchReceiver();
		// API 33起不接收其他应用的广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Registered on the application context, so it keeps receiving while the view is gone;
			// onDestroy unregisters it from that same context.
			application.registerReceiver(watchReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			application.registerReceiver(watchReceiver, intentFilter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.watch_main_fragment, container, false);
		watch_main_device_card = (ItemDeviceView) contentView.findViewById(R.id.watch_main_device_card);
		watch_main_tv_name = (TextView) contentView.findViewById(R.id.watch_main_tv_name);
		watch_main_tv_eqid = (TextView) contentView.findViewById(R.id.watch_main_tv_eqid);
		watch_main_tv_battery = (TextView) contentView.findViewById(R.id.watch_main_tv_battery);
		watch_main_tv_online = (TextView) contentView.findViewById(R.id.watch_main_tv_online);
		watch_main_device_card.setIvDeviceHeadPicOnClickListener(this);
		// Each of these rows opens a page through onClick; the card's head picture is wired
		// separately above.
		int[] buttons = { R.id.watch_main_location, R.id.watch_main_track, R.id.watch_main_stay,
				R.id.watch_main_fence, R.id.watch_main_steps, R.id.watch_main_heart,
				R.id.watch_main_in_the_side, R.id.watch_main_setting, R.id.watch_main_more };
		for (int id : buttons) {
			contentView.findViewById(id).setOnClickListener(this);
		}
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reading the saved watch first lets the first draw show it before the list request
		// returns.
		readSelectDeviceBean();
		showDevice();
		getDeviceList();
	}

	@Override
	public void onDestroy() {
		// Unregistered before super so the receiver never outlives the fragment.
		application.unregisterReceiver(watchReceiver);
		super.onDestroy();
	}

	private String getUid() {
		return application.getUser_2().getUser_id();
	}

	/**
	 * 应用中没有当前手表时读取上次保存的当前手表；有时保存下来，供读取保存文件的手表页面使用
	 */
	private void readSelectDeviceBean() {
		// The saved file is kept per user id.
		String fileName = getUid() + "_selectDeviceBean";
		if (application.selectDeviceBean == null) {
			Object obj = StorageUtil.readSerialObject(mContext, fileName);
			if (obj != null) {
				application.selectDeviceBean = (DeviceListJson.DeviceBean) obj;
			}
		} else {
			StorageUtil.writeSerialObject(mContext, application.selectDeviceBean, fileName);
		}
		WatchManager.getInstance().selectDeviceBean = application.selectDeviceBean;
	}

	/**
	 * 查询已绑定手表列表，选出与默认蓝牙设备对应的手表作为当前手表
	 */
	private void getDeviceList() {
		String parmasString = HttpDataUtil.getHttpHeader();
		// When no parameters come back, no request is made.
		if (parmasString.equals("")) {
			return;
		}
		String Url = ServerUrl.BindDeviceList + "?" + parmasString;
		Lug.d(TAG, "tracker_my Url===" + Url);
		GsonRequest<DeviceListJson> gsonRequest = new GsonRequest<DeviceListJson>(Request.Method.GET, Url,
				DeviceListJson.class, HttpContent.creatHttpHeadMap(HttpContent.createRandomToken()),
				new Response.Listener<DeviceListJson>() {
					@Override
					public void onResponse(DeviceListJson response) {
						// An error code or a missing list leaves the current watch as it was.
						if (response.getError() == 0 && response.list != null) {
							WatchManager.getInstance().listDeviceBean = response.list;
							application.listDeviceBean = response.list;
							selectDefaultDevice(response.list);
							// The reply can arrive after the fragment is detached, when its views
							// must not be touched.
							if (isAdded()) {
								showDevice();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Lug.d(TAG, "tracker_my failed: " + volleyError);
					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
	}

	/**
	 * The first match wins. With a default Bluetooth device, a watch matches by its formatted
	 * btmac against the address or by eqid against the device name; without one, the current watch
	 * is matched by eqid to refresh its data. With no match the selection is unchanged.
	 */
	private void selectDefaultDevice(List<DeviceListJson.DeviceBean> list) {
		DeviceBean defaultDevice = BlueToothUtil.getInstance(application).getDefaultDevice();
		for (DeviceListJson.DeviceBean bean : list) {
			boolean isDefault = defaultDevice != null
					&& (StringUtil.formatBtMac(bean.btmac).equals(defaultDevice.getAddress())
							|| bean.eqid.equals(defaultDevice.getName()));
			boolean isCurrent = defaultDevice == null && application.selectDeviceBean != null
					&& bean.eqid.equals(application.selectDeviceBean.eqid);
			if (isDefault || isCurrent) {
				application.selectDeviceBean = bean;
				WatchManager.getInstance().selectDeviceBean = bean;
				StorageUtil.writeSerialObject(mContext, bean, getUid() + "_selectDeviceBean");
				return;
			}
		}
	}

	/**
	 * 显示当前手表的卡片、电量和在线状态
	 */
	private void showDevice() {
		DeviceListJson.DeviceBean bean = application.selectDeviceBean;
		// The other fields keep whatever text they had.
		if (bean == null) {
			watch_main_tv_name.setText(R.string.watch_main_no_device);
			return;
		}
		watch_main_tv_name.setText(bean.title);
		watch_main_tv_eqid.setText(bean.eqid);
		int headRes = BitmapUtil.getDeviceContactIcon(bean.pic);
		// A value other than -1 is used as a bundled drawable; otherwise pic is loaded through
		// ImageLoader.
		if (headRes != -1) {
			((ImageView) watch_main_device_card.findViewById(R.id.iv_device_head_pic)).setImageResource(headRes);
		} else {
			watch_main_device_card.setIvDeviceHeadPic(bean.pic, ImageLoader.getInstance(),
					BitmapUtil.getHeadPortraitOPtion());
		}
		// Status is looked up in the application map, then WatchManager's map, then the saved
		// file; a found status is copied into the application map so the next lookup hits first.
		DeviceStatusJson status = application.mapDeviceStatus.get(bean.eqid);
		if (status == null) {
			status = WatchManager.getInstance().mapDeviceStatus.get(bean.eqid);
		}
		if (status == null) {
			Object obj = StorageUtil.readSerialObject(mContext,
					getUid() + "_" + bean.eqid + "_DeviceStatusJson");
			if (obj != null) {
				status = (DeviceStatusJson) obj;
			}
		}
		if (status != null) {
			application.mapDeviceStatus.put(bean.eqid, status);
		}
		showStatus(status);
		// Every draw of the watch starts a fresh online query.
		queryWeather(bean.eqid);
	}

	private void showStatus(DeviceStatusJson status) {
		if (status != null && status.getEqp() != null) {
			// E.g. eqp "80" is formatted into the battery string as "80%".
			watch_main_tv_battery.setText(String.format(getString(R.string.watch_main_battery), status.getEqp() + "%"));
		}
		boolean online;
		// The query's login value "1" means online; without a query result, a pushed ol of "on"
		// decides, and no status means offline.
		if (returnWeatherJson != null && returnWeatherJson.getLogin() != null) {
			online = returnWeatherJson.getLogin().equals("1");
		} else {
			online = status != null && "on".equals(status.getOl());
		}
		watch_main_tv_online.setText(online ? R.string.watch_main_online : R.string.watch_main_offline);
	}

	/**
	 * 查询手表在线状态(及天气)，保存为<uid>_<eqid>_ReturnWeatherJson供设置页判断手表是否在线
	 */
	private void queryWeather(final String eqid) {
		String parmasString = HttpDataUtil.getHttpHeaderEqid(eqid);
		if (parmasString.equals("")) {
			return;
		}
		String Url = ServerUrl.QueryWeather + "?" + parmasString;
		GsonRequest<ReturnWeatherJson> gsonRequest = new GsonRequest<ReturnWeatherJson>(Request.Method.GET, Url,
				ReturnWeatherJson.class, null, new Response.Listener<ReturnWeatherJson>() {
					@Override
					public void onResponse(ReturnWeatherJson result) {
						if (result.getError() == 0) {
							// Saved before the check below, so a reply for a watch that is no
							// longer current is still stored for its settings page.
							StorageUtil.writeSerialObject(mContext, result,
									getUid() + "_" + eqid + "_ReturnWeatherJson");
							// The display ignores a reply when the current watch changed while the
							// request was out.
							if (application.selectDeviceBean == null
									|| !eqid.equals(application.selectDeviceBean.eqid)) {
								return;
							}
							returnWeatherJson = result;
							if (isAdded()) {
								showStatus(application.mapDeviceStatus.get(eqid));
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Lug.d(TAG, "query_weather failed: " + volleyError);
					}
				});
		SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonRequest);
	}

	private class WatchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (WatchManager.ACTION_WATCH_STATUS.equals(intent.getAction())) {
				DeviceStatusJson status = (DeviceStatusJson) intent.getSerializableExtra("DeviceStatusJson");
				// Statuses without an eqId cannot be keyed and are dropped.
				if (status == null || status.getEqId() == null) {
					return;
				}
				application.mapDeviceStatus.put(status.getEqId(), status);
				// Statuses of other watches are only stored in the map.
				if (application.selectDeviceBean != null && status.getEqId().equals(application.selectDeviceBean.eqid)) {
					// 推送的状态比查询到的登录状态新
					returnWeatherJson = null;
					if (isAdded()) {
						showStatus(status);
					}
				}
			} else if (ACTION_WATCH_SINGLE_IND.equals(intent.getAction())) {
				LocationJson locationJson = (LocationJson) intent.getSerializableExtra("LocationJson");
				if (locationJson == null || locationJson.getLoc() == null || locationJson.getLoc().isEmpty()) {
					return;
				}
				String eqid = locationJson.getEqId();
				// A location without its own eqId is filed under the current watch.
				if (eqid == null && application.selectDeviceBean != null) {
					eqid = application.selectDeviceBean.eqid;
				}
				LocJson loc = locationJson.getLoc().get(0);
				// Only the first location is saved, and only when both its la and lo are present.
				if (eqid != null && loc != null && loc.getLa() != null && loc.getLo() != null) {
					StorageUtil.writeSerialObject(mContext, loc, getUid() + "_" + eqid + "_deviceLalng");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		DeviceListJson.DeviceBean bean = application.selectDeviceBean;
		// With no current watch, only the more page can open.
		if (bean == null && v.getId() != R.id.watch_main_more) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_device_head_pic:
			intent = new Intent(mContext, DeviceSettingDetailActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("eqid", bean.eqid);
			break;
		case R.id.watch_main_location:
			intent = new Intent(mContext, WatchAampLocationActivity.class);
			intent.putExtra("eqid", bean.eqid);
			break;
		case R.id.watch_main_track:
			intent = new Intent(mContext, WatchAmapHistoryTrackActivity.class);
			intent.putExtra("eqid", bean.eqid);
			intent.putExtra("information", "track");
			break;
		case R.id.watch_main_stay:
			intent = new Intent(mContext, WatchAmapHistoryTrackActivity.class);
			intent.putExtra("eqid", bean.eqid);
			intent.putExtra("information", "stay");
			break;
		case R.id.watch_main_fence:
			intent = new Intent(mContext, FencesListActivity.class);
			break;
		case R.id.watch_main_steps:
			intent = new Intent(mContext, HealthStepActivity.class);
			intent.putExtra("selectDeviceBean", bean);
			break;
		case R.id.watch_main_heart:
			intent = new Intent(mContext, HeartActivity.class);
			break;
		case R.id.watch_main_in_the_side:
			intent = new Intent(mContext, InTheSideActivity.class);
			break;
		case R.id.watch_main_setting:
			intent = new Intent(mContext, MyDeviceSetting.class);
			break;
		case R.id.watch_main_more:
			intent = new Intent(mContext, SettingMoreActivity.class);
			break;
		default:
			// Unknown ids start nothing; every other case has set intent.
			return;
		}
		startActivity(intent);
	}
}
