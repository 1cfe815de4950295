package com.zenbeza.social.sport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.login.StartFlowTest;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.sport.activity.DeviceListActivity;
import com.zenbeza.social.sport.activity.DeviceSettingActivity;
import com.zenbeza.social.sport.activity.ScanDeviceActivity;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.sdk.SimBand;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.standin.server.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

/**
 * The sport jobs from the app's start: the stand-in server with a signed-in account (HwApiUtil's
 * uid), the chat service up (the HwApi calls go through it), and the simulated band of
 * stubs/band.properties with the lines a test adds.
 */
public abstract class SportAppTest extends StartFlowTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected State.Account account;
	protected BlueToothUtil util;

	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void signIn() throws Exception {
		// the tests' clock reads 10 o'clock local time, at any hour they run: last night's sleep blocks have all
		// begun and today has hours of steps
		int offset = Math.floorMod(10 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
		// signed in as LoginActivity leaves it: the service logs in again with phone and password
		account = server.state.newAccount("13800138000", StringUtil.getMD5Str("abc123"), "Ann", 0);
		User user = new User();
		user.setPhone(account.account);
		user.setPsw("abc123");
		user.setType(0);
		user.setUser_id(account.uid);
		// the profile the app keeps after sign-in (sns/info_get)
		UserResponse profile = new UserResponse();
		profile.setSex("1");
		profile.setBirthday("1990-01-01");
		profile.setHeight("170cm");
		profile.setWeight("60kg");
		user.setUserResponse(profile);
		SerializeUtils.serialization(User.FILENAME, user);
		HwApiUtil.getUser();
		serviceUp(false);
		BandFixture.band(tmp, bandLines());
		util = BlueToothUtil.getInstance(app);
	}

	/** Lines added to the band's data file. */
	protected String bandLines() {
		return "";
	}

	/** The main screen as the sign-in leaves it, its Device tab tapped. */
	protected ActivityController<MainTabActivity> openDeviceTab() {
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		((TabHost) tabs.get().findViewById(android.R.id.tabhost)).setCurrentTab(2);
		BandFixture.run(100);
		return tabs;
	}

	/**
	 * Binds the band as a user does: the Device tab's menu, "add" in the device list, the scan screen,
	 * which brings the (single-task) main screen back on the Device tab.
	 */
	protected ActivityController<MainTabActivity> bindByScan() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ActivityController<MainTabActivity> tabs = openDeviceTab();
		tabs.get().findViewById(R.id.iv_menu).performClick();
		DeviceListActivity list = next(tabs.get(), DeviceListActivity.class);
		tabs.pause().stop();
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.exlv_device_list);
		lv.getExpandableListAdapter().getGroupView(0, false, null, lv).findViewById(R.id.tv_add_device).performClick();
		final ScanDeviceActivity scan = next(list, ScanDeviceActivity.class);
		waitFor(() -> {
			BandFixture.run(200);
			return scan.isFinishing();
		});
		shadowOf(scan).getNextStartedActivity(); // the pairing guide, over the main screen
		return tabs.newIntent(shadowOf(scan).getNextStartedActivity()).restart().resume();
	}

	/** The band's settings as a user opens them: the Device tab's menu, then the band in the device list. */
	protected static DeviceSettingActivity settings(Activity main) throws Exception {
		main.findViewById(R.id.iv_menu).performClick();
		DeviceListActivity list = next(main, DeviceListActivity.class);
		BandFixture.settle();
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.exlv_device_list);
		lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv).findViewById(R.id.iv_device_checked).performClick();
		return next(list, DeviceSettingActivity.class);
	}

	@After
	public void letTheBandGo() {
		ZenbezaSDK.getInstance().disConnectDevice();
		System.clearProperty(SimBand.DATA_PROPERTY);
		TimeZone.setDefault(zone);
	}
}
