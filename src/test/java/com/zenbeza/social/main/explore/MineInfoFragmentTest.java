/*
 * Logs Ann in, opens the main tab host on its fifth tab and checks the Me tab's name and phone,
 * then clicks each row and checks which activity it starts. The plaza row must pass Ann's uid and
 * nick. The system messages and feedback rows must pass URLs on the test server, and each URL is
 * fetched to check that the server answers it.
 */
package com.zenbeza.social.main.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.chat.activity.ActivityDetailsActivity;
import com.zenbeza.social.main.chat.activity.CollectActivity;
import com.zenbeza.social.main.chat.activity.GenerateTwoDimensionalCodeActivity;
import com.zenbeza.social.main.chat.activity.HelpMainActivity;
import com.zenbeza.social.main.chat.activity.PersonalInformationActivity;
import com.zenbeza.social.main.explore.activity.ExploreActivity;
import com.zenbeza.social.main.plaza.Activity.PlazaHistroyActivity;
import com.zenbeza.social.main.setting.SettingActivity;
import com.zenbeza.social.sport.activity.DeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Me tab shows who is logged in and each row opens its screen or web page. */
@RunWith(RobolectricTestRunner.class)
public class MineInfoFragmentTest extends MeFlowTest {

	@Test
	public void rowsOpenTheirScreensAndPages() throws Exception {
		loggedIn();
		MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Drains the activities started during setup so that the started() checks below see only
		// what the row clicks start.
		while (shadowOf(host).getNextStartedActivity() != null)
			; // the permission request of onCreate
		// the Me tab
		((TabHost) host.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
		// Lets the work queued by the tab click run, so the name and phone fields are read after
		// the tab has shown.
		idle();

		assertEquals("Ann", ((TextView) host.findViewById(R.id.username)).getText().toString());
		assertEquals("13800138000", ((TextView) host.findViewById(R.id.email_or_phone)).getText().toString());

		// Each pair is a row's view id and the activity its click must start; started() takes the
		// next started intent, so each click is checked before the next one.
		Object[][] rows = { { R.id.user_info_layout, PersonalInformationActivity.class },
				{ R.id.user_img_code, GenerateTwoDimensionalCodeActivity.class },
				{ R.id.menu_left_rela_device, DeviceListActivity.class },
				{ R.id.menu_left_rela_collect, CollectActivity.class },
				{ R.id.menu_left_rela_explore, ExploreActivity.class },
				{ R.id.menu_left_rela_help, HelpMainActivity.class },
				{ R.id.menu_left_rela_setting, SettingActivity.class } };
		for (Object[] row : rows) {
			host.findViewById((Integer) row[0]).performClick();
			started(host, (Class<?>) row[1]);
		}

		host.findViewById(R.id.menu_left_rela_myPlaza).performClick();
		Intent plaza = started(host, PlazaHistroyActivity.class);
		// The plaza history screen is told whose posts to show through uid and nick extras, both
		// taken from the logged-in account.
		assertEquals(me.uid, plaza.getStringExtra("plaza_uid"));
		assertEquals("Ann", plaza.getStringExtra("plaza_nick"));

		// the system messages and feedback pages come from the web API the service was told of
		host.findViewById(R.id.menu_left_rela_msg).performClick();
		String msg = started(host, ActivityDetailsActivity.class)
				.getStringExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY);
		// The URL joins the server's base, the logged-in uid and the language; page() then fetches
		// it and asserts HTTP 200 before the body is checked.
		assertEquals(server.url() + "/h5api/system_msg.php?uid=" + me.uid + "&lang=en", msg);
		assertTrue(page(msg).contains("System messages"));
		host.findViewById(R.id.menu_left_rela_feedback).performClick();
		String feedback = started(host, ActivityDetailsActivity.class)
				.getStringExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY);
		assertEquals(server.url() + "/feedback/index.html", feedback);
		assertTrue(page(feedback).contains("Feedback"));
	}
}
