/*
 * Shows the user's bands and watches in a two-group expandable list and lets the user add, select,
 * rename or unbind them. Band entries come from BlueToothUtil's in-memory list. Watch entries are
 * synced from a server list fetched once from initView; the response goes to the handler, which
 * adds, saves and prunes watch entries and then rebuilds the adapter. Tapping a row records the
 * choice and reconnects Bluetooth, and unbinding calls a server endpoint before removing the entry
 * locally. MyConnectedListenner is registered in onCreate and removed in onDestroy, and it
 * rebuilds the list and logo when BlueToothUtil reports devices or a finished unbind.
 */
package com.zenbeza.social.sport.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.social.R;
import com.zenbeza.social.Zxing.CaptureActivity;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ActivityDetailsActivity;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.BaseResponseObject;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.Constant;
import com.zenbeza.social.sport.util.DbUtil;
import com.zenbeza.social.sport.util.HttpUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.util.SimpleConnectionListenner;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.CommentRemindDialog;
import com.zenbeza.social.views.dialog.LoadingDialog;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;
import com.zenbeza.social.views.dialog.ModifyDeviceNameDialog;
import com.zenbeza.social.watch.activity.BindContactActivity;
import com.zenbeza.social.watch.json.CommonJson;
import com.zenbeza.social.watch.json.DeviceListJson;
import com.zenbeza.social.watch.message.WatchManager;
import com.zenbeza.social.watch.utils.HttpDataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceListActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvTitle;
	private ExpandableListView mExListView;
	private ImageView mIvLogo;
	private ImageView mIvMenu;
	private BlueToothUtil blueToothUtil;
	private DbUtil dbUtil;
	/**
	 * Message code that the server-list response sends to the handler to start the watch sync.
	 */
	public static final int GETDEVICELIST = 0;
	private MyExpandableListAdapter mAdapter;
	/**
	 * Default device captured by refreshLogo; the logo click builds its URL from this device.
	 */
	DeviceBean mDeviceBean;
	/**
	 * When true, tapping a device finishes this screen instead of opening the main tab.
	 */
	private boolean isFromPay;
	private Dialog dialog;
	/**
	 * Loading dialog for a band unbind; it is closed by the response, or by onUnbindSuccess when
	 * the unbind goes through BlueToothUtil.
	 */
	private LoadingDialog dialog1;
	/**
	 * Shared by the scanner result and the watch unbind; if no server entry matches the swiped
	 * watch, the unbind uses whatever value was stored last.
	 */
	private String eqid;
	private String Tag = DeviceListActivity.class.getSimpleName();
	public static final int REQUEST_CODE = 100;
	/**
	 * Per-user file holding the persisted selected watch, built as user id + "_selectDeviceBean",
	 * so each account keeps its own selection.
	 */
	private String fileName;
	private com.zenbeza.social.watch.json.DeviceListJson.DeviceBean selectDeviceBean;
	/**
	 * Scratch value overwritten by several loops that compare formatted MAC addresses.
	 */
	private String bluetoothAddress = "";
	/**
	 * Set true once the persisted selected watch is found in the server list.
	 */
	private Boolean isHasDefaultDevice = false;
	/**
	 * Kept in a field so that the same instance registered in onCreate can be removed in
	 * onDestroy.
	 */
	private MyConnectedListenner mConnectedListenner = new MyConnectedListenner();
	Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);

		// initView also builds fileName and starts the server fetch, so the fetch runs once per
		// creation, not on every resume.
		initView();

		Intent intent = getIntent();
		if (intent != null) {
			isFromPay = intent.getBooleanExtra("isFromPay", false);
		}

		HttpUtil.getInstance(this.getApplication()).getNameAndDevice(this.getApplicationContext());
		dbUtil = DbUtil.getInstance(this);
		blueToothUtil = BlueToothUtil.getInstance(getApplication());
		// Registers for device-list and unbind callbacks; the listener replaces the adapter, so
		// views must already exist.
		blueToothUtil.setListenner(mConnectedListenner);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilds the list from the in-memory devices on each resume and expands the band group
		// (index 0).
		List<DeviceBean> devices = blueToothUtil.getDevices();
		Lug.i(Tag, "devices==" + gson.toJson(devices));

		if (devices != null) {
			mAdapter = new MyExpandableListAdapter(devices);
			mExListView.setAdapter(mAdapter);
			mExListView.expandGroup(0);
		}
		refreshLogo();

		User user = HwApiUtil.getUser();
		Lug.i(Tag, "user==" + gson.toJson(user) + "userid=" + (user != null ? user.getUser_id() : null));
		if (user != null) {
			// Loads the user's stored devices from the database asynchronously, and only when a
			// user is available.
			dbUtil.ayncGetAllDevice(user.getUser_id());
		}

	}

	/**
	 * Shows a logo only when the default device is a band: a null or empty logo URL gives the
	 * bundled drawable, otherwise the image is loaded with the cached options; the serial-number
	 * check runs after this and overrides it. With no default device, or a watch as default, the
	 * image is cleared.
	 */
	private void refreshLogo() {
		mDeviceBean = blueToothUtil.getDefaultDevice();
		if (mDeviceBean != null && mDeviceBean.getType() == DeviceBean.BAND) {
			String logo = mDeviceBean.getLogo();
			if (logo == null || logo.isEmpty()) {
				mIvLogo.setImageResource(R.drawable.logo);
			} else {
				ImageLoader.getInstance().displayImage(logo, mIvLogo, options);
			}

			// W006DLGD 设备使用专用 logo
			if (mDeviceBean.getSerialNumber() != null && !mDeviceBean.getSerialNumber().isEmpty() && mDeviceBean.getSerialNumber().contains("W006DLGD")) {
				mIvLogo.setImageResource(R.drawable.w006f_logo);
			}
		} else {
			mIvLogo.setImageDrawable(null);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every queued request tagged with Tag, so Volley delivers no responses to this
		// finished activity's callbacks.
		SingleRequestManager.getInstance(this).getRequestQueue().cancelAll(Tag);
		blueToothUtil.removeListenner(mConnectedListenner);
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mExListView = (ExpandableListView) findViewById(R.id.exlv_device_list);
		mIvLogo = (ImageView) findViewById(R.id.device_logo);
		mIvMenu = (ImageView) findViewById(R.id.sport_right_btn);

		mTvTitle.setOnClickListener(this);
		mTvTitle.setText(R.string.my_device);
		mIvMenu.setVisibility(View.GONE);
		mIvLogo.setOnClickListener(this);

		// Requires getUser_2() to return a user; the id keys the selected-watch file.
		fileName = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "_" + "selectDeviceBean";
		getDeviceList();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
			finish();
			break;
		case R.id.sport_right_btn:
		// The check mark shown on the bound row also routes here; the settings screen opens only
		// when the default device is a band.
		case R.id.iv_device_checked:
			if (blueToothUtil.hasDevice()) {
				DeviceBean db = blueToothUtil.getDefaultDevice();
				if (db != null && db.getType() == DeviceBean.BAND)
					startActivity(new Intent(mContext, DeviceSettingActivity.class));
			} else {
				ToastUtil.showTextToast(mContext, getString(R.string.please_bind_device));
			}
			break;
		case R.id.device_logo:
			if (mDeviceBean != null) {
				Intent intent = new Intent(mContext, ActivityDetailsActivity.class);
				// The logo URL template is filled with the default device's group id, the user id,
				// the device type and the serial number, in that order.
				String url = String.format(Constant.CLICK_LOGO_URL, mDeviceBean.getHordeID(), HwApiUtil.suid, mDeviceBean.getDeviceType(), mDeviceBean.getSerialNumber());
				Log.e("dev_a", url);
				intent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY, url);
				mContext.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the QR scanner started from the watch group's add button; resultCode is not
		// checked, only the request code and a non-null intent.
		if (data != null && requestCode == REQUEST_CODE) {
			eqid = data.getStringExtra("result");
			boolean isNum = eqid.matches("[0-9]+");
			// A watch id must be exactly 15 digits: "123456789012345" opens the contact-binding
			// screen, while "12345" or "12345678901234A" shows an error toast.
			if (eqid.length() == 15 && isNum) {
				Intent intent = new Intent(mContext, BindContactActivity.class);
				intent.putExtra("deviceImei", eqid);
				startActivity(intent);
			} else {
				ToastUtil.showTextToast(mContext, R.string.device_number_input_error);
			}
		}
	}

	private void getDeviceList() {
		String token = HttpContent.createRandomToken();
		String parmasString = HttpDataUtil.getHttpHeader();

		// An empty parameter string skips the request, so the handler never runs and the watch
		// group keeps what BlueToothUtil already holds.
		if (!parmasString.equals("")) {
			String Url = "http://web.sns.tracker.example/f32sns/" + "tracker_my?";
			Url = Url + parmasString;
			Lug.d(Tag, "Url===" + Url);
			GsonRequest gson = new GsonRequest<>(Url, DeviceListJson.class, HttpContent.creatHttpHeadMap(token), new Response.Listener<DeviceListJson>() {

				@Override
				public void onResponse(DeviceListJson response) {

					// Stores the list on both WatchManager and the application; the handler reads
					// it back from the application field.
					WatchManager.getInstance().listDeviceBean = response.list;
					application.listDeviceBean = response.list;
					handler.sendEmptyMessage(GETDEVICELIST);

				}
			}, new Response.ErrorListener() {
				// Failures are ignored, so a failed fetch leaves the list unchanged.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			// 30-second initial timeout, up to 3 retries, backoff multiplier 1.0.
			gson.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f));
			// Tagged so that onDestroy can cancel it.
			gson.setTag(Tag);

			SingleRequestManager.getInstance(mContext).addToRequestQueue(gson);
		}

	}

	/**
	 * Created during activity construction on the main thread, so messages are handled there and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETDEVICELIST:
				// Reads back the watch selection written when a row is tapped; it is null when
				// nothing was saved.
				Object obj = StorageUtil.readSerialObject(DeviceListActivity.this.mContext, fileName);

				if (null != obj)
					selectDeviceBean = (DeviceListJson.DeviceBean) obj;

				// 用服务器返回的手表列表同步本地设备列表
				if (application.listDeviceBean != null && application.listDeviceBean.size() > 0) {
					int count = application.listDeviceBean.size();
					for (int i = 0; i < count; i++) {

						bluetoothAddress = application.listDeviceBean.get(i).btmac;
						bluetoothAddress = StringUtil.formatBtMac(bluetoothAddress);

						// Each server watch becomes a local WATCH entry named by its eqid, with a
						// formatted MAC and the current time as its last bind time; it is added in
						// memory and saved to the database.
						DeviceBean db = new DeviceBean();
						db.setName(application.listDeviceBean.get(i).eqid);
						db.setDeviceType("W032");
						db.setType(DeviceBean.WATCH);
						db.setAddress(bluetoothAddress);
						db.setUid(HwApiUtil.suid);
						db.setLastTime(System.currentTimeMillis());

						blueToothUtil.addDevice(db);
						dbUtil.asyncUpdate(db);

						if (selectDeviceBean != null && selectDeviceBean.eqid.equals(application.listDeviceBean.get(i).eqid)) {
							isHasDefaultDevice = true;
						}
					}

					// The saved selection is gone from the server list; if it is still the default
					// device by address, it is deleted locally and its saved file is removed too.
					if (selectDeviceBean != null && !isHasDefaultDevice) {
						bluetoothAddress = StringUtil.formatBtMac(selectDeviceBean.btmac);
						if (blueToothUtil.getDefaultDevice() != null && bluetoothAddress.equals(blueToothUtil.getDefaultDevice().getAddress())) {
							blueToothUtil.deleteDevice(blueToothUtil.getDefaultDevice());
							StorageUtil.deleteFile(DeviceListActivity.this.mContext, fileName);
						}

					}
					// Collects local watches into a separate list, so deleting from BlueToothUtil
					// cannot disturb this iteration.
					List<DeviceBean> devices = blueToothUtil.getDevices();
					List<DeviceBean> listDevices = new ArrayList<DeviceBean>();
					for (DeviceBean deviceBean : devices) {
						if (deviceBean.getType() == DeviceBean.WATCH)
							listDevices.add(deviceBean);
					}

					for (Iterator ListIterator = listDevices.iterator(); ListIterator.hasNext();) {
						Boolean isDelete = true;

						DeviceBean deviceBean = (DeviceBean) ListIterator.next();
						// A local watch survives only if its address matches some server MAC: with
						// local watches A and B and a server list holding only A, B is deleted.
						for (int i = 0; i < count; i++) {
							if (deviceBean.getAddress().equals(StringUtil.formatBtMac(application.listDeviceBean.get(i).btmac))) {
								isDelete = false;
							}
						}
						if (deviceBean.getType() == DeviceBean.WATCH && isDelete) {
							blueToothUtil.deleteDevice(deviceBean);
						}
					}

					devices = blueToothUtil.getDevices();

					if (devices != null) {
						mAdapter = new MyExpandableListAdapter(devices);
						mExListView.setAdapter(mAdapter);
						// Expands the watch group (index 1) after the sync.
						mExListView.expandGroup(1);
					}
				} else {
					// Null or empty server list: every local watch entry is removed.
					List<DeviceBean> devices = blueToothUtil.getDevices();

					if (devices != null) {
						// Iterates a copy because the loop removes from devices itself, which
						// would break an iterator over that same list.
						for (Iterator ListIterator = new ArrayList<DeviceBean>(devices).iterator(); ListIterator.hasNext();) {
							DeviceBean deviceBean = (DeviceBean) ListIterator.next();
							if (deviceBean.getType() == DeviceBean.WATCH) {
								blueToothUtil.deleteDevice(deviceBean);
								devices.remove(deviceBean);
							}
						}
						mAdapter = new MyExpandableListAdapter(devices);
						mExListView.setAdapter(mAdapter);
						mExListView.expandGroup(1);

					}
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Always exactly two groups, band at index 0 and watch at index 1; groupName, groupIcon and
	 * deviceList must keep that order. Devices of any other type appear in neither group.
	 */
	private class MyExpandableListAdapter extends BaseExpandableListAdapter {
		private int[] groupName = new int[] { R.string.my_device_band, R.string.my_device_watch };
		private int[] groupIcon = new int[] { R.drawable.icon_band_group, R.drawable.icon_watch_group };
		private List<List<DeviceBean>> deviceList = new ArrayList<List<DeviceBean>>();
		private List<DeviceBean> devices;

		public MyExpandableListAdapter(List<DeviceBean> devices) {
			this.devices = devices;

			List<DeviceBean> lbBand = new ArrayList<DeviceBean>();
			List<DeviceBean> lbWatch = new ArrayList<DeviceBean>();
			for (DeviceBean deviceBean : devices) {
				if (deviceBean.getType() == DeviceBean.BAND) {
					lbBand.add(deviceBean);
				} else if (deviceBean.getType() == DeviceBean.WATCH) {
					lbWatch.add(deviceBean);
				}
			}
			deviceList.add(lbBand);
			deviceList.add(lbWatch);

		}

		@Override
		public int getGroupCount() {
			// The group count is fixed at two even when a group is empty, so both add buttons are
			// always shown.
			return groupName.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return deviceList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupName[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return deviceList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Inflated fresh on every call rather than reusing convertView, so each add button's
			// listener captures its own groupPosition.
			View view = LayoutInflater.from(DeviceListActivity.this).inflate(R.layout.item_device_list, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_device_list);
			TextView tv_add_device = (TextView) view.findViewById(R.id.tv_add_device);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_device_list);
			tv.setText(groupName[groupPosition]);
			iv.setImageResource(groupIcon[groupPosition]);
			tv_add_device.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (groupPosition == 0) {
						// BLE scanning needs API level 18, so older systems get an explanatory
						// dialog instead of the scan screen.
						if (Build.VERSION.SDK_INT < 18) {
							final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
							dialog.setTitle_text(getString(R.string.device_bind));
							dialog.setRemind_text(getString(R.string.ble_not_support));
							dialog.setOkListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.setCancelable(false);
							dialog.show();
						} else {
							Intent intent = new Intent(DeviceListActivity.this, ScanDeviceActivity.class);
							intent.putExtra("data", ScanDeviceActivity.DEVICE_BAND);
							startActivity(intent);
						}
					} else if (groupPosition == 1) {
						// Watches are added by scanning a code; the result comes back through
						// onActivityResult with REQUEST_CODE.
						Intent intent = new Intent(DeviceListActivity.this, CaptureActivity.class);
						intent.putExtra("msg", "watch_add_device");
						startActivityForResult(intent, REQUEST_CODE);
					}
				}
			});

			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			DeviceBean device = deviceList.get(groupPosition).get(childPosition);

			final ViewHolder holder;
			// Listeners are attached once, when a row is created; the positions they need are
			// stored as tags on every bind below, so recycled rows report their current position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_child_list, null);
				holder = new ViewHolder();
				holder.contentView = convertView.findViewById(R.id.contentView);
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_device_checked);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_device_list);
				holder.time = (TextView) convertView.findViewById(R.id.tv_device_time);
				holder.delete = (RelativeLayout) convertView.findViewById(R.id.delete_button);
				holder.delete.setOnClickListener(new OnDeleteListener());
				holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipeLayout);
				holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
				holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.delete);
				holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.delete);
				holder.swipeLayout.getSurfaceView().setOnClickListener(new MyOnClickListnener());
				holder.swipeLayout.getSurfaceView().setOnLongClickListener(new MyOnLongClickListener());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Label priority: alias name, then name, then device type if both are null or empty.
			String aliasName = device.getAliasName();
			if (aliasName == null || aliasName.isEmpty()) {
				String name = device.getName();
				if (name == null || name.isEmpty()) {
					holder.tv.setText(device.getDeviceType());
				} else {
					holder.tv.setText(device.getName());
				}
			} else {
				holder.tv.setText(aliasName);
			}

			holder.time.setText(String.format(getString(R.string.last_bind_time), Util.formatDate(device.getLastTime())));
			String boundAddress = Keeper.getBindDeviceMacAddress(mContext);
			// Only the row whose address equals the stored bound MAC shows the check mark, and
			// that mark opens settings through this activity's onClick.
			if (device.getAddress().equals(boundAddress)) {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.setOnClickListener(DeviceListActivity.this);
			} else {
				holder.imageView.setVisibility(View.GONE);
				holder.imageView.setOnClickListener(null);
			}

			// Group and child positions are stored under the swipeLayout and device_child_fragment
			// tag keys, which the row and delete listeners read back.
			holder.contentView.setTag(R.id.swipeLayout, groupPosition);
			holder.contentView.setTag(R.id.device_child_fragment, childPosition);

			holder.delete.setTag(R.id.swipeLayout, groupPosition);
			holder.delete.setTag(R.id.device_child_fragment, childPosition);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public List<List<DeviceBean>> getDeviceList() {
			return deviceList;
		}

		class ViewHolder {
			View contentView;
			ImageView imageView;
			TextView tv;
			RelativeLayout delete;
			SwipeLayout swipeLayout;
			TextView time;
		}
	}

	/**
	 * Tapping a row selects a device. For a watch found in the server list, the server entry is
	 * stored on the application and WatchManager and persisted to fileName, where the handler
	 * later reads it. If the device is not the bound one, the row is marked selected, the device
	 * is saved to preferences, the link reconnects, the list order changes and the last bind time
	 * is updated. The screen then either finishes, when opened from payment, or opens main tab
	 * page 2.
	 */
	private class MyOnClickListnener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int groupPosition = (Integer) v.getTag(R.id.swipeLayout);
			int childPosition = (Integer) v.getTag(R.id.device_child_fragment);
			List<List<DeviceBean>> deviceList = mAdapter.getDeviceList();

			DeviceBean device = deviceList.get(groupPosition).get(childPosition);

			if (application.listDeviceBean != null && application.listDeviceBean.size() > 0) {

				for (int i = 0; i < application.listDeviceBean.size(); i++) {
					bluetoothAddress = application.listDeviceBean.get(i).btmac;
					bluetoothAddress = StringUtil.formatBtMac(bluetoothAddress);

					if (device.getAddress().equals(bluetoothAddress)) {
						application.selectDeviceBean = application.listDeviceBean.get(i);
						WatchManager.getInstance().selectDeviceBean = application.listDeviceBean.get(i);
						StorageUtil.writeSerialObject(DeviceListActivity.this.mContext, application.selectDeviceBean, fileName);
						Lug.d("dev_b", "selectDeviceBean=" + application.selectDeviceBean.eqid);
					}
				}
			}
			String boundAddress = Keeper.getBindDeviceMacAddress(mContext);

			if (!device.getAddress().equals(boundAddress)) {
				v.setSelected(true);
				Util.saveDeviceToSp(mContext, device);
				// disConnect() returns the object on which connect is called, so the old link is
				// dropped before the new one starts.
				blueToothUtil.disConnect().connect(device);
				blueToothUtil.swapPosition(device);
				device.setLastTime(System.currentTimeMillis());
				dbUtil.asyncUpdate(device);
				mAdapter.notifyDataSetChanged();
			}
			Lug.e("dev_a", device.getAddress());

			if (isFromPay) {
				DeviceListActivity.this.finish();
			} else {
				Intent i = new Intent(DeviceListActivity.this, MainTabActivity.class);
				i.putExtra("page_number", 2);
				startActivity(i);
			}
		}
	}

	/**
	 * Opens a rename dialog. The positions are read at long-click time and used when OK is
	 * pressed. Returning true consumes the event, so the tap handler does not also run.
	 */
	private class MyOnLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			int groupPosition = (Integer) v.getTag(R.id.swipeLayout);
			int childPosition = (Integer) v.getTag(R.id.device_child_fragment);
			final ModifyDeviceNameDialog dialog = new ModifyDeviceNameDialog(mContext);
			dialog.setOkListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DeviceBean devie = (DeviceBean) mAdapter.getChild(groupPosition, childPosition);
					// Sets name, not alias; a row that already has an alias keeps showing the
					// alias.
					devie.setName(dialog.getEditTextString());
					mAdapter.notifyDataSetChanged();
					dbUtil.asyncUpdate(devie);
					dialog.dismiss();
				}
			});
			dialog.show();
			return true;
		}

	}

	/**
	 * Unbinds the swiped row. A band (group 0) with a non-empty address is unbound through the
	 * band endpoint after confirmation. A watch (group 1) is unbound through the tracker endpoint
	 * using the eqid whose server MAC matches the row.
	 */
	private class OnDeleteListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int groupPosition = (Integer) v.getTag(R.id.swipeLayout);
			int childPosition = (Integer) v.getTag(R.id.device_child_fragment);

			final List<List<DeviceBean>> deviceList = mAdapter.getDeviceList();
			final DeviceBean device = deviceList.get(groupPosition).get(childPosition);

			Lug.e("dev_a", device.getAddress());

			if (groupPosition == 0) {
				if (device != null) {
					String address = device.getAddress();
					if (address != null && !address.isEmpty()) {
						final CommentRemindDialog dialog = new CommentRemindDialog(DeviceListActivity.this);

						dialog.setTitle_text(getString(R.string.unbind));

						dialog.setRemind_text(getString(R.string.confirm_unbind));

						dialog.setOkListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();

								dialog1 = new LoadingDialog(mContext);
								dialog1.show();
								dialog1.setString(getResources().getString(R.string.unwrap));

								// The MAC is sent without colons, so "AA:BB:CC:DD:EE:FF" becomes
								// "AABBCCDDEEFF".
								String url = String.format(Constant.URL_UNBIND, HwApiUtil.suid, device.getAddress().replace(":", ""));
								GsonRequest<BaseResponseObject> gsonrequest = new GsonRequest<BaseResponseObject>(url, BaseResponseObject.class, null, new Response.Listener<BaseResponseObject>() {

									@Override
									public void onResponse(BaseResponseObject response) {
										Lug.e("dev_a", url + "\n" + response);
										// Codes 0, 1011 and 1012 all count as success. If the
										// device is the connected default, BlueToothUtil unbinds
										// it and the loading dialog stays up until onUnbindSuccess
										// closes it; otherwise the entry is removed from
										// BlueToothUtil and from the adapter group at once.
										if (response.error_code == 0 || response.error_code == 1011 || response.error_code == 1012) {
											if (device == blueToothUtil.getDefaultDevice() && blueToothUtil.isConnected()) {
												blueToothUtil.unBindDevice();
											} else {
												dialog1.dismiss();
												blueToothUtil.deleteDevice(device);
												deviceList.get(groupPosition).remove(device);
												mAdapter.notifyDataSetChanged();
											}
										} else {
											dialog1.dismiss();
											final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
											dialog.setTitle_text(getString(R.string.unbind));
											// Any other code shows the server's error_text inside
											// the failure message.
											dialog.setRemind_text(String.format(getString(R.string.unbind_failed2), response.error_text));
											dialog.setOkListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											});
											dialog.show();
										}

									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										dialog1.dismiss();
										final CommentRemindDialog dialog = new CommentRemindDialog(mContext);
										dialog.setTitle_text(getString(R.string.unbind));
										dialog.setRemind_text(getString(R.string.unbind_failed));
										dialog.setOkListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
										dialog.show();
									}
								});

								// Caching is off, so every unbind reaches the server.
								gsonrequest.setShouldCache(false);
								gsonrequest.setTag(Tag);
								SingleRequestManager.getInstance(mContext).addToRequestQueue(gsonrequest);

							}
						});

						dialog.show();
					}
				}

			} else if (groupPosition == 1) {
				if (application.listDeviceBean != null && application.listDeviceBean.size() > 0) {

					for (int i = 0; i < application.listDeviceBean.size(); i++) {
						bluetoothAddress = application.listDeviceBean.get(i).btmac;
						bluetoothAddress = StringUtil.formatBtMac(bluetoothAddress);

						if (device.getAddress().equals(bluetoothAddress)) {
							eqid = application.listDeviceBean.get(i).eqid;
						}
					}
				}
				final CommentRemindDialog dialog = new CommentRemindDialog(DeviceListActivity.this);

				dialog.setTitle_text(getString(R.string.unbind));

				dialog.setRemind_text(getString(R.string.confirm_unbind));
				dialog.setOkListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// An empty parameter string sends nothing and leaves the confirm dialog
						// open.
						String parmasString = HttpDataUtil.getHttpHeaderEqid(eqid);
						if (!parmasString.equals("")) {
							String Url = "http://web.sns.tracker.example/f32sns/" + "tracker_unbind?";
							Url = Url + parmasString;
							Lug.d(Tag, "Url===" + Url);
							GsonRequest<CommonJson> gson = new GsonRequest<CommonJson>(Method.GET, Url, CommonJson.class, null, new Response.Listener<CommonJson>() {

								@Override
								public void onResponse(CommonJson response) {
									// Error 0 removes the watch locally; otherwise the first
									// sub-error's message is shown.
									if (response.getError() == 0) {
										blueToothUtil.deleteDevice(device);
										deviceList.get(groupPosition).remove(device);
										mAdapter.notifyDataSetChanged();
									} else {
										ToastUtil.showTextToast(mContext, response.getSubErrors().get(0).getMessage());
									}

								}

							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									ToastUtil.showTextToast(mContext, getString(R.string.unbind_failed));
								}
							});
							gson.setTag(Tag);
							SingleRequestManager.getInstance(mContext).addToRequestQueue(gson);
							dialog.dismiss();
						}

					}

				});

				dialog.show();

			}

		}
	}

	/**
	 * Creates the loading dialog on first use and reuses it afterwards.
	 */
	private void ShowDialog() {
		if (dialog == null) {
			dialog = LoadingDialogUtil.createLoadingDialog(mContext, getResources().getString(R.string.device_switching), true);
		}
		dialog.show();
	}

	/**
	 * Callbacks from BlueToothUtil that refresh this screen after an unbind or a new device list.
	 */
	private class MyConnectedListenner extends SimpleConnectionListenner {

		@Override
		public void onUnbindSuccess() {
			// Closes the loading dialog left open when an unbind went through BlueToothUtil.
			if (dialog1 != null && dialog1.isShowing()) {
				dialog1.dismiss();
			}

			refreshLogo();
		}

		@Override
		public void onDeviceReturn(final List<DeviceBean> devices) {
			// Switches to the UI thread because it replaces the adapter and the logo; the band
			// group is expanded afterwards.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Lug.i(Tag, "devices==" + gson.toJson(devices));

					mAdapter = new MyExpandableListAdapter(devices);
					mExListView.setAdapter(mAdapter);
					mExListView.expandGroup(0);

					refreshLogo();
				}
			});

		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	/**
	 * Image options with memory and disk caching. As field initializers they are ready before
	 * refreshLogo first runs in onResume.
	 */
	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	DisplayImageOptions options = builder.build();

}
