package com.zenbeza.social.watch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.os.Looper;
import android.widget.TabHost;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.plaza.PlazaFlowTest;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.watch.fragment.MainWatchFragment;
import com.zenbeza.standin.server.WatchApi;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** What the watch jobs share: a logged-in user, a watch on the stand-in server and the watch home. */
public abstract class WatchFlowTest extends PlazaFlowTest {

	protected static final String IMEI = "861234567890123";
	protected WatchApi.Watch watch;
	protected MainWatchFragment home;

	/** Logs in as Ann, makes the watch and, when bound, binds Ann to it as its admin (default device). */
	protected void watchOf(boolean bound) throws Exception {
		loggedIn("Ann");
		watch = WatchApi.make(server.state, IMEI, "C47C8D6A3B09");
		watch.title = "Tom";
		if (bound) {
			WatchApi.bind(server.state, watch, me.uid, "Mum", "13900000001");
			DeviceBean device = new DeviceBean("C4:7C:8D:6A:3B:09", IMEI, DeviceBean.WATCH, true);
			device.setUid(me.uid);
			BlueToothUtil.getInstance(app).addDevice(device);
		}
	}

	/** The watch reports these values (key, value, ...). */
	protected void report(String... kv) {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		WatchApi.report(server.state, IMEI, p);
	}

	/** Opens the main screen on its device tab, waiting until the watch home shows the watch. */
	protected MainWatchFragment openHome() throws Exception {
		mainScreen = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = mainScreen.get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		String tag = main.getResources().getStringArray(R.array.tab_item)[2];
		home = (MainWatchFragment) main.getSupportFragmentManager().findFragmentByTag(tag).getChildFragmentManager()
				.findFragmentById(R.id.device_child_fragment);
		while (shadowOf(main).getNextStartedActivity() != null)
			; // the permission request of onCreate
		waitFor(() -> app.selectDeviceBean != null && IMEI.equals(app.selectDeviceBean.eqid));
		return home;
	}

	/** Clicks a button of the watch home and returns the screen it starts. */
	protected Intent press(int id) {
		home.getView().findViewById(id).performClick();
		Intent next = shadowOf(mainScreen.get()).getNextStartedActivity();
		assertTrue(next != null);
		return next;
	}

	/** Opens the screen this intent starts. */
	protected static <T extends Activity> T open(Intent intent, Class<T> type) {
		return start(intent, type).get();
	}

	/** Opens the screen this intent starts, for a test that pauses and resumes it. */
	protected static <T extends Activity> org.robolectric.android.controller.ActivityController<T> start(Intent intent,
			Class<T> type) {
		assertTrue(type.getName().equals(intent.getComponent().getClassName()));
		org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		while (shadowOf(c.get()).getNextStartedActivity() != null)
			; // the permission request of BaseActivity.onCreate
		return c;
	}

	/** Waits for the next screen this one starts. */
	protected static Intent started(Activity a) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Types into the open dialog's edit field (id) and presses its ok button (ok). */
	protected static void typeInDialog(int id, String text, int ok) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(id)).setText(text);
		d.findViewById(ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the AMap stand-in holds (markers, polylines, circles) of the map in this view. */
	@SuppressWarnings("unchecked")
	protected static <T> java.util.List<T> onMap(com.amap.api.maps.AMap map, String what) throws Exception {
		java.lang.reflect.Field f = com.amap.api.maps.AMap.class.getDeclaredField(what);
		f.setAccessible(true);
		return (java.util.List<T>) f.get(map);
	}
}
