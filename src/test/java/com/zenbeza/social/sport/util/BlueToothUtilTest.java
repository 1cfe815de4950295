/*
 * Checks the device list, default-device and connection rules of the Bluetooth helper against the
 * real database helper and a simulated band whose identity and step counters come from a
 * properties file written before each test. setUp writes that file, points the simulation at it,
 * enables the shadow adapter, initialises the SDK and then installs a dynamic-proxy listener that
 * records every ConnectListener callback in call order. Tests advance the main looper with run so
 * that delayed band work happens, then check the recorded callbacks, the default device and the
 * address Keeper holds. tearDown clears the system property again.
 */
package com.zenbeza.social.sport.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.zenbeza.bracelet.bean.BleDeviceData;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.sdk.SimBand;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.sport.bean.DeviceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The device list and connection rules of BlueToothUtil, over the real DbUtil and the simulated band. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlueToothUtilTest {

	/**
	 * The simulated band's address, written as band.mac in setUp; the last test adds an address
	 * differing only in its final digit, and that device does not connect.
	 */
	private static final String BAND = "C4:7C:8D:6A:3B:01";

	/**
	 * Gives each test a fresh folder for band.properties, which is removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * events and results are parallel lists: results at index i holds the first argument of the
	 * callback named at index i in events, or null when that callback took no arguments.
	 */
	private final List<String> events = new ArrayList<String>();
	private final List<Object> results = new ArrayList<Object>();
	private BlueToothUtil util;

	@Before
	public void setUp() throws Exception {
		File data = tmp.newFile("band.properties");
		FileWriter w = new FileWriter(data);
		// With steps.per.hour=111, live.step.interval.ms=1000 and live.step.increment=5, the live
		// count after one second is 111 + 5 = 116, the value asserted in the third test.
		w.write("band.mac=" + BAND + "\nband.name=W027L\nband.type=W027L\nband.rom=32\nband.serial=W027LZDA00000077\n"
				+ "steps.per.hour=111\nlive.step.interval.ms=1000\nlive.step.increment=5\n");
		w.close();
		// Set before the SDK and the util are created, and cleared in tearDown because the folder
		// holding the file is removed after each test.
		System.setProperty(SimBand.DATA_PROPERTY, data.getPath());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		ZenbezaSDK.getInstance().init(app);
		util = BlueToothUtil.getInstance(app);
		// A proxy stands in for the listener, so every interface method is recorded without
		// writing one implementation per callback.
		util.setListenner((BlueToothUtil.ConnectListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BlueToothUtil.ConnectListener.class }, (proxy, method, args) -> {
					events.add(method.getName());
					// Proxy passes null args for a no-argument method; only the first argument of
					// any callback is kept.
					results.add(args == null ? null : args[0]);
					return null;
				}));
	}

	@After
	public void tearDown() {
		System.clearProperty(SimBand.DATA_PROPERTY);
	}

	/**
	 * Band-type devices get the model W027L, matching band.type in the file; any other type gets
	 * W032.
	 */
	private static DeviceBean device(String mac, int type, boolean isDefault) {
		DeviceBean d = new DeviceBean(mac, "dev " + mac, type, isDefault);
		d.setDeviceType(type == DeviceBean.BAND ? "W027L" : "W032");
		return d;
	}

	/**
	 * Advances the paused main looper by ms of virtual time, running every task due within it;
	 * run(0) runs only what is already due.
	 */
	private void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void defaultDeviceFollowsAddSwapAndDelete() {
		DeviceBean band = device(BAND, DeviceBean.BAND, true);
		DeviceBean watch = device("11:22:33:44:55:66", DeviceBean.WATCH, false);
		util.addDevice(band);
		util.addDevice(watch);
		assertEquals(band, util.getDefaultDevice());
		assertEquals(BAND, Keeper.getBindDeviceMacAddress(app));
		assertEquals(2, util.getDevices().size());

		// the user picks the watch: it becomes the default, in Keeper too
		util.swapPosition(watch);
		assertEquals(watch, util.getDefaultDevice());
		assertTrue(watch.isDefault());
		assertFalse(band.isDefault());
		assertEquals("11:22:33:44:55:66", Keeper.getBindDeviceMacAddress(app));

		// the same address added again replaces the entry without taking the default
		DeviceBean again = device(BAND, DeviceBean.BAND, false);
		util.addDevice(again);
		assertEquals(2, util.getDevices().size());
		assertEquals(watch, util.getDefaultDevice());

		// deleting the default hands it to the next device
		util.deleteDevice(watch);
		assertEquals(again, util.getDefaultDevice());
		assertEquals(BAND, Keeper.getBindDeviceMacAddress(app));
		util.deleteDevice(again);
		assertNull(util.getDefaultDevice());
		assertFalse(util.hasDevice());
		// With no device left Keeper holds an empty string, not null.
		assertEquals("", Keeper.getBindDeviceMacAddress(app));
	}

	@Test
	public void containDeviceWithAndWithoutColons() {
		util.addDevice(device(BAND, DeviceBean.BAND, true));
		assertTrue(util.containDevice(BAND));
		assertTrue(util.containDevice("C47C8D6A3B01"));
		assertTrue(util.containDevice("c47c8d6a3b01"));
		assertFalse(util.containDevice("C47C8D6A3B02"));
	}

	@Test
	public void savedDevicesComeBackAndTheDefaultBandConnects() throws Exception {
		// Saved straight into the database, watch first, so the util learns of them only through
		// getAllDevice.
		DbUtil.getInstance(app).addDevice(device("11:22:33:44:55:66", DeviceBean.WATCH, false));
		DbUtil.getInstance(app).addDevice(device(BAND, DeviceBean.BAND, true));
		util.getAllDevice();
		// The load is asynchronous: up to 200 polls with 10 ms real sleeps, about 2 s, each
		// running the main-looper tasks due by then, until onDeviceReturn arrives.
		for (int i = 0; i < 200 && !events.contains("onDeviceReturn"); i++) {
			Thread.sleep(10);
			run(0);
		}
		// The band marked default is chosen although the watch was saved first.
		assertEquals(BAND, util.getDefaultDevice().getAddress());
		assertEquals(2, util.getDevices().size());
		run(1000);
		assertTrue(util.isConnected());
		// The exact order from load to serial read; one second of looper time was enough to
		// connect.
		assertEquals("[onDeviceReturn, connecting, onConnected, onServiceDiscoverd, onReadSerialNumberFinish]",
				events.toString());
		// The serial reaches the listener as onReadSerialNumberFinish's argument and is also
		// stored on the default device.
		assertTrue(results.contains("W027LZDA00000077"));
		assertEquals("W027LZDA00000077", util.getDefaultDevice().getSerialNumber());

		// live steps: today's hours (111) plus 5 a second
		run(1000);
		assertEquals("onReceivedSportStep", events.get(events.size() - 1));
		// One more second of live steps: 111 + 5 = 116, compared as a boxed Integer.
		assertEquals(116, results.get(results.size() - 1));

		// Cleared so that index 0 is the first callback of the sync.
		events.clear();
		results.clear();
		util.syncStepData();
		run(1000);
		assertEquals("onSyncSportStart", events.get(0));
		assertTrue(events.contains("onSyncSportProgress"));
		assertTrue(events.contains("onSyncSportFinish"));
		// The finish callback's argument is the synced data; its first entry carries the hourly
		// 111 steps.
		BleDeviceData data = (BleDeviceData) results.get(events.indexOf("onSyncSportFinish"));
		assertEquals(111, data.syncSportDataResult.get(0).sportStep);

		// unbinding lets the band go and removes the default
		events.clear();
		util.unBindDevice();
		run(500);
		assertTrue(events.contains("onUnbindSuccess"));
		assertFalse(util.isConnected());
		// After unbinding, the remaining watch is the default.
		assertEquals("11:22:33:44:55:66", util.getDefaultDevice().getAddress());
	}

	@Test
	public void aBandThatIsNotThereDoesNotConnectAndSyncFails() {
		// This address is not the simulated band's, so four seconds of looper time bring only
		// connecting and then onDisconnected.
		util.addDevice(device("C4:7C:8D:6A:3B:02", DeviceBean.BAND, true));
		util.connectDefault();
		run(4000);
		assertFalse(util.isConnected());
		assertEquals("[connecting, onDisconnected]", events.toString());
		// A sync asked for while disconnected ends with onSyncSportFailed as the last callback.
		util.syncStepData(0);
		run(1000);
		assertEquals("onSyncSportFailed", events.get(events.size() - 1));
	}
}
