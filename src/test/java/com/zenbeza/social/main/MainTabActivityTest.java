/*
 * Checks the logged-in main screen. open builds MainTabActivity and keeps it in main, and the
 * helpers tab, key, badge and scanned act on that instance, so each test calls open before using
 * them. tab switches the TabHost and runs the main looper so the fragment transaction completes
 * before the fragment is looked up by its tab-name tag. The tests put data on the server (a
 * message, a comment, a device), then watch the screen react. The exit and scan tests catch what
 * the screen tries to end or start.
 */
package com.zenbeza.social.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.Zxing.CaptureActivity;
import com.zenbeza.social.main.chat.ChatFragment;
import com.zenbeza.social.main.chat.activity.AddGroupActivity;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.device.DeviceContainerFragment;
import com.zenbeza.social.main.explore.MineInfoFragment;
import com.zenbeza.social.main.plaza.PlazaContainerFragment;
import com.zenbeza.social.main.plaza.PlazaFlowTest;
import com.zenbeza.social.main.rankList.RankListFragment;
import com.zenbeza.social.snsapi.VEChatService;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.fragment.SportMainFragmentNew;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.watch.fragment.MainWatchFragment;
import com.zenbeza.standin.server.State;

import it.sauronsoftware.base64.Base64;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen after login, its five tabs, badges, the device page and the exit menu. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends PlazaFlowTest {

	private MainTabActivity main;

	private MainTabActivity open() {
		// setup runs the activity through create, start and resume; the controller goes in the
		// inherited mainScreen field and the activity in main, which every helper here reads.
		mainScreen = Robolectric.buildActivity(MainTabActivity.class).setup();
		return main = mainScreen.get();
	}

	/** Chooses tab i and returns its fragment, checked to have its page. */
	private Fragment tab(int i) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(i);
		// Running the looper lets the fragment transaction started by the tab change complete, so
		// the lookup below can find the fragment.
		shadowOf(Looper.getMainLooper()).idle();
		// Tab i's fragment is tagged with the i-th string of tab_item, so tab indexes and that
		// array must stay in the same order.
		String tag = main.getResources().getStringArray(R.array.tab_item)[i];
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		// A fragment that exists but has no view yet fails here; a tag with no fragment ends in a
		// NullPointerException instead.
		assertNotNull(tag + " has no page", f.getView());
		return f;
	}

	/** A key pressed and let go, as the window hands it to the screen. */
	private void key(int code) {
		View decor = main.getWindow().getDecorView();
		// Both the press and the release go through the decor view, so the activity's key handling
		// sees a full key press.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TextView badge(int i, int id) {
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// The tab's indicator view holds the unread counter, looked up by id inside the view for
		// tab i.
		return (TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(id);
	}

	@Test
	public void fiveTabsShowTheirPages() throws Exception {
		loggedIn("Ann");
		open();
		// the start's profile call stores what the server knows of the user
		waitFor(() -> app.getUser_2().getUserResponse() != null);
		assertEquals("Ann", app.getUser_2().getUserResponse().getNick());
		// a new user's device list (loaded by the screen) is empty: the device tab shows the band page
		waitFor(() -> !BlueToothUtil.getInstance(app).hasDevice());
		assertTrue(tab(1) instanceof RankListFragment);
		assertTrue(tab(2) instanceof DeviceContainerFragment);
		// The device tab hosts a child fragment chosen by the user's devices; with none, it shows
		// the sport page.
		assertTrue(tab(2).getChildFragmentManager().findFragmentById(R.id.device_child_fragment) instanceof SportMainFragmentNew);
		assertTrue(tab(3) instanceof PlazaContainerFragment);
		assertTrue(tab(4) instanceof MineInfoFragment);
		assertTrue(tab(0) instanceof ChatFragment);
	}

	@Test
	public void aWatchAsDefaultDeviceShowsTheWatchPage() throws Exception {
		loggedIn("Ann");
		// The watch is stored for Ann before open, so the screen finds it while it builds the
		// device tab.
		DeviceBean watch = new DeviceBean("C4:7C:8D:6A:3B:09", "watch", DeviceBean.WATCH, true);
		watch.setUid(me.uid);
		BlueToothUtil.getInstance(app).addDevice(watch);
		open();
		assertTrue(tab(2).getChildFragmentManager().findFragmentById(R.id.device_child_fragment) instanceof MainWatchFragment);
	}

	@Test
	public void chatBadgeCountsAMessageReceivedOnAnotherTab() throws Exception {
		loggedIn("Ann");
		State.Account bob = account("Bob", "1");
		open();
		// Switching to tab 3 first means the message arrives while the chat tab is not showing.
		tab(3);
		// Bob's text message as his VEChatManager.sendMessageText hands it to the native library
		send("native/send_msg", "from=" + bob.uid + "&to=" + me.uid + "&group=0&msg="
				+ URLEncoder.encode("{\"text\":\"" + Base64.encode("hello Ann") + "\",\"msg_type\":\"0\"}", "UTF-8"));
		// The chat tab's badge counts the single message as 1.
		waitFor(() -> badge(0, R.id.main_item_tv_unread).getText().toString().equals("1"));
		assertEquals(View.VISIBLE, badge(0, R.id.main_item_tv_unread).getVisibility());
	}

	@Test
	public void plazaBadgeShowsANewComment() throws Exception {
		loggedIn("Ann");
		// Ann's own post gets Bob's comment before the screen opens, so the first load already
		// sees one new comment on tab 3.
		String wb = post(me, "my walk", 0, "0");
		comment(account("Bob", "1"), wb, "nice");
		open();
		waitFor(() -> badge(3, R.id.main_item_tv_unread).getText().toString().equals("1"));
		assertEquals(View.VISIBLE, badge(3, R.id.main_item_tv_unread).getVisibility());
	}

	@Test
	public void menuKeyOffersExitAndBackKeepsTheApp() throws Exception {
		loggedIn("Ann");
		open();
		key(KeyEvent.KEYCODE_BACK);
		// Back leaves the screen running.
		assertTrue(!main.isFinishing());

		key(KeyEvent.KEYCODE_MENU);
		// The menu key opens a popup window, which the application shadow reports as the latest
		// popup.
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// the exit item ends the process (AppManager.AppExit: System.exit), which the test's JVM must outlive
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				// Turning exit into an exception carries the status back to the test.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			menu.getContentView().findViewById(R.id.pop_menu_tv_exit).performClick();
			// Reaching this line means the click never tried to exit.
			org.junit.Assert.fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so no later test runs under this manager.
			System.setSecurityManager(null);
		}
		// Before it exits, the screen has stopped the chat service and begun finishing.
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(VEChatService.class.getName(), stopped.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void scanResultsOpenAProfileAGroupOrShowTheText() throws Exception {
		loggedIn("Ann");
		open();
		// Empties the started-activities queue, so each activity read afterwards belongs to a
		// scan.
		while (shadowOf(main).getNextStartedActivity() != null)
			; // the permission request of onCreate
		// Type 0 with a user id opens a profile; type 1 opens the join screen and passes the group
		// id in group_id_key.
		assertEquals(FriendInformationActivity.class.getName(), scanned("{\"t\":\"0\",\"u\":\"10009\"}").getComponent().getClassName());
		Intent group = scanned("{\"t\":\"1\",\"u\":\"g7\",\"groupNick\":\"Walkers\"}");
		assertEquals(AddGroupActivity.class.getName(), group.getComponent().getClassName());
		assertEquals("g7", group.getStringExtra("group_id_key"));
		// A link opens as a view of that address; plain text starts nothing and shows a dialog
		// instead.
		assertEquals(Uri.parse("http://127.0.0.1/x"), scanned("http://127.0.0.1/x").getData());
		assertEquals(null, scanned("just text"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A scan started as the chat tab's menu starts it, answered with this text; returns what the screen opened. */
	private Intent scanned(String text) {
		Intent scan = new Intent(main, CaptureActivity.class).putExtra("msg", "");
		main.startActivityForResult(scan, 100);
		// Drops the capture screen's own intent from the queue, so the value returned below is
		// what the result opened.
		shadowOf(main).getNextStartedActivity();
		// receiveResult matches the reply to the earlier request through the scan intent and
		// delivers it as a successful scan of this text.
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", text));
		// Null when the result opened nothing.
		return shadowOf(main).getNextStartedActivity();
	}
}
