// Stand-in for the wristband maker's SDK entry point com.zenbeza.sdk.ZenbezaSDK. Instead of a
// Bluetooth radio it talks to the simulated band (SimBand), whose readings come from a data file.
// Every callback and observer is called on the main thread, a little later than the call, as a
// Bluetooth answer would be. Commands to a band that is not connected end in onFailed. Buttons pressed
// on the band (SimBand "presses") reach the app as the broadcasts VBLE_ACTION_DEVICE_FIND_PHONE and
// VBLE_ACTION_HANDOFF_COMINGCALL.
package com.zenbeza.sdk;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zenbeza.bracelet.bean.BleDeviceData;
import com.zenbeza.bracelet.bean.BleUserInfoBean;
import com.zenbeza.bracelet.bean.BloodOxygenData;
import com.zenbeza.bracelet.bean.BluetoothDeviceBean;
import com.zenbeza.bracelet.bean.TemperatureBean;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.BleProgressCallback;
import com.zenbeza.hw.bleservice.util.Debug;
import com.zenbeza.hw.bleservice.util.Keeper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ZenbezaSDK {

	public static final int SYNC_SPORT = 0;
	public static final int SYNC_SLEEP = 1;
	public static final int SYNC_HEART_RATE = 2;
	public static final int SYNC_BLOOD_OXYGEN = 3;
	public static final int SYNC_THERMOMETER = 4;

	private static final String TAG = "ZenbezaSDK";
	private static final String NOT_CONNECTED = "band not connected";
	private static ZenbezaSDK instance;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final SimBand band = SimBand.get();
	private Context context;
	private boolean debug;
	private volatile boolean connected;
	private int connectCount;

	private final Set<DeviceStateObserver> stateObservers = new LinkedHashSet<DeviceStateObserver>();
	private final Set<HeartRateObserver> heartRateObservers = new LinkedHashSet<HeartRateObserver>();
	private final Set<BloodOxygenObserver> bloodOxygenObservers = new LinkedHashSet<BloodOxygenObserver>();
	private final Set<TemperatureObserver> temperatureObservers = new LinkedHashSet<TemperatureObserver>();
	private final Set<StepObserver> stepObservers = new LinkedHashSet<StepObserver>();

	/** Pending scan, connect, live-step and measurement messages, so they can be called off. */
	private final Object scanToken = new Object();
	private final Object linkToken = new Object();
	private final Object testToken = new Object();

	public static synchronized ZenbezaSDK getInstance() {
		if (instance == null) {
			instance = new ZenbezaSDK();
		}
		return instance;
	}

	/** A new application (a new process) starts with no link and no observers. */
	public void init(Context context) {
		Context app = context.getApplicationContext();
		if (this.context != null && this.context != app) {
			main.removeCallbacksAndMessages(null);
			connected = false;
			for (Set<?> set : new Set<?>[] { stateObservers, heartRateObservers, bloodOxygenObservers,
					temperatureObservers, stepObservers }) {
				synchronized (set) {
					set.clear();
				}
			}
		}
		this.context = app;
		band.data();
	}

	/** Also hands the band the user's profile (step goal, sex, age, size). */
	public void init(Application application, BleUserInfoBean userInfo) {
		init(application);
		band.remember("user target=" + userInfo.targetStep + " sex=" + userInfo.sex + " age=" + userInfo.age
				+ " weight=" + userInfo.weight + " height=" + userInfo.height);
	}

	public void setDebugMode(boolean debug) {
		this.debug = debug;
	}

	private void log(String msg) {
		if (debug) {
			Debug.logBleByTag(TAG, msg);
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isBlueToothOpen() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/** Number of connections made since the app started. */
	public int getBindConnectCount() {
		return connectCount;
	}

	// ---- observers ----

	public void registerDeviceStateObserver(DeviceStateObserver o) {
		synchronized (stateObservers) {
			stateObservers.add(o);
		}
	}

	public void unregisterDeviceStateObserver(DeviceStateObserver o) {
		synchronized (stateObservers) {
			stateObservers.remove(o);
		}
	}

	public void registerHeartRateObserver(HeartRateObserver o) {
		synchronized (heartRateObservers) {
			heartRateObservers.add(o);
		}
	}

	public void unregisterHeartRateObserver(HeartRateObserver o) {
		synchronized (heartRateObservers) {
			heartRateObservers.remove(o);
		}
	}

	public void registerBloodOxygenObserver(BloodOxygenObserver o) {
		synchronized (bloodOxygenObservers) {
			bloodOxygenObservers.add(o);
		}
	}

	public void unregisterBloodOxygenObserver(BloodOxygenObserver o) {
		synchronized (bloodOxygenObservers) {
			bloodOxygenObservers.remove(o);
		}
	}

	public void registerTemperatureObserver(TemperatureObserver o) {
		synchronized (temperatureObservers) {
			temperatureObservers.add(o);
		}
	}

	public void unregisterTemperatureObserver(TemperatureObserver o) {
		synchronized (temperatureObservers) {
			temperatureObservers.remove(o);
		}
	}

	public void registerStepObserver(StepObserver o) {
		synchronized (stepObservers) {
			stepObservers.add(o);
		}
	}

	private static <T> List<T> copy(Set<T> set) {
		synchronized (set) {
			return new ArrayList<T>(set);
		}
	}

	private static final int CONNECTING = 0, CONNECTED = 1, DISCONNECTED = 2, BLUETOOTH_CLOSED = 3;

	private void state(final int state) {
		main.post(new Runnable() {
			@Override
			public void run() {
				for (DeviceStateObserver o : copy(stateObservers)) {
					if (state == CONNECTING) {
						o.connecting();
					} else if (state == CONNECTED) {
						o.connected();
					} else if (state == DISCONNECTED) {
						o.disConnected();
					} else {
						o.blueToothClose();
					}
				}
			}
		});
	}

	// ---- connection ----

	/** Connects to the band Keeper holds, if any. */
	public void reConnectDevice() {
		String mac = context == null ? "" : Keeper.getBindDeviceMacAddress(context);
		if (connected || mac.isEmpty()) {
			return;
		}
		if (!isBlueToothOpen()) {
			state(BLUETOOTH_CLOSED);
			return;
		}
		link(mac, null);
	}

	/** Bluetooth link to the band at mac; a band that does not answer gives up after 3 s. */
	private void link(final String mac, final Runnable onLinked) {
		main.removeCallbacksAndMessages(linkToken);
		log("connecting " + mac);
		state(CONNECTING);
		final boolean found = band.hasAddress(mac);
		main.postAtTime(new Runnable() {
			@Override
			public void run() {
				if (found && band.hasAddress(mac)) {
					connected = true;
					connectCount++;
					log("connected " + mac);
					state(CONNECTED);
					if (onLinked != null) {
						onLinked.run();
					}
					tick();
					presses();
				} else {
					log("no answer from " + mac);
					state(DISCONNECTED);
				}
			}
		}, linkToken, android.os.SystemClock.uptimeMillis() + (found ? 500 : 3000));
	}

	/** The buttons the wearer presses on the band while this link holds, sent to the app as broadcasts. */
	private void presses() {
		for (String[] press : band.presses()) {
			final String action = "find.phone".equals(press[1]) ? "VBLE_ACTION_DEVICE_FIND_PHONE"
					: "reject.call".equals(press[1]) ? "VBLE_ACTION_HANDOFF_COMINGCALL" : null;
			if (action == null) {
				throw new IllegalStateException("band data: unknown press " + press[1]);
			}
			later(linkToken, Long.parseLong(press[0].trim()), new Runnable() {
				@Override
				public void run() {
					log("pressed " + action);
					context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
				}
			});
		}
	}

	/** Live steps while connected; a band that went away drops the link. */
	private void tick() {
		final int interval = band.number("live.step.interval.ms", 0);
		main.postAtTime(new Runnable() {
			@Override
			public void run() {
				if (!connected) {
					return;
				}
				if (!band.hasAddress(Keeper.getBindDeviceMacAddress(context))) {
					dropLink();
					return;
				}
				if (interval > 0) {
					int steps = band.walk();
					for (StepObserver o : copy(stepObservers)) {
						o.stepCountChange(steps);
					}
				}
				tick();
			}
		}, linkToken, android.os.SystemClock.uptimeMillis() + (interval > 0 ? interval : 1000));
	}

	private void dropLink() {
		main.removeCallbacksAndMessages(linkToken);
		main.removeCallbacksAndMessages(testToken);
		if (connected) {
			connected = false;
			log("disconnected");
			state(DISCONNECTED);
		}
	}

	/** The band goes on reconnecting by itself only when asked (reConnectDevice). */
	public void stopAutoReConnected() {
		if (!connected) {
			main.removeCallbacksAndMessages(linkToken);
		}
	}

	public void disConnectDevice() {
		dropLink();
	}

	// ---- scan and bind ----

	public void startScanDevice(final ScanDeviceListener listener) {
		stopScanDevice();
		final boolean on = isBlueToothOpen();
		later(scanToken, 0, new Runnable() {
			@Override
			public void run() {
				listener.startScan();
			}
		});
		final BluetoothDeviceBean found = band.advertisement();
		if (on && found != null && !connected) {
			later(scanToken, 300, new Runnable() {
				@Override
				public void run() {
					listener.scanFindOneDevice(found);
				}
			});
		}
		later(scanToken, on ? 2000 : 0, new Runnable() {
			@Override
			public void run() {
				listener.scanFinish();
			}
		});
	}

	public void stopScanDevice() {
		main.removeCallbacksAndMessages(scanToken);
	}

	/** Pairs with the band at mac; on success Keeper holds the band and the link is up. */
	public void bindDevice(final String name, final String mac, final BindDeviceListener listener) {
		stopScanDevice();
		if (!isBlueToothOpen()) {
			later(scanToken, 0, new Runnable() {
				@Override
				public void run() {
					listener.onFail("Bluetooth is off");
				}
			});
			return;
		}
		if (!band.hasAddress(mac)) {
			link(mac, null);
			later(scanToken, 3000, new Runnable() {
				@Override
				public void run() {
					listener.onFail("no band answers at " + mac);
				}
			});
			return;
		}
		later(scanToken, 300, new Runnable() {
			@Override
			public void run() {
				listener.onClickToBind();
			}
		});
		Keeper.setBindDeviceMacAddress(context, mac);
		Keeper.setBindDeviceName(context, name);
		Keeper.setDeviceType(context, band.text("band.type", ""));
		Keeper.setDeviceRomVersion(context, band.text("band.rom", "0"));
		Keeper.setProtocolVersion(context, band.text("band.protocol", "0"));
		Keeper.setChangeToOldProtocol(context, false);
		link(mac, new Runnable() {
			@Override
			public void run() {
				band.remember("bound");
				listener.onComplete();
			}
		});
	}

	/** The band forgets the phone and the link drops; Keeper forgets the band. */
	public void unBindDevice(final BleCallBack callBack) {
		if (!connected) {
			failed(callBack);
			return;
		}
		band.remember("unbind");
		Keeper.clearBindDeviceMessage(context);
		dropLink();
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart(null);
				callBack.onFinish(0);
			}
		});
	}

	// ---- reading and commands ----

	private void later(Object token, long delay, Runnable r) {
		main.postAtTime(r, token, android.os.SystemClock.uptimeMillis() + delay);
	}

	private void failed(final BleCallBack callBack) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailed(NOT_CONNECTED);
			}
		});
	}

	/** onStart now, then onFinish(result) after delay if the link still holds, else onFailed. */
	private void finish(final BleCallBack callBack, long delay, final Object result) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart(null);
			}
		});
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (connected) {
					callBack.onFinish(result);
				} else {
					callBack.onFailed(NOT_CONNECTED);
				}
			}
		}, delay);
	}

	public void readDeviceSerialNumber(BleCallBack callBack) {
		if (!connected) {
			failed(callBack);
			return;
		}
		finish(callBack, 200, band.text("band.serial", ""));
	}

	/** Battery level in percent (onFinish gets an Integer). */
	public void queryPower(BleCallBack callBack) {
		if (!connected) {
			failed(callBack);
			return;
		}
		finish(callBack, 200, band.number("band.battery", 0));
	}

	/** Writes a setting or a message to the band (onFinish gets Integer 0). */
	public void writeSetting(String setting, BleCallBack callBack) {
		if (!connected) {
			failed(callBack);
			return;
		}
		band.remember(setting);
		finish(callBack, 200, 0);
	}

	/**
	 * Reads the records of one kind (SYNC_*) stored since the time given; onFinish gets BleDeviceData.
	 * SpO2 and temperature records come once each, whatever the time (the app asks for them with the
	 * time its sport sync has just set).
	 */
	public void syncData(final int kind, final long since, final BleProgressCallback callBack) {
		if (!connected) {
			failed(callBack);
			return;
		}
		callBackOnMain(callBack, 0, null);
		for (int p = 0; p <= 100; p += 25) {
			callBackOnMain(callBack, 1 + p * 3, p);
		}
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!connected) {
					callBack.onFailed(NOT_CONNECTED);
					return;
				}
				BleDeviceData data = new BleDeviceData();
				if (kind == SYNC_SPORT) {
					data.syncSportDataResult.addAll(band.sport(since));
				} else if (kind == SYNC_SLEEP) {
					data.syncSleepDataResult.addAll(band.sleep(since));
				} else if (kind == SYNC_HEART_RATE) {
					data.syncHeartRateDataResult.addAll(band.heartRates(since));
				} else if (kind == SYNC_BLOOD_OXYGEN) {
					data.syncBloodOxygenDataResult.addAll(band.unsentBloodOxygen());
				} else {
					data.syncThermometerDataResult.addAll(band.unsentTemperatures());
				}
				callBack.onFinish(data);
			}
		}, 400);
	}

	/** onStart when progress is null, else onProgress(Integer) while the link holds. */
	private void callBackOnMain(final BleProgressCallback callBack, long delay, final Integer progress) {
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (progress == null) {
					callBack.onStart(null);
				} else if (connected) {
					callBack.onProgress(progress);
				}
			}
		}, delay);
	}

	/** Sends the firmware file to the band, which restarts (the link drops) when it is done. */
	public void updateFirmware(final String filePath, final BleProgressCallback callBack) {
		if (!connected || filePath == null || !new File(filePath).isFile()) {
			failed(callBack);
			return;
		}
		callBackOnMain(callBack, 0, null);
		for (int p = 0; p <= 100; p += 10) {
			callBackOnMain(callBack, 1 + p * 20, p);
		}
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!connected) {
					callBack.onFailed(NOT_CONNECTED);
					return;
				}
				band.remember("firmware " + new File(filePath).getName());
				dropLink();
				callBack.onFinish(0);
			}
		}, 2100);
	}

	// ---- live measurements ----

	/** Starts (onFinish(0), then one reading a second) or stops a one-time heart rate test. */
	public void openOrCloseOneTimeHeartRateTest(BleCallBack callBack, boolean open) {
		if (!connected) {
			failed(callBack);
			return;
		}
		main.removeCallbacksAndMessages(testToken);
		finish(callBack, 100, 0);
		if (!open) {
			return;
		}
		final int readings = band.number("heartrate.test.readings", 25);
		for (int i = 0; i < readings; i++) {
			final int value = band.valueAt("heartrate.values", i, 0);
			final boolean last = i == readings - 1;
			later(testToken, 1000L * (i + 1), new Runnable() {
				@Override
				public void run() {
					for (HeartRateObserver o : copy(heartRateObservers)) {
						o.receiveHeartRate(value);
						if (last) {
							o.endHeartRateTest(value);
						}
					}
				}
			});
		}
	}

	/** Starts (onFinish(0), one reading a second later) or stops a blood oxygen measurement. */
	public void testBloodOxygen(boolean open, BleCallBack callBack) {
		if (!connected) {
			failed(callBack);
			return;
		}
		main.removeCallbacksAndMessages(testToken);
		finish(callBack, 100, 0);
		if (open) {
			final int value = band.valueAt("bloodoxygen.values", 0, 0);
			later(testToken, 1000, new Runnable() {
				@Override
				public void run() {
					for (BloodOxygenObserver o : copy(bloodOxygenObservers)) {
						o.onBloodOxygenChange(new BloodOxygenData(value));
					}
				}
			});
		}
	}

	/**
	 * Starts (onFinish(0), then a reading after 1 s and every intervalSeconds) or stops temperature
	 * monitoring. mode and alarm are passed to the band as they are.
	 */
	public void testThermometer(boolean open, final int intervalSeconds, int mode, boolean alarm, BleCallBack callBack) {
		if (!connected) {
			failed(callBack);
			return;
		}
		main.removeCallbacksAndMessages(testToken);
		band.remember("thermometer " + (open ? "on" : "off") + " interval=" + intervalSeconds + " mode=" + mode
				+ " alarm=" + alarm);
		finish(callBack, 100, 0);
		if (open) {
			temperature(0, 1000, intervalSeconds);
		}
	}

	private void temperature(final int i, long delay, final int intervalSeconds) {
		later(testToken, delay, new Runnable() {
			@Override
			public void run() {
				TemperatureBean bean = new TemperatureBean(band.valueAt("temperature.values", i, 0));
				for (TemperatureObserver o : copy(temperatureObservers)) {
					o.onTemperatureChange(bean);
				}
				temperature(i + 1, Math.max(1, intervalSeconds) * 1000L, intervalSeconds);
			}
		});
	}

	// ---- card channel ----

	public void openChannel(BleCallBack callBack) {
		if (!connected) {
			failed(callBack);
			return;
		}
		finish(callBack, 100, 0);
	}

	public void closeChannel(BleCallBack callBack) {
		if (!connected) {
			failed(callBack);
			return;
		}
		finish(callBack, 100, 0);
	}
}
