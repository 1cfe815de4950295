package com.zenbeza.social.sport.util;

import android.app.Application;

import com.zenbeza.bracelet.bean.BleAlarmRemindParam;
import com.zenbeza.bracelet.bean.BleDeviceData;
import com.zenbeza.bracelet.bean.BleLongSittingRemindParam;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.BleProgressCallback;
import com.zenbeza.bracelet.bletask.EmptyBleCallBackImpl;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.sdk.DeviceStateObserver;
import com.zenbeza.sdk.StepObserver;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.util.Lug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 手环管理: the user's devices (bands and watches, the default one first) over DbUtil, and the band
 * behind the default device over the SDK. Keeper (the SDK's record of the bound band) always holds
 * the default device. One ConnectListener (setListenner) gets the events, on the UI thread.
 */
public class BlueToothUtil implements DbUtil.Callback, DeviceStateObserver, StepObserver {

	public interface ConnectListener {
		void connecting();

		void blueToothClose();

		void onConnected();

		void onDisconnected();

		void onServiceDiscoverd();

		void onSyncSportStart();

		void onSyncSportProgress(int progress);

		void onSyncSportFinish(BleDeviceData deviceData);

		void onSyncSportFailed();

		void onSyncSleepStart();

		void onSyncSleepProgress(int progress);

		void onSyncSleepFinish(BleDeviceData deviceData);

		void onSyncSleepFailed();

		void onSyncHeartRateStart();

		void onSyncHeartRateProgress(int progress);

		void onSyncHeartRateFinish(BleDeviceData deviceData);

		void onSyncHeartRateFailed();

		void onSyncBloodOxygenStart();

		void onSyncBloodOxygenProgress(int progress);

		void onSyncBloodOxygenFinish(BleDeviceData deviceData);

		void onSyncBloodOxygenFailed();

		void onSyncThermometerStart();

		void onSyncThermometerProgress(int progress);

		void onSyncThermometerFinish(BleDeviceData deviceData);

		void onSyncThermometerFailed();

		void onReceivedSportStep(int step);

		void onPowerChange(int type);

		void onQueryPower(int powerValue);

		void onChangeColor();

		void onUpdateFirmwareStart();

		void onUpdateFirmwareProgress(int progress);

		void onUpdateFirmwareFinish();

		void onUpdateFirmwareFail();

		void onReadSerialNumberFinish(String serial_number);

		void onReadSerialNumberFail();

		void onDeviceReturn(List<DeviceBean> returnList);

		void onUnbindSuccess();

		void onClearCacheSuccess();

		void onClearCacheFail();

		void onClearCacheStart();
	}

	private static final String TAG = "BlueToothUtil";
	private static BlueToothUtil mInstance;

	private final Application mApplication;
	private final DbUtil mDbUtil;
	private final ZenbezaSDK mSDK = ZenbezaSDK.getInstance();
	/** 设备列表, 默认设备在第一位. */
	private final List<DeviceBean> mDevices = new ArrayList<DeviceBean>();
	private ConnectListener mListener;

	private BlueToothUtil(Application application) {
		mApplication = application;
		mDbUtil = DbUtil.getInstance(application);
		mDbUtil.addCallback(this);
		mSDK.registerDeviceStateObserver(this);
		mSDK.registerStepObserver(this);
	}

	/** The first call (ZenbezaSocialApplication.onCreate) needs the Application; later calls may pass null. */
	public static synchronized BlueToothUtil getInstance(Application application) {
		if (mInstance == null || application != null && mInstance.mApplication != application) {
			mInstance = new BlueToothUtil(application);
		}
		return mInstance;
	}

	/** The one listener; null clears it. */
	public void setListenner(ConnectListener listener) {
		mListener = listener;
	}

	/** Clears the listener only while it is still this one, not one a later screen has set. */
	public void removeListenner(ConnectListener listener) {
		if (mListener == listener) {
			mListener = null;
		}
	}

	// ---- 设备列表 ----

	/**
	 * The logged-in user (HwApiUtil.suid). Read by name: HwApiUtil needs the Application class, which
	 * in turn needs this one.
	 */
	private static String currentUid() {
		try {
			return (String) Class.forName("com.zenbeza.social.sport.util.HwApiUtil").getField("suid").get(null);
		} catch (Throwable e) {
			Lug.e(TAG, "no user: " + e);
			return null;
		}
	}

	/** Loads the user's devices from the database; onDeviceReturn follows, then the default one connects. */
	public void getAllDevice() {
		mDbUtil.ayncGetAllDevice(currentUid());
	}

	@Override
	public void onDevicesReturn(List<DeviceBean> devices) {
		synchronized (mDevices) {
			mDevices.clear();
			mDevices.addAll(devices);
			for (DeviceBean device : mDevices) {
				device.setIsDefault(false);
			}
		}
		DeviceBean device = getDefaultDevice();
		if (device != null) {
			makeDefault(device);
			if (!isConnected()) {
				connect(device);
			}
		}
		if (mListener != null) {
			mListener.onDeviceReturn(getDevices());
		}
	}

	public List<DeviceBean> getDevices() {
		synchronized (mDevices) {
			return new ArrayList<DeviceBean>(mDevices);
		}
	}

	public DeviceBean getDefaultDevice() {
		synchronized (mDevices) {
			return mDevices.isEmpty() ? null : mDevices.get(0);
		}
	}

	public boolean hasDevice() {
		return getDefaultDevice() != null;
	}

	private static String plain(String mac) {
		return mac == null ? "" : mac.replace(":", "").toUpperCase();
	}

	private int indexOf(String mac) {
		synchronized (mDevices) {
			for (int i = 0; i < mDevices.size(); i++) {
				if (plain(mDevices.get(i).getAddress()).equals(plain(mac))) {
					return i;
				}
			}
			return -1;
		}
	}

	/** Whether the list holds this address, written with or without colons. */
	public boolean containDevice(String mac) {
		return indexOf(mac) >= 0;
	}

	/** The device at position 0 becomes the only default, in the database and in Keeper. */
	private void makeDefault(DeviceBean device) {
		synchronized (mDevices) {
			for (DeviceBean d : mDevices) {
				d.setIsDefault(d == device);
			}
		}
		mDbUtil.setDefault(device);
		Util.saveDeviceToSp(mApplication, device);
	}

	/**
	 * Saves the device. A device marked default (or the first one) becomes the default at position
	 * 0; a device already in the list is replaced where it is.
	 */
	public void addDevice(DeviceBean device) {
		boolean toDefault;
		synchronized (mDevices) {
			int i = indexOf(device.getAddress());
			toDefault = device.isDefault() || mDevices.isEmpty() || i == 0;
			if (i >= 0) {
				mDevices.remove(i);
			}
			if (toDefault) {
				mDevices.add(0, device);
			} else {
				mDevices.add(i >= 0 ? i : mDevices.size(), device);
			}
		}
		device.setIsDefault(false);
		mDbUtil.addDevice(device);
		if (toDefault) {
			makeDefault(device);
		}
	}

	/** Removes the device. When it was the default, its band is let go and the next device becomes the default. */
	public void deleteDevice(DeviceBean device) {
		if (device == null) {
			return;
		}
		int i = indexOf(device.getAddress());
		if (i < 0) {
			return;
		}
		DeviceBean next;
		synchronized (mDevices) {
			mDevices.remove(i);
			next = i == 0 && !mDevices.isEmpty() ? mDevices.get(0) : null;
		}
		mDbUtil.deleteDevice(device);
		if (i == 0) {
			mSDK.disConnectDevice();
			Keeper.clearBindDeviceMessage(mApplication);
			if (next != null) {
				makeDefault(next);
				connect(next);
			}
		}
	}

	/** The device (chosen by the user) changes places with the default and becomes the default. */
	public void swapPosition(DeviceBean device) {
		int i = indexOf(device.getAddress());
		if (i <= 0) {
			return;
		}
		synchronized (mDevices) {
			Collections.swap(mDevices, 0, i);
		}
		makeDefault(getDefaultDevice());
	}

	// ---- 连接 ----

	public boolean isConnected() {
		return mSDK.isConnected();
	}

	public void connectDefault() {
		DeviceBean device = getDefaultDevice();
		if (device != null) {
			connect(device);
		}
	}

	public BlueToothUtil disConnect() {
		mSDK.disConnectDevice();
		return this;
	}

	/** Keeper takes the device; a band is connected (a watch is not reached over the band SDK). */
	public void connect(DeviceBean device) {
		Util.saveDeviceToSp(mApplication, device);
		if (device.getType() == DeviceBean.BAND) {
			mSDK.reConnectDevice();
		}
	}

	/** The band forgets the phone and the default device is removed; onUnbindSuccess follows. */
	public void unBindDevice() {
		mSDK.unBindDevice(new BleCallBack() {
			@Override
			public void onStart(Object startObject) {
			}

			@Override
			public void onFinish(Object result) {
				unbound();
			}

			@Override
			public void onFailed(Object error) {
				// the server has let the band go already; the band forgets the phone when it is next reached
				unbound();
			}
		});
	}

	private void unbound() {
		deleteDevice(getDefaultDevice());
		if (mListener != null) {
			mListener.onUnbindSuccess();
		}
	}

	@Override
	public void connecting() {
		if (mListener != null) {
			mListener.connecting();
		}
	}

	@Override
	public void connected() {
		if (mListener != null) {
			mListener.onConnected();
		}
		if (mListener != null) {
			mListener.onServiceDiscoverd();
		}
		mSDK.readDeviceSerialNumber(new BleCallBack() {
			@Override
			public void onStart(Object startObject) {
			}

			@Override
			public void onFinish(Object result) {
				String serial = ((String) result).trim();
				DeviceBean device = getDefaultDevice();
				// while a new band is being bound the default device is still the old one
				boolean isDefaultBand = device != null
						&& plain(device.getAddress()).equals(plain(Keeper.getBindDeviceMacAddress(mApplication)));
				if (isDefaultBand && !serial.equals(device.getSerialNumber())) {
					device.setSerialNumber(serial);
					mDbUtil.asyncUpdate(device);
				}
				if (mListener != null) {
					mListener.onReadSerialNumberFinish(serial);
				}
			}

			@Override
			public void onFailed(Object error) {
				if (mListener != null) {
					mListener.onReadSerialNumberFail();
				}
			}
		});
	}

	@Override
	public void disConnected() {
		if (mListener != null) {
			mListener.onDisconnected();
		}
	}

	@Override
	public void blueToothClose() {
		if (mListener != null) {
			mListener.blueToothClose();
		}
	}

	@Override
	public void stepCountChange(int totalStep) {
		if (mListener != null) {
			mListener.onReceivedSportStep(totalStep);
		}
	}

	// ---- 同步 ----

	public void syncStepData() {
		syncStepData(0);
	}

	public void syncStepData(long since) {
		sync(ZenbezaSDK.SYNC_SPORT, since);
	}

	public void syncSleepData() {
		syncSleepData(0);
	}

	public void syncSleepData(long since) {
		sync(ZenbezaSDK.SYNC_SLEEP, since);
	}

	public void syncHeartRateData(long since) {
		sync(ZenbezaSDK.SYNC_HEART_RATE, since);
	}

	public void syncBloodOxygenData(long since) {
		sync(ZenbezaSDK.SYNC_BLOOD_OXYGEN, since);
	}

	/** chained: the sync follows the others in one refresh; the band sends the same records either way. */
	public void syncThermometerData(long since, boolean chained) {
		sync(ZenbezaSDK.SYNC_THERMOMETER, since);
	}

	/** Records of one kind since the time given, reported as onSync<kind>Start/Progress/Finish/Failed. */
	private void sync(final int kind, long since) {
		mSDK.syncData(kind, since, new BleProgressCallback() {
			@Override
			public void onStart(Object startObject) {
				ConnectListener l = mListener;
				if (l == null) {
					return;
				}
				switch (kind) {
				case ZenbezaSDK.SYNC_SPORT:
					l.onSyncSportStart();
					break;
				case ZenbezaSDK.SYNC_SLEEP:
					l.onSyncSleepStart();
					break;
				case ZenbezaSDK.SYNC_HEART_RATE:
					l.onSyncHeartRateStart();
					break;
				case ZenbezaSDK.SYNC_BLOOD_OXYGEN:
					l.onSyncBloodOxygenStart();
					break;
				default:
					l.onSyncThermometerStart();
					break;
				}
			}

			@Override
			public void onProgress(Object progress) {
				ConnectListener l = mListener;
				if (l == null) {
					return;
				}
				int p = (Integer) progress;
				switch (kind) {
				case ZenbezaSDK.SYNC_SPORT:
					l.onSyncSportProgress(p);
					break;
				case ZenbezaSDK.SYNC_SLEEP:
					l.onSyncSleepProgress(p);
					break;
				case ZenbezaSDK.SYNC_HEART_RATE:
					l.onSyncHeartRateProgress(p);
					break;
				case ZenbezaSDK.SYNC_BLOOD_OXYGEN:
					l.onSyncBloodOxygenProgress(p);
					break;
				default:
					l.onSyncThermometerProgress(p);
					break;
				}
			}

			@Override
			public void onFinish(Object result) {
				ConnectListener l = mListener;
				if (l == null) {
					return;
				}
				BleDeviceData data = (BleDeviceData) result;
				switch (kind) {
				case ZenbezaSDK.SYNC_SPORT:
					l.onSyncSportFinish(data);
					break;
				case ZenbezaSDK.SYNC_SLEEP:
					l.onSyncSleepFinish(data);
					break;
				case ZenbezaSDK.SYNC_HEART_RATE:
					l.onSyncHeartRateFinish(data);
					break;
				case ZenbezaSDK.SYNC_BLOOD_OXYGEN:
					l.onSyncBloodOxygenFinish(data);
					break;
				default:
					l.onSyncThermometerFinish(data);
					break;
				}
			}

			@Override
			public void onFailed(Object error) {
				ConnectListener l = mListener;
				if (l == null) {
					return;
				}
				switch (kind) {
				case ZenbezaSDK.SYNC_SPORT:
					l.onSyncSportFailed();
					break;
				case ZenbezaSDK.SYNC_SLEEP:
					l.onSyncSleepFailed();
					break;
				case ZenbezaSDK.SYNC_HEART_RATE:
					l.onSyncHeartRateFailed();
					break;
				case ZenbezaSDK.SYNC_BLOOD_OXYGEN:
					l.onSyncBloodOxygenFailed();
					break;
				default:
					l.onSyncThermometerFailed();
					break;
				}
			}
		});
	}

	// ---- 设置和提醒 ----

	private void send(String setting) {
		mSDK.writeSetting(setting, new EmptyBleCallBackImpl());
	}

	/** 目标步数. */
	public void syncParms(int stepGoal) {
		send("target steps " + stepGoal);
	}

	public void queryPower() {
		mSDK.queryPower(new BleCallBack() {
			@Override
			public void onStart(Object startObject) {
			}

			@Override
			public void onFinish(Object result) {
				if (mListener != null) {
					mListener.onQueryPower((Integer) result);
				}
			}

			@Override
			public void onFailed(Object error) {
			}
		});
	}

	/** 查找手环: the band vibrates. */
	public void findDevice() {
		send("find device");
	}

	public void clearCache() {
		if (mListener != null) {
			mListener.onClearCacheStart();
		}
		mSDK.writeSetting("clear cache", new BleCallBack() {
			@Override
			public void onStart(Object startObject) {
			}

			@Override
			public void onFinish(Object result) {
				if (mListener != null) {
					mListener.onClearCacheSuccess();
				}
			}

			@Override
			public void onFailed(Object error) {
				if (mListener != null) {
					mListener.onClearCacheFail();
				}
			}
		});
	}

	/** 手环灯光颜色 0..3; once the band has it, Keeper and the default device keep it and onChangeColor follows. */
	public void changeLightColor(final int color) {
		mSDK.writeSetting("light color " + color, new BleCallBack() {
			@Override
			public void onStart(Object startObject) {
			}

			@Override
			public void onFinish(Object result) {
				Keeper.setBandLightColor(mApplication, color);
				DeviceBean device = getDefaultDevice();
				if (device != null) {
					device.setBindLightColor(color);
					mDbUtil.asyncUpdate(device);
				}
				if (mListener != null) {
					mListener.onChangeColor();
				}
			}

			@Override
			public void onFailed(Object error) {
			}
		});
	}

	/** 全天心率监测. */
	public void switchHeartRate(boolean on) {
		send("all-day heart rate " + (on ? "on" : "off"));
	}

	public void cancelLastAlarm() {
		send("alarm off");
	}

	public void setRemind(BleAlarmRemindParam param) {
		send(String.format("alarm %02d:%02d days=%s", param.hour, param.minute, Arrays.toString(param.repeatDays)));
	}

	public void setSedantaryAlarm(BleLongSittingRemindParam param) {
		send(String.format("sedentary %s every %d:%02d from %02d:%02d to %02d:%02d", param.on == 1 ? "on" : "off",
				param.intervalHour, param.intervalMinute, param.startHour, param.startMinute, param.endHour, param.endMinute));
	}

	public void setEventAlarm(int hour, int minute, String name) {
		send(String.format("event %02d:%02d %s", hour, minute, name));
	}

	public void cancelEventAlarm(int hour, int minute, String name) {
		send(String.format("event off %02d:%02d %s", hour, minute, name));
	}

	/** 消息提醒: type 3 QQ, 4 WeChat, 7 Facebook, 8 Twitter. */
	public void sendMessage(byte type, String text) {
		send("message type=" + type + " " + text);
	}

	public void sendSmsMsgRemind(String phone, String text) {
		send("sms " + phone + " " + text);
	}

	public void sendCallMsgRemind(String phone, String name) {
		send("call " + phone + " " + name);
	}

	/** 固件升级, reported as onUpdateFirmwareStart/Progress/Finish/Fail; the band restarts afterwards. */
	public void updateFirmWare(String filePath) {
		mSDK.updateFirmware(filePath, new BleProgressCallback() {
			@Override
			public void onStart(Object startObject) {
				if (mListener != null) {
					mListener.onUpdateFirmwareStart();
				}
			}

			@Override
			public void onProgress(Object progress) {
				if (mListener != null) {
					mListener.onUpdateFirmwareProgress((Integer) progress);
				}
			}

			@Override
			public void onFinish(Object result) {
				if (mListener != null) {
					mListener.onUpdateFirmwareFinish();
				}
			}

			@Override
			public void onFailed(Object error) {
				if (mListener != null) {
					mListener.onUpdateFirmwareFail();
				}
			}
		});
	}
}
