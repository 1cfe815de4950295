package com.zenbeza.social.watch.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.watch.WatchFlowTest;
import com.zenbeza.social.watch.message.WatchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watch home shows the bound watch, its battery and whether it is online, as the watch reports them. */
@RunWith(RobolectricTestRunner.class)
public class MainWatchFragmentTest extends WatchFlowTest {

	private String text(int id) {
		return ((TextView) home.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void watchHomeShowsCardBatteryAndOnline() throws Exception {
		watchOf(true);
		openHome();
		waitFor(() -> text(R.id.watch_main_tv_name).equals("Tom"));
		assertEquals(IMEI, text(R.id.watch_main_tv_eqid));
		assertEquals("Offline", text(R.id.watch_main_tv_online));
		// the watch comes on with 80 % battery: its status push, which this app alone sends, reaches the card
		onlyThisAppReaches(WatchManager.ACTION_WATCH_STATUS);
		report("ol", "on", "eqp", "80");
		waitFor(() -> text(R.id.watch_main_tv_battery).equals("Battery: 80%"));
		assertEquals("Online", text(R.id.watch_main_tv_online));
	}
}
