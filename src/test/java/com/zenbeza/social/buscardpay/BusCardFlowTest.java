package com.zenbeza.social.buscardpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.sdk.SimBand;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.standin.LocalServer;
import com.zenbeza.standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the bus-card tests share: a stand-in server of their own, a signed-in user, the Chinese
 * language choice that opens the bus-card entry, and the simulated band with its card
 * (card.no 12345678, card.balance 5000 fen).
 */
public abstract class BusCardFlowTest {

	protected static final String UID = "10001";
	protected static final String CARD = "12345678";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected StandInServer server;
	protected ZenbezaSocialApplication app;

	@Before
	public void setUpBand() throws Exception {
		server = new StandInServer().start(0);
		System.setProperty(LocalServer.PROPERTY, server.url());
		app = (ZenbezaSocialApplication) RuntimeEnvironment.getApplication();
		HwApiUtil.suid = UID;
		PreferenceUtils.setPrefInt(app, "sys_lang_select", 1);
		BandFixture.band(tmp, "");
	}

	@After
	public void tearDownBand() {
		ZenbezaSDK.getInstance().disConnectDevice();
		System.clearProperty(SimBand.DATA_PROPERTY);
		server.stop();
		System.clearProperty(LocalServer.PROPERTY);
	}

	/** Runs the main looper until cond holds, its clock going on with real time. */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.call()) {
			org.junit.Assert.assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Binds the band (as the bind screen does, with its model) and connects it if asked. */
	protected void bindBand(boolean connect) {
		BandFixture.bind(app, connect);
		Keeper.setDeviceType(app, "W027L");
	}

	/** Explore → bus card → the city list → the screen of the city at this position. */
	protected static <T extends Activity> T city(int position, Class<T> cls) {
		com.zenbeza.social.main.explore.activity.ExploreActivity explore = Robolectric
				.buildActivity(com.zenbeza.social.main.explore.activity.ExploreActivity.class).setup().get();
		((android.widget.GridView) explore.findViewById(com.zenbeza.social.R.id.fragment_mine_gridview)).performItemClick(null, 3, 3);
		com.zenbeza.social.buscardpay.comm.SelectCityActivity cities = next(explore, com.zenbeza.social.buscardpay.comm.SelectCityActivity.class);
		((android.widget.ListView) cities.findViewById(com.zenbeza.social.R.id.lv_history)).performItemClick(null, position, position);
		return next(cities, cls);
	}

	/** Opens the screen the activity started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertNotNull("nothing started from " + from, intent);
		org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
