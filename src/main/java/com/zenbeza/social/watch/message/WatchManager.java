/*
 * Turns watch events that arrive as broadcasts into user alerts. The receiver only wraps each
 * payload in a handler message, and the handler decides whether and how to alert. Fence warnings
 * get through at most once a minute. Low battery alerts once per device per 30 minutes, only at
 * 1–29% and when a remind mode other than "0" is stored. Fall-off alerts only when enabled for
 * that device and recent. When another app is on top the alert is a notification with sound,
 * otherwise a dialog activity. Admin-change and unbind events update the selected device, its
 * stored copy and the Bluetooth pairing. Stored files are named by the current user id, and
 * initData must run before events arrive.
 */
package com.zenbeza.social.watch.message;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.zenbeza.social.AppManager;
import com.zenbeza.social.R;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.watch.activity.AlarmBatteryDialogActivity;
import com.zenbeza.social.watch.activity.AlarmFallOffDialogActivity;
import com.zenbeza.social.watch.activity.AlarmFenceDialogActivity;
import com.zenbeza.social.watch.activity.RebindActivity;
import com.zenbeza.social.watch.json.DeviceListJson;
import com.zenbeza.social.watch.json.DeviceStatusJson;
import com.zenbeza.social.watch.json.FallOffJson;
import com.zenbeza.social.watch.json.FenceWarnJson;
import com.zenbeza.social.watch.json.RemindModeJson;
import com.zenbeza.social.watch.json.ReturnAdminJson;
import com.zenbeza.social.watch.json.RingModel;
import com.zenbeza.social.watch.json.UnBindJson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WatchManager {

	public static final String ACTION_WATCH_FENCE_WARN = "action.watch.device.fencewarn";
	public static final String ACTION_WATCH_STATUS = "action.watch.device.status";
	public static final String ACTION_WATCH_ADMIN = "action.watch.device.change.admin";
	public static final String ACTION_WATCH_DEVICE_UNBINDD = "action.watch.device.unbind";
	public static final String ACTION_WATCH_FALL_OFF = "action.watch.device.fall.off";

	/**
	 * Message codes the receiver posts to the handler; each one selects a case of handleMessage.
	 */
	private static final int WATCH_FENCE_WARN = 0;
	private static final int WATCH_LOW_BATTERY = 1;
	private static final int WATCH_REFRESH_ADMIN = 2;
	private static final int WATCH_DEVICE_UNBIND = 3;
	private static final int WATCH_DEVICE_FALL_OFF = 4;

	/**
	 * Application context captured when the class loads. It is used for services, storage,
	 * resources and starting activities from outside an activity, which is why every started
	 * intent adds FLAG_ACTIVITY_NEW_TASK.
	 */
	private static Context mContext = ZenbezaSocialApplication.getInstance();

	private static WatchManager mWatchManager;

	private static MyBroadcastReceiver myBroadcastReceiver;

	private String Tag = WatchManager.class.getSimpleName();

	private NotificationManager objNotificationManager;

	private Vibrator vibrator;

	private MediaPlayer mediaPlayer;

	/**
	 * Latest status per device id, replaced on every status message.
	 */
	public HashMap<String, DeviceStatusJson> mapDeviceStatus = new HashMap<String, DeviceStatusJson>();

	/**
	 * Per device id, the time in milliseconds before which a new low-battery alert is suppressed.
	 */
	public HashMap<String, Long> mapLowoBattery = new HashMap<String, Long>();
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms. It serves both as the low-battery quiet period and as the
	 * largest accepted age of a fall-off event.
	 */
	private long thirtyMinutes = 30 * 60 * 1000;
	private long oneMinute = 60 * 1000;
	/**
	 * Time of the last fence alert shown. It is one value for all devices, so a warning from any
	 * device blocks warnings from every device for a minute.
	 */
	private long fenceLasttime = 0l;
	/**
	 * Scratch value rewritten on each status message; the lasting per-device state is in
	 * mapLowoBattery.
	 */
	private long lowBatteryTime = -1l;

	/**
	 * Currently selected device, restored from storage in initSelectBean and written back when its
	 * admin flag changes.
	 */
	public DeviceListJson.DeviceBean selectDeviceBean;
	// 总的列表信息
	public ArrayList<DeviceListJson.DeviceBean> listDeviceBean;

	public static final String FALLOFFPREF = "fall_off";

	/**
	 * Reloaded from preferences for each fall-off event, so it only holds the setting of the last
	 * device seen.
	 */
	private boolean fallOffIsCheck = false;

	/**
	 * Lazily creates the single shared instance on the first call.
	 */
	public static WatchManager getInstance() {

		if (mWatchManager == null) {

			mWatchManager = new WatchManager();
		}

		return mWatchManager;
	}

	/**
	 * Must run before events are handled: the handler relies on the notification manager and
	 * vibrator set here, and stopPlay calls vibrator.cancel.
	 */
	public void initData() {

		initBroadcastReceiver();

		initSelectBean();

		objNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void initBroadcastReceiver() {

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(ACTION_WATCH_STATUS);
		intentFilter.addAction(ACTION_WATCH_FENCE_WARN);
		intentFilter.addAction(ACTION_WATCH_ADMIN);
		intentFilter.addAction(ACTION_WATCH_DEVICE_UNBINDD);
		intentFilter.addAction(ACTION_WATCH_FALL_OFF);
		myBroadcastReceiver = new MyBroadcastReceiver();
		// Other apps' broadcasts are kept out where the system can do so (API 33 on).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(myBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(myBroadcastReceiver, intentFilter);
		}
	}

	/**
	 * Restores the selected device from a serialized file named userId + "_selectDeviceBean". The
	 * admin and unbind cases write and delete that same name, so the three must stay in step. If
	 * nothing is stored the field keeps its current value.
	 */
	private void initSelectBean() {

		String fileName = ZenbezaSocialApplication.getInstance().getUser_2()
				.getUser_id()
				+ "_" + "selectDeviceBean";

		Object obj = StorageUtil.readSerialObject(mContext, fileName);

		if (obj != null) {

			selectDeviceBean = (DeviceListJson.DeviceBean) obj;
			Lug.d("WatchManager", "selectDeviceBean="
					+ selectDeviceBean.eqid);
		}

	}

	/**
	 * Only turns broadcasts into handler messages. Each action carries its payload as a
	 * Serializable extra keyed by the payload class name, and the real work runs later when the
	 * handler processes the message.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(ACTION_WATCH_STATUS)) {

				DeviceStatusJson statusJson = (DeviceStatusJson) intent
						.getSerializableExtra("DeviceStatusJson");

				Message msg = handler.obtainMessage();
				msg.what = WATCH_LOW_BATTERY;
				msg.obj = statusJson;
				handler.sendMessage(msg);

			} else if (intent.getAction().equals(ACTION_WATCH_FENCE_WARN)) {

				FenceWarnJson fenceWarnJson = (FenceWarnJson) intent
						.getSerializableExtra("FenceWarnJson");

				Message msg = handler.obtainMessage();
				msg.what = WATCH_FENCE_WARN;
				msg.obj = fenceWarnJson;
				handler.sendMessage(msg);
			} else if (intent.getAction().equals(ACTION_WATCH_ADMIN)) {

				ReturnAdminJson adminJson = (ReturnAdminJson) intent
						.getSerializableExtra("ReturnAdminJson");

				Message msg = handler.obtainMessage();
				msg.what = WATCH_REFRESH_ADMIN;
				msg.obj = adminJson;
				handler.sendMessage(msg);

			} else if (intent.getAction().equals(ACTION_WATCH_DEVICE_UNBINDD)) {

				UnBindJson unBindJson = (UnBindJson) intent
						.getSerializableExtra("UnBindJson");

				Message msg = handler.obtainMessage();
				msg.what = WATCH_DEVICE_UNBIND;
				msg.obj = unBindJson;
				handler.sendMessage(msg);

			} else if (intent.getAction().equals(ACTION_WATCH_FALL_OFF)) {

				FallOffJson fallOffJson = (FallOffJson) intent
						.getSerializableExtra("FallOffJson");

				Message msg = handler.obtainMessage();
				msg.what = WATCH_DEVICE_FALL_OFF;
				msg.obj = fallOffJson;
				handler.sendMessage(msg);

			}
		}
	}

	/**
	 * Reports whether another package's activity is on top, using the first entry of
	 * getRunningTasks(1). An empty task list counts as foreground, so callers then show a dialog
	 * instead of a notification.
	 */
	public boolean isBackground() {

		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(mContext.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 发送状态栏提示信息
	 * 
	 * @param strTitle
	 * @param strContext
	 * @param contentResId
	 * @param music
	 */
	public void sendAlarmNotification(String strTitle, String strContext,
			int contentResId, String music) {

		// The notification id is the title's string resource id, so a new alert of the same kind
		// replaces the previous one instead of stacking.
		Notification objNotification = null;

		// 设置点击默认启动的Activity
		Intent resultIntent = new Intent(Intent.ACTION_MAIN);
		// ACTION_MAIN with CATEGORY_LAUNCHER, limited to this package, opens the app's launcher
		// activity when the notification is tapped.
		resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resultIntent.setPackage(mContext.getPackageName());
		PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0,
				resultIntent, 0);

		// Vibration pattern: wait 300 ms, vibrate 1500 ms, pause 400 ms, vibrate 1500 ms.
		objNotification = new NotificationCompat.Builder(mContext)
				.setLargeIcon((Bitmap) null).setSmallIcon(R.drawable.logo)
				.setContentTitle(strTitle).setContentText(strContext)
				.setContentIntent(resultPendingIntent)
				.setVibrate(new long[] { 300, 1500, 400, 1500 }).build();

		objNotificationManager.notify(contentResId, objNotification);

		// A null music value posts a silent notification; any other value goes through
		// startPlayNoticeMedia.
		if (music != null) {

			startPlayNoticeMedia(music);
		}
	}

	// 关闭震动
	public void cancelVibrator() {

		vibrator.cancel();
	}

	// 震动
	public void sendVibrator(boolean isRepeat) {

		// Same timing as the notification pattern. Repeat index 0 loops from the start until
		// cancelVibrator is called, and -1 plays the pattern once.
		long[] pattern = { 300, 1500, 400, 1500 };
		if (isRepeat) {

			vibrator.vibrate(pattern, 0); // 循环震动
		} else {

			vibrator.vibrate(pattern, -1); // 震动
		}

	}

	// 设置音频播放进程
	public void startPlayNoticeMedia(String music) {

		// Releases any earlier player and stops vibration first, so only one alert sound plays at
		// a time.
		stopPlay();
		try {
			// "music1" and "music2" select bundled raw sounds; any other string is taken as a URI
			// and prepared synchronously. Errors, such as an unreadable URI, are only printed and
			// leave no sound playing.
			if (music.equals("music1")) {

				Lug.d("xwj", "-----play-- R.raw.sound_1");
				mediaPlayer = MediaPlayer.create(mContext, R.raw.sound_1);
				mediaPlayer.setLooping(false);
				mediaPlayer.start();

			} else if (music.equals("music2")) {

				mediaPlayer = MediaPlayer.create(mContext, R.raw.sound_2);
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
			} else {

				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				mediaPlayer.setDataSource(mContext, Uri.parse(music));// parse解析
				mediaPlayer.setLooping(false);
				mediaPlayer.prepare(); // 准备播放
				mediaPlayer.start(); // 开始播放
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 关闭音频播放进程
	public void stopPlay() {

		// Both branches release the player and drop the reference, so the next call starts from
		// null; stop is called only while the player is playing.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			} else {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		// Vibration is cancelled here as well, so stopping the sound also ends a repeating
		// vibration.
		cancelVibrator();
	}

	/**
	 * Makes every alert decision. Built with the no-argument constructor, it processes messages on
	 * the looper of the thread that creates the WatchManager.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			long t = 0;
			Date date = new Date();
			String strTitle;
			String strContext;
			int id;
			switch (msg.what) {

			case WATCH_FENCE_WARN:
				FenceWarnJson model = (FenceWarnJson) msg.obj;
				t = Long.valueOf(model.getT()) * 1000;

				// Throttle example: with fenceLasttime at 100,000 ms, a warning at 140,000 is
				// dropped (40,000 < 60,000). One at 160,000 passes and becomes the new reference.
				if ((System.currentTimeMillis() - fenceLasttime) >= oneMinute) {

					fenceLasttime = System.currentTimeMillis();
				} else {

					return;
				}

				// In the background the user gets a notification with sound; in the foreground a
				// dialog activity receives the warning model instead.
				if (isBackground()) {

					strTitle = mContext.getResources().getString(
							R.string.watch_fence_warning_title);

					id = R.string.watch_fence_warning_title;

					// Any warn type other than "in" is reported with the out-of-fence text.
					if (model.getWarnType().equals("in")) {

						strContext = String
								.format(mContext
										.getResources()
										.getString(
												R.string.watch_fence_warning_inner_content),
										getDeviceNameByEqId(model.getEqid()),
										DateTimeUtil.convertStrByDate(date,
												"yyyy-MM-dd HH:mm"));
					} else {

						strContext = String
								.format(mContext
										.getResources()
										.getString(
												R.string.watch_fence_warning_out_content),
										getDeviceNameByEqId(model.getEqid()),
										DateTimeUtil.convertStrByDate(date,
												"yyyy-MM-dd HH:mm"));
					}

					// A RingModel stored under userId + "_" + device id overrides the default
					// "music1" sound. The battery and fall-off cases repeat the same lookup.
					String fileName = ZenbezaSocialApplication.getInstance()
							.getUser_2().getUser_id()
							+ "_" + model.getEqid();

					Object obje = StorageUtil.readSerialObject(mContext, fileName);

					if (obje != null) {

						RingModel ringModel = (RingModel) obje;
						sendAlarmNotification(strTitle, strContext, id,
								ringModel.getRingUrl());
					} else {

						sendAlarmNotification(strTitle, strContext, id, "music1");
					}

				} else {

					Intent intent = new Intent(mContext,
							AlarmFenceDialogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle b = new Bundle();
					b.putSerializable("model", model);
					intent.putExtras(b);
					mContext.startActivity(intent);
				}

				break;
			case WATCH_LOW_BATTERY:

				// The status is cached and persisted before any reminder check, so it is kept even
				// when no alert follows.
				DeviceStatusJson modelStatus = (DeviceStatusJson) msg.obj;
				// 存储状态
				mapDeviceStatus.put(modelStatus.getEqId(), modelStatus);

				String strFileNameIntime = ZenbezaSocialApplication.getInstance()
						.getUser_2().getUser_id()
						+ "_"
						+ modelStatus.getEqId() + "_" + "DeviceStatusJson";

				String remindMode = ZenbezaSocialApplication.getInstance()
						.getUser_2().getUser_id()
						+ "_"
						+ modelStatus.getEqId() + "_" + "RemindModeJson";
				Object objRemindModel = StorageUtil.readSerialObject(mContext,
						remindMode);

				StorageUtil.writeSerialObject(mContext, modelStatus,
						strFileNameIntime);

				// 没有提醒模式或模式为"0"时不提醒
				if (objRemindModel == null) {

					return;
				}

				RemindModeJson remindModeJson = (RemindModeJson) objRemindModel;

				if (remindModeJson.getRemind().equals("0")) {

					return;
				}

				// 低电
				if ((modelStatus.getEqp() == null)
						|| (modelStatus.getEqp().length() <= 0)) {

					return;
				}

				// Only a battery level from 1 to 29 alerts: "15" passes, while "0" and "30"
				// return.
				if (Integer.parseInt(modelStatus.getEqp()) <= 0
						|| Integer.parseInt(modelStatus.getEqp()) >= 30) {

					return;
				}

				// Per-device quiet period: an alert at time T stores T + 1,800,000, and later
				// messages for that device are dropped until the clock passes it. Other devices
				// are unaffected.
				if (mapLowoBattery.containsKey(modelStatus.getEqId())) {
					lowBatteryTime = mapLowoBattery.get(modelStatus.getEqId());
					// 30分钟内不重复提醒
					if (System.currentTimeMillis() <= lowBatteryTime) {

						return;
					}
				}

				lowBatteryTime = System.currentTimeMillis() + thirtyMinutes;

				// 30分钟内不重复提醒
				mapLowoBattery.put(modelStatus.getEqId(), lowBatteryTime);

				if (isBackground()) {

					strTitle = mContext.getResources().getString(
							R.string.watch_low_battery_alarm_title);

					id = R.string.watch_low_battery_alarm_title;

					// The text shows the device id rather than its name, the fixed 30% threshold,
					// and the reported level with a percent sign.
					strContext = String
							.format(mContext.getResources().getString(
									R.string.watch_low_battery_alarm_content),
									modelStatus.getEqId(),
									String.valueOf("30%"),
									String.valueOf(modelStatus.getEqp() + "%"));

					String fileName = ZenbezaSocialApplication.getInstance()
							.getUser_2().getUser_id()
							+ "_" + modelStatus.getEqId();
					Object obje = StorageUtil.readSerialObject(mContext, fileName);

					if (obje != null) {

						RingModel ringModel = (RingModel) obje;
						sendAlarmNotification(strTitle, strContext, id,
								ringModel.getRingUrl());
					} else {

						sendAlarmNotification(strTitle, strContext, id, "music1");
					}

				} else {

					Intent intent = new Intent(mContext,
							AlarmBatteryDialogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle b = new Bundle();
					b.putSerializable("model", modelStatus);
					intent.putExtras(b);
					mContext.startActivity(intent);
				}

				break;

			case WATCH_REFRESH_ADMIN:

				ReturnAdminJson adminJson = (ReturnAdminJson) msg.obj;

				if (adminJson == null) {

					return;
				}

				// With a selected device, only a message for that device is applied, and the
				// change is persisted under the selected-device file. Without one, every matching
				// entry of listDeviceBean is updated in memory only, with a toast for each.
				if (selectDeviceBean != null) {

					if (selectDeviceBean.eqid.equals(adminJson.getEqId())) {

						String fileName = ZenbezaSocialApplication.getInstance()
								.getUser_2().getUser_id()
								+ "_" + "selectDeviceBean";

						selectDeviceBean.admin = adminJson.getIsAdmin();
						StorageUtil
								.writeSerialObject(mContext, selectDeviceBean, fileName);
						// 管理权限更改提示
						ToastUtil.showTextToast(
								mContext,
								String.format(
										mContext.getResources().getString(
												R.string.watch_admin_change),
										getDeviceNameByEqId(adminJson.getEqId())));
					} else {

						return;
					}

				} else if ((listDeviceBean != null) && (listDeviceBean.size() > 0)) {

					for (int i = 0; i < listDeviceBean.size(); i++) {

						if (adminJson.getEqId().equals(
								listDeviceBean.get(i).eqid)) {

							listDeviceBean.get(i).admin = adminJson
									.getIsAdmin();
							ToastUtil.showTextToast(
									mContext,
									String.format(
											mContext.getResources().getString(
													R.string.watch_admin_change),
											getDeviceNameByEqId(adminJson.getEqId())));
						}
					}
				} else {

					return;
				}

				break;
			case WATCH_DEVICE_UNBIND:

				Lug.d(Tag, "接收到解绑信息");

				BlueToothUtil blueToothUtil = BlueToothUtil
						.getInstance(ZenbezaSocialApplication.getInstance());
				UnBindJson unBindJson = (UnBindJson) msg.obj;

				if (unBindJson == null) {

					return;
				}

				if (selectDeviceBean == null) {

					return;
				}

				// Unbinding the selected device clears its stored selection first. The Bluetooth
				// pairing is removed, and the app restarted at RebindActivity, only when the
				// default Bluetooth device's address equals the stored MAC after
				// StringUtil.formatBtMac. A message for any other device only shows a toast with
				// its id.
				if (unBindJson.getEqId().equals(selectDeviceBean.eqid)) {

					Lug.d(Tag, ("删除绑定信息"));
					// 删除缓存中记录的绑定设备
					String fileName = ZenbezaSocialApplication.getInstance()
							.getUser_2().getUser_id()
							+ "_" + "selectDeviceBean";
					StorageUtil.deleteFile(mContext, fileName);
					// 删除底层保存的绑定数据

					if (blueToothUtil.getDefaultDevice() == null) {

						return;
					}

					if (StringUtil
							.formatBtMac(selectDeviceBean.btmac)
							.equals(blueToothUtil.getDefaultDevice().getAddress())) {

						blueToothUtil
								.deleteDevice(blueToothUtil.getDefaultDevice());
						// 解绑成功，关闭所有Activity，跳转到绑定界面
						AppManager.getAppManager().finishAllActivity();
						Intent intent = new Intent(mContext, RebindActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} else {

						return;
					}

				} else {

					ToastUtil.showTextToast(
							mContext,
							String.format(
									mContext.getResources().getString(
											R.string.watch_device_remove),
									unBindJson.getEqId()));
				}

				break;

			case WATCH_DEVICE_FALL_OFF:

				FallOffJson falloffjson = (FallOffJson) msg.obj;

				if (falloffjson == null) {
					return;
				}
				// Fall-off alerts are opt-in per device: this preference file stores a boolean
				// under each device id, defaulting to false.
				SharedPreferences prefs = mContext.getSharedPreferences(FALLOFFPREF,
						mContext.MODE_PRIVATE);
				fallOffIsCheck = prefs.getBoolean(falloffjson.getEqId(), false);

				// 时间
				long fallOfftime = falloffjson.getT() * 1000L;

				// 未勾选该设备的脱落提醒时不再提醒
				if (fallOffIsCheck) {
					// 比较当前时间与手表时间是否相差30分钟以内
					long t1 = (System.currentTimeMillis() - fallOfftime);
					Lug.d("xwj","当前时间=="+System.currentTimeMillis()+"手表时间=="+fallOfftime+"时间差=="+t1);
					// Events older than 30 minutes are dropped. A watch time 40 minutes ago gives
					// t1 = 2,400,000 > 1,800,000 and returns, while one 10 minutes ago gives
					// 600,000 and alerts. A watch clock ahead of the phone gives a negative t1,
					// which passes.
					if (t1 > thirtyMinutes) {

						return;
					}
				} else {

					return;
				}

				if (isBackground()) {
					// 跳转到通知栏区域
					strTitle = mContext.getResources().getString(
							R.string.watch_fall_off_title);
					id = R.string.watch_fall_off_title;
					strContext = String.format(mContext.getResources()
							.getString(R.string.watch_fall_off_content),
							getDeviceNameByEqId(falloffjson.getEqId()));
					// 替换声音
					String fileName = ZenbezaSocialApplication.getInstance()
							.getUser_2().getUser_id()
							+ "_" + falloffjson.getEqId();
					Object obj = StorageUtil.readSerialObject(mContext, fileName);
					if (obj != null) {
						RingModel ringModel = (RingModel) obj;
						sendAlarmNotification(strTitle, strContext, id,
								ringModel.getRingUrl());
					} else {

						sendAlarmNotification(strTitle, strContext, id, "music1");
					}

				} else {
					// 跳转到弹框区域
					Intent intent = new Intent(mContext,
							AlarmFallOffDialogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle b = new Bundle();
					b.putSerializable("model", falloffjson);
					intent.putExtras(b);
					mContext.startActivity(intent);
				}

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns the title of the first listed device with this id. When the list is null or empty or
	 * has no match it returns an empty string, so alert texts then show a blank name.
	 */
	public String getDeviceNameByEqId(String strEqId) {

		String name = "";

		if ((listDeviceBean != null) && (listDeviceBean.size() > 0)) {

			for (DeviceListJson.DeviceBean bean : listDeviceBean) {

				if (bean.eqid.equals(strEqId)) {
					return bean.title;
				}
			}
		}

		return name;
	}

}
