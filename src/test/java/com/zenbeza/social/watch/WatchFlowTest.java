package com.zenbeza.social.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.zenbeza.social.R;
import com.zenbeza.social.Zxing.CaptureActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.plaza.PlazaFlowTest;
import com.zenbeza.social.sport.activity.DeviceListActivity;
import com.zenbeza.social.watch.activity.BindContactActivity;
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

	/**
	 * Logs in as Ann, makes the watch and, when bound, binds it as a user does: its code scanned from the device
	 * list, Ann's name "Mum" and number typed; Ann is its admin, the watch her default device.
	 */
	protected void watchOf(boolean bound) throws Exception {
		loggedIn("Ann");
		watch = WatchApi.make(server.state, IMEI, "C47C8D6A3B09");
		watch.title = "Tom";
		if (bound) {
			BindContactActivity bind = open(shadowOf(scanned(IMEI)).getNextStartedActivity(), BindContactActivity.class);
			bindAs(bind, "Mum", "13900000001");
			waitFor(() -> bind.isFinishing());
		}
	}

	/** Types the user's name and number into the bind screen and saves. */
	protected static void bindAs(BindContactActivity bind, String name, String number) {
		bind.findViewById(R.id.rl_contact_name).performClick();
		typeInDialog(R.id.et_name, name, R.id.tv_ok);
		bind.findViewById(R.id.rl_contact_number).performClick();
		typeInDialog(R.id.et_name, number, R.id.tv_ok);
		bind.findViewById(R.id.watch_add_contact_save).performClick();
	}

	/** The device list's watch group adds a watch: the camera stand-in sees this code. Returns the list. */
	protected DeviceListActivity scanned(String code) {
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.exlv_device_list);
		groups.getExpandableListAdapter().getGroupView(1, false, null, groups).findViewById(R.id.tv_add_device)
				.performClick();
		scan(list, code);
		return list;
	}

	/** The camera stand-in sees this code; the scan screen just started returns it to the screen that asked. */
	protected void scan(Activity asking, String code) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(CaptureActivity.STAND_IN_TEXT_KEY, code)
				.commit();
		Intent ask = shadowOf(asking).getNextStartedActivity();
		assertEquals("watch_add_device", ask.getStringExtra("msg"));
		CaptureActivity capture = open(ask, CaptureActivity.class);
		shadowOf(asking).receiveResult(ask, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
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
