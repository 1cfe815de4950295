package com.zenbeza.social.sport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.zenbeza.sdk.SimBand;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.HwApiUtil;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** What the sport tests share: the simulated band's data file, the main looper, a bound band. */
public class BandFixture {

	public static final String BAND = "C4:7C:8D:6A:3B:01";

	/** The band of stubs/band.properties (no live steps) with these lines added (later keys win), Bluetooth on, the app's device load done. */
	public static void band(TemporaryFolder tmp, String lines) throws Exception {
		File data = tmp.newFile();
		FileWriter w = new FileWriter(data);
		w.write(new String(Files.readAllBytes(Paths.get(SimBand.DEFAULT_DATA)), "UTF-8") + "\nband.mac=" + BAND + "\nband.name=W027L\nband.type=W027L\nband.rom=32\nband.serial=W027LZDA00000077\n"
				+ "live.step.interval.ms=0\n" + lines + "\n");
		w.close();
		System.setProperty(SimBand.DATA_PROPERTY, data.getPath());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		settle();
	}

	/** Lets the database worker and the main looper finish what they have. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(10);
			run(0);
		}
	}

	public static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Adds the band as the signed-in user's default device (as a bind does) and, if asked, connects it. */
	public static DeviceBean bind(Application app, boolean connect) {
		DeviceBean d = new DeviceBean(BAND, "W027L", DeviceBean.BAND, true);
		d.setDeviceType("W027L");
		d.setUid(HwApiUtil.suid);
		BlueToothUtil util = BlueToothUtil.getInstance(app);
		util.addDevice(d);
		if (connect) {
			util.connectDefault();
			run(1000);
			assertTrue(util.isConnected());
		}
		return d;
	}
}
