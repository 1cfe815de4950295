package com.zenbeza.social.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenbeza.bracelet.bean.BleDeviceData;
import com.zenbeza.bracelet.bean.ThermometerBean;
import com.zenbeza.sdk.SimBand;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.SimpleConnectionListenner;
import com.zenbeza.social.thermometer.view.RangeSeekBar;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Job 11 (H1, H2): the thermometer screen over the simulated band, and its settings. */
@RunWith(RobolectricTestRunner.class)
public class ThermometerActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private BlueToothUtil util;
	private ActivityController<ThermometerActivity> controller;

	private void band(String temperatures) throws Exception {
		BandFixture.band(tmp, "temperature.interval.min=30\ntemperature.type=0\ntemperature.values=" + temperatures);
		util = BlueToothUtil.getInstance(app);
	}

	@Before
	public void setUp() throws Exception {
		band("368");
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
		ZenbezaSDK.getInstance().disConnectDevice();
		System.clearProperty(SimBand.DATA_PROPERTY);
	}

	private static void run(long ms) {
		BandFixture.run(ms);
	}

	private DeviceBean bindBand() {
		return BandFixture.bind(app, true);
	}

	/** Syncs the band's readings and keeps them under <mac>ThermometerData, newest first, as the device tab does. */
	@SuppressWarnings("unchecked")
	private void syncReadings(final DeviceBean d) {
		final List<?>[] got = new List<?>[1];
		util.setListenner(new SimpleConnectionListenner() {
			@Override
			public void onSyncThermometerFinish(BleDeviceData data) {
				got[0] = data.syncThermometerDataResult;
			}
		});
		util.syncThermometerData(0, false);
		run(1000);
		assertNotNull(got[0]);
		List<ThermometerBean> list = (List<ThermometerBean>) got[0];
		Collections.sort(list);
		StorageUtil.writeSerialObject(app, list, d.getAddress() + "ThermometerData");
	}

	private ThermometerActivity open() {
		controller = Robolectric.buildActivity(ThermometerActivity.class).setup().visible();
		run(100);
		return controller.get();
	}

	private static String text(ThermometerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void storedReadingsShowInCelsiusAndFahrenheit() {
		syncReadings(bindBand());
		ThermometerActivity a = open();
		assertEquals(a.getString(R.string.environment_temperature, "36.8℃"), text(a, R.id.tv_temperature));
		assertTrue(text(a, R.id.tv_tiwen_data), text(a, R.id.tv_tiwen_data).startsWith("36.8"));

		((ToggleButton) a.findViewById(R.id.thermomerter_toggle_btn)).setChecked(true);
		run(100);
		assertEquals(a.getString(R.string.environment_temperature, "98.2℉"), text(a, R.id.tv_temperature));
		assertFalse(PreferenceUtils.getPrefBoolean(app, "thermometer_sheshidu", true));
	}

	@Test
	public void monitoringTakesOneReadingAndWarnsOutOfRange() throws Exception {
		band("385");
		bindBand();
		PreferenceUtils.setPrefBoolean(app, "thermometer_IsMonitor", false);
		ThermometerActivity a = open();
		a.findViewById(R.id.tv_temperature_monitoring).performClick();
		assertEquals(a.getString(R.string.stop_monitoring), text(a, R.id.tv_temperature_monitoring));
		run(1500);

		assertTrue(SimBand.get().received().toString(), SimBand.get().received().contains("thermometer on interval=30 mode=1 alarm=true"));
		assertEquals(a.getString(R.string.environment_temperature, "38.5℃"), text(a, R.id.tv_temperature));
		Dialog warning = ShadowDialog.getLatestDialog();
		assertNotNull(warning);
		assertTrue(warning.isShowing());
		// one reading ends the monitoring
		assertEquals(a.getString(R.string.temperature_monitoring), text(a, R.id.tv_temperature_monitoring));
		assertFalse(PreferenceUtils.getPrefBoolean(app, "thermometer_IsMonitor", true));
		assertEquals("thermometer off interval=30 mode=1 alarm=true", SimBand.get().received().get(SimBand.get().received().size() - 1));
	}

	@Test
	public void aNarrowerRangeFromTheSettingsWarnsOfAReadingInTheDefaultOne() throws Exception {
		band("375");
		bindBand();
		ThemometerSettingActivity s = Robolectric.buildActivity(ThemometerSettingActivity.class).setup().visible().get();
		run(100);
		RangeSeekBar bar = (RangeSeekBar) s.findViewById(R.id.themometer_seekbak);
		assertTrue(bar.getWidth() > 0);
		// drag the upper end of the 34-42 bar to 37.2
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (37.2f - 34) / 8;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals("37.2", PreferenceUtils.getPrefString(app, "rangeseekbar_max", ""));

		PreferenceUtils.setPrefBoolean(app, "thermometer_IsMonitor", false);
		ThermometerActivity a = open();
		a.findViewById(R.id.tv_temperature_monitoring).performClick();
		run(1500);
		assertEquals(a.getString(R.string.environment_temperature, "37.5℃"), text(a, R.id.tv_temperature));
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aReadingInRangeGivesNoWarning() throws Exception {
		bindBand();
		PreferenceUtils.setPrefBoolean(app, "thermometer_IsMonitor", false);
		ThermometerActivity a = open();
		a.findViewById(R.id.tv_temperature_monitoring).performClick();
		run(1500);
		assertEquals(a.getString(R.string.environment_temperature, "36.8℃"), text(a, R.id.tv_temperature));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void withoutABandThereIsNoDataAndNoReading() {
		PreferenceUtils.setPrefBoolean(app, "thermometer_IsMonitor", false);
		ThermometerActivity a = open();
		assertEquals(a.getString(R.string.not_data), text(a, R.id.tv_tiwen_data));
		a.findViewById(R.id.tv_temperature_monitoring).performClick();
		run(1500);
		assertEquals(a.getString(R.string.environment_temperature, ""), text(a, R.id.tv_temperature));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
