/*
 * Runs the database helper over Robolectric's SQLite: devices stored and loaded per uid, events
 * filtered by a selection, and alias and logo chosen by serial-number prefix. Devices come back
 * only through an asynchronous load whose answer goes to a registered callback; load registers
 * one, starts the load, polls the main looper until the answer arrives and unregisters it again. A
 * load that delivers nothing within the polling time returns null.
 */
package com.zenbeza.social.sport.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.bean.DeviceNameAndLogo;
import com.zenbeza.social.sport.bean.EventBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The device table's default rule, the events of a device and the logo by serial prefix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbUtilTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final DbUtil db = DbUtil.getInstance(app);
	private List<DeviceBean> loaded;

	private List<DeviceBean> load(String uid) throws InterruptedException {
		// Reset so the loop waits for this load's answer, not an earlier one.
		loaded = null;
		DbUtil.Callback callback = new DbUtil.Callback() {
			@Override
			public void onDevicesReturn(List<DeviceBean> devices) {
				loaded = devices;
			}
		};
		db.addCallback(callback);
		db.ayncGetAllDevice(uid);
		// Up to 300 polls with 10 ms real sleeps, about 3 s, idling the main looper each time so
		// the answer can be delivered.
		for (int i = 0; i < 300 && loaded == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Removed so a later load in the same test does not also reach this callback.
		db.removeCallback(callback);
		return loaded;
	}

	private static DeviceBean band(String mac, boolean isDefault) {
		DeviceBean d = new DeviceBean(mac, "band", DeviceBean.BAND, isDefault);
		// Uid 7 is what load("7") filters on; load("8") later finds none of these.
		d.setUid("7");
		d.setDeviceType("W027L");
		return d;
	}

	@Test
	public void oneDefaultFirstAndUpdatesKeepIt() throws Exception {
		DeviceBean a = band("AA:00:00:00:00:01", true);
		DeviceBean b = band("AA:00:00:00:00:02", true);
		// Both a and b are added as default; only b, the later one, keeps it and comes first, and
		// the third device was added without it.
		db.addDevice(a);
		db.addDevice(b);
		db.addDevice(band("AA:00:00:00:00:03", false));
		List<DeviceBean> list = load("7");
		assertEquals(3, list.size());
		assertEquals("AA:00:00:00:00:02", list.get(0).getAddress());
		assertTrue(list.get(0).isDefault());
		assertFalse(list.get(1).isDefault() || list.get(2).isDefault());

		// saving the other fields of a non-default device leaves the default alone
		a.setIsDefault(false);
		a.setName("renamed");
		// Writes a's other fields, the new name and a last-sync time, while the default stays on
		// b.
		db.updateLastSyncSportTime(a);
		list = load("7");
		assertEquals("AA:00:00:00:00:02", list.get(0).getAddress());
		for (DeviceBean d : list) {
			if (d.getAddress().equals("AA:00:00:00:00:01")) {
				assertEquals("renamed", d.getName());
				assertTrue(d.getLastSyncSportTime() > 0);
			}
		}
		// No device belongs to uid 8: the load answers with an empty list, which is non-null and
		// so ends the polling.
		assertEquals(0, load("8").size());
	}

	@Test
	public void eventsBelongToTheirDevice() {
		db.addEvent(new EventBean("meeting", 9 * 60, "AA:00:00:00:00:01"));
		db.addEvent(new EventBean("lunch", 12 * 60, "AA:00:00:00:00:02"));
		// The selection's placeholder takes the device address, so each device sees only its own
		// events; 9 * 60 comes back as 540.
		List<EventBean> events = db.getEvents("deviceId =?", new String[] { "AA:00:00:00:00:01" });
		assertEquals(1, events.size());
		assertEquals("meeting", events.get(0).getEventName());
		assertEquals(540, events.get(0).getEventTime());
		db.deleteEvent(events.get(0));
		assertEquals(0, db.getEvents("deviceId =?", new String[] { "AA:00:00:00:00:01" }).size());
		assertEquals(1, db.getEvents("deviceId =?", new String[] { "AA:00:00:00:00:02" }).size());
	}

	@Test
	public void aliasAndLogoComeFromTheLongestSerialPrefix() throws Exception {
		// Two entries, W027 and W027L; the serial W027LZDA00012345 starts with both, and the
		// longer W027L gives alias Band L and logo l2.
		List<DeviceNameAndLogo> logos = new Gson().fromJson("[{\"aliasName\":\"Band\",\"logo\":\"l1\",\"serialNumber\":\"W027\","
				+ "\"modifyTime\":\"2017-05-06 10:00:00\"},{\"aliasName\":\"Band L\",\"logo\":\"l2\",\"serialNumber\":\"W027L\","
				+ "\"modifyTime\":\"2017-05-06 10:00:00\"}]", new TypeToken<List<DeviceNameAndLogo>>() {
				}.getType());
		db.syncDeviceNameAndLogo(logos);
		DeviceBean d = band("AA:00:00:00:00:09", true);
		d.setSerialNumber("W027LZDA00012345");
		db.addDevice(d);
		DeviceBean read = load("7").get(0);
		assertEquals("Band L", read.getAliasName());
		assertEquals("l2", read.getLogo());
	}
}
