package com.zenbeza.social.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.hw.devicetype.DeviceProductFactory;
import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.plaza.Activity.ReleaseMessageActivity;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;
import com.zenbeza.social.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.util.List;

/** Blood oxygen from the band's readings the device tab synced, blood pressure, their shares. */
@RunWith(RobolectricTestRunner.class)
public class BloodOxygenActivityTest extends SportAppTest {

	private static final int[] OXYGEN = { 95, 96, 97, 98, 99 };

	@Override
	protected String bandLines() {
		// a reading every hour, the values in turn; this band model also measures blood pressure
		return "bloodoxygen.values=95,96,97,98,99\nbloodoxygen.interval.min=60\n"
				+ "product.W027L=canShowHeartReateModule,canShowSleepModule,canShowThermometer,canShowBloodOxygen,canShowBloodPressure";
	}

	/** The bound band's device tab after its first sync has kept the band's SpO2 readings. */
	private FragmentActivity deviceTab() throws Exception {
		// the model table as the app reads it at its start, from this band's file
		DeviceProductFactory.init(app);
		BandFixture.bind(app, true);
		final FragmentActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(app, MainTabActivity.class).putExtra(MainTabActivity.EXTRA_PAGE_NUMBER, 2)).setup().get();
		waitFor(() -> {
			BandFixture.run(200);
			return kept() != null && text(main, R.id.tv_blood_oxygen).endsWith("%");
		});
		return main;
	}

	private List<?> kept() {
		return (List<?>) StorageUtil.readSerialObject(app, BandFixture.BAND + "BloodOxgenListData");
	}

	/** Taps a view and opens the screen it starts. */
	private <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		Intent i = next();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(screen, i).setup().visible().get();
		BandFixture.run(100);
		return a;
	}

	/** The next screen started, past the permission requests. */
	private Intent next() {
		Intent i;
		do {
			i = shadowOf(app).getNextStartedActivity();
		} while (i != null && i.getComponent() == null);
		return i;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screenshots waiting in the app's cache folder. */
	private int shots() {
		File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
		return dir.list((d, n) -> n.startsWith("screenshot_")).length;
	}

	/** Taps the title's share button and the board's item. */
	private void share(Activity a, int item) {
		a.findViewById(R.id.right_tv).performClick();
		GridView board = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_share);
		board.performItemClick(board.getAdapter().getView(item, null, board), item, item);
	}

	/** Shares through WeChat: the screenshot goes up to the server, Umeng answers (no target) and the file goes. */
	private void shareToWeChat(Activity a, int uploaded) throws Exception {
		int before = shots();
		share(a, 1);
		assertEquals(before + 1, shots());
		waitFor(() -> {
			BandFixture.run(100);
			return shots() == before;
		});
		assertTrue(new URL(server.url() + "/files/share/" + uploaded + ".png").openConnection().getContentLength() > 0);
		assertFalse(a.isFinishing());
	}

	@Test
	public void theSyncedReadingsShowWithTheLatestFirstAndShare() throws Exception {
		FragmentActivity main = deviceTab();
		// one reading an hour up to now, the newest first
		int n = kept().size();
		String latest = "" + OXYGEN[(n - 1) % OXYGEN.length];
		assertEquals(latest + "%", text(main, R.id.tv_blood_oxygen));
		BloodOxygenActivity a = open(main, R.id.ll_blood_oxygen, BloodOxygenActivity.class);
		assertEquals(latest, text(a, R.id.blood_oxygen_tv_data));
		assertEquals(n, ((ListView) a.findViewById(R.id.blood_oxygen_listview)).getAdapter().getCount());
		// the measurement it starts brings the band's reading (95) a second later; the screen does not take it
		BandFixture.run(1500);
		assertEquals(latest, text(a, R.id.blood_oxygen_tv_data));
		assertEquals(n, ((ListView) a.findViewById(R.id.blood_oxygen_listview)).getAdapter().getCount());

		shareToWeChat(a, 1);
	}

	@Test
	public void bloodPressureShowsItsReadingsAndShares() throws Exception {
		FragmentActivity main = deviceTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_blood_pressure).getVisibility());
		BloodPressActivity a = open(main, R.id.ll_blood_pressure, BloodPressActivity.class);
		assertEquals(10, ((ListView) a.findViewById(R.id.blood_press_listview)).getAdapter().getCount());
		assertTrue(text(a, R.id.blood_press_tv_data), text(a, R.id.blood_press_tv_data).matches("1[23]\\d/[89]\\d"));

		// to the plaza with its own name, then through WeChat
		share(a, 0);
		Intent post = next();
		assertEquals(ReleaseMessageActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(a.getString(R.string.blood_pressure), post.getStringExtra("shareEditTextString"));
		shareToWeChat(a, 1);
	}
}
