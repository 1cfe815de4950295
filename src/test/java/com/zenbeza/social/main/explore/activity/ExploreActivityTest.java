/*
 * Drives the explore screen with Ann logged in: the seven-cell grid, the cells whose result
 * depends on the chosen language, the scan result path, the club page's error and retry handling,
 * and the nearby-people list with its sex filter. Grid cells are clicked through item(), which
 * returns the next started intent, so a null result means the click started nothing. The language
 * is switched through the sys_lang_select preference, and a new ExploreActivity is then built so
 * it reads the setting.
 */
package com.zenbeza.social.main.explore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenbeza.social.R;
import com.zenbeza.social.Zxing.CaptureActivity;
import com.zenbeza.social.buscardpay.comm.SelectCityActivity;
import com.zenbeza.social.main.chat.activity.ActivityDetailsActivity;
import com.zenbeza.social.main.chat.activity.AddGroupActivity;
import com.zenbeza.social.main.chat.activity.FriendInformationActivity;
import com.zenbeza.social.main.explore.MeFlowTest;
import com.zenbeza.social.main.explore.entity.NearPeopleBean;
import com.zenbeza.social.movementtrack.activity.MovementMainActivity;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.standin.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The explore grid, the games and points pages, scan, and nearby people. */
@RunWith(RobolectricTestRunner.class)
public class ExploreActivityTest extends MeFlowTest {

	/**
	 * Clicks the grid cell at the position and returns the intent it started, or null when the
	 * click only showed a toast.
	 */
	private Intent item(ExploreActivity explore, int position) {
		GridView grid = (GridView) explore.findViewById(R.id.fragment_mine_gridview);
		grid.performItemClick(null, position, position);
		return shadowOf(explore).getNextStartedActivity();
	}

	@Test
	public void gridOpensItsScreensAndTheZhOnlyOnesWaitElsewhere() throws Exception {
		loggedIn();
		ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
		// Cell 0 is movement, 1 the shops, 2 the brand shop, 3 the bus card, 4 the games, 5 the
		// points mall and 6 a details page.
		assertEquals(7, ((GridView) explore.findViewById(R.id.fragment_mine_gridview)).getAdapter().getCount());
		assertEquals(MovementMainActivity.class.getName(), item(explore, 0).getComponent().getClassName());
		Intent shops = item(explore, 1);
		assertEquals(ShopsActivityActivity.class.getName(), shops.getComponent().getClassName());
		// the shops page comes over the network and is given no file access
		WebView shopsPage = (WebView) Robolectric.buildActivity(ShopsActivityActivity.class, shops).setup().get()
				.findViewById(R.id.circle_details_webview);
		assertFalse(shopsPage.getSettings().getAllowFileAccess());
		assertEquals(ActivityDetailsActivity.class.getName(), item(explore, 6).getComponent().getClassName());
		// brand shop, bus card and points mall are there only in simplified Chinese
		for (int position : new int[] { 2, 3, 5 }) {
			// Clears earlier toasts so the toast read next can only come from this click.
			ShadowToast.reset();
			assertEquals(null, item(explore, position));
			assertEquals(explore.getString(R.string.development_pending), ShadowToast.getTextOfLatestToast());
		}
		// scan: a group's code opens its join screen
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(CaptureActivity.STAND_IN_TEXT_KEY, "{\"t\":\"1\",\"u\":\"50001\",\"groupNick\":\"Runners\"}").commit();
		explore.findViewById(R.id.fragment_mine_rela_saosao).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(explore).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// Delivers the capture screen's result code and intent to the explore screen, which
		// answers by starting the group join screen.
		shadowOf(explore).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		Intent group = shadowOf(explore).getNextStartedActivity();
		assertEquals(AddGroupActivity.class.getName(), group.getComponent().getClassName());
		assertEquals("50001", group.getStringExtra("group_id_key"));

		// The value 1 picks simplified Chinese, as the lang=zh_CN in the points URL below shows.
		PreferenceUtils.setPrefInt(app, "sys_lang_select", 1);
		explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
		assertEquals(server.url() + "/thirdparty/brand/index",
				item(explore, 2).getStringExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY));
		assertEquals(SelectCityActivity.class.getName(), item(explore, 3).getComponent().getClassName());

		// points mall: the page of my points, its links stay in it
		Intent points = item(explore, 5);
		IntegratingStoreActivity store = Robolectric.buildActivity(IntegratingStoreActivity.class, points).setup().get();
		ShadowWebView web = shadowOf((android.webkit.WebView) store.findViewById(R.id.circle_details_webview));
		assertEquals(server.url() + "/points/index.php?uid=" + me.uid + "&lang=zh_CN", web.getLastLoadedUrl());
		assertTrue(page(web.getLastLoadedUrl()).contains("Points mall"));
		// False means the WebView loads the link itself, so the points pages stay inside the same
		// view.
		assertEquals(false, web.getWebViewClient().shouldOverrideUrlLoading(null, server.url() + "/points/item"));

		// games: the list page, a game from it plays in the landscape page
		Intent games = item(explore, 4);
		assertEquals("Games", games.getStringExtra(GameListActivity.GAME_LIST_STRING_KEY));
		GameListActivity list = Robolectric.buildActivity(GameListActivity.class, games).setup().get();
		web = shadowOf((android.webkit.WebView) list.findViewById(R.id.circle_details_webview));
		assertEquals(server.url() + "/thirdparty/games/games", web.getLastLoadedUrl());
		assertTrue(page(web.getLastLoadedUrl()).contains("Games"));
		String game = server.url() + "/thirdparty/games/game1.html";
		// True means the list page took the game link over and started the landscape page that is
		// read next.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(null, game));
		Intent play = shadowOf(list).getNextStartedActivity();
		GameDetailsLandscapeActivity landscape = Robolectric.buildActivity(GameDetailsLandscapeActivity.class, play)
				.setup().get();
		assertEquals(game, shadowOf((android.webkit.WebView) landscape.findViewById(R.id.circle_details_webview))
				.getLastLoadedUrl());
	}

	@Test
	public void theClubPageShowsAgainWhenARetryAfterAnErrorLoads() throws Exception {
		loggedIn();
		ActivityActivity club = Robolectric.buildActivity(ActivityActivity.class).setup().get();
		WebView page = (WebView) club.findViewById(R.id.circle_details_webview);
		WebViewClient client = shadowOf(page).getWebViewClient();
		// A first load that finishes cleanly shows the page.
		client.onPageFinished(page, "http://club/");
		assertEquals(View.VISIBLE, page.getVisibility());
		// a later link fails, and the error view is tapped to load the page again
		client.onReceivedError(page, WebViewClient.ERROR_CONNECT, "", "http://club/next");
		// A page that finishes after an error stays hidden, which leaves the error view showing.
		client.onPageFinished(page, "http://club/next");
		assertEquals(View.GONE, page.getVisibility());
		club.findViewById(R.id.circle_details_error).performClick();
		// After the retry click, a load that finishes cleanly shows the page again.
		client.onPageFinished(page, "http://club/");
		assertEquals(View.VISIBLE, page.getVisibility());
	}

	/**
	 * Stores latitude, longitude and the current time under the account's uid in the server state.
	 */
	private static void at(State st, State.Account a, double la, double lg) {
		st.positions.put(a.uid, new double[] { la, lg, System.currentTimeMillis() });
	}

	@Test
	public void nearbyPeopleNearestFirstFilteredBySexOpenTheirProfiles() throws Exception {
		loggedIn();
		State st = server.state;
		State.Account bob = st.newAccount("13800000001", "x", "Bob", 0), cat = st.newAccount("13800000002", "x", "Cat", 0),
				dan = st.newAccount("13800000003", "x", "Dan", 0);
		// Only Cat gets sex "0", and the filter chosen later at menu index 1 keeps her alone.
		cat.sex = "0";
		at(st, cat, 22.55, 114.06);
		at(st, bob, 22.5440, 114.0590);
		// Dan is placed far from the other two, so the two-entry list below leaves him out; Bob
		// sorts first because he is the nearer to the position the location service gave.
		at(st, dan, 39.9, 116.4);
		// my own position comes from the location service the application started
		waitFor(() -> app.getLocationMap() != null);

		ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
		explore.findViewById(R.id.fragment_mine_rela_nearby).performClick();
		Intent open = shadowOf(explore).getNextStartedActivity();
		NearbyPeopleActivity nearby = Robolectric.buildActivity(NearbyPeopleActivity.class, open).setup().get();
		final ListView list = (ListView) nearby.findViewById(R.id.nearby_people_listview);
		// The list fills in asynchronously, so the test polls until both nearby entries have
		// arrived.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Bob", ((NearPeopleBean) list.getAdapter().getItem(0)).getNick());
		assertEquals("Cat", ((NearPeopleBean) list.getAdapter().getItem(1)).getNick());

		// only girls
		nearby.findViewById(R.id.nearby_people_img_more).performClick();
		// The popup is taken as the latest one the application shadow recorded, and clicking its
		// second choice reloads the list.
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		ListView choices = (ListView) menu.getContentView();
		choices.performItemClick(null, 1, 1);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Cat", ((NearPeopleBean) list.getAdapter().getItem(0)).getNick());

		list.performItemClick(null, 0, 0);
		Intent profile = shadowOf(nearby).getNextStartedActivity();
		assertEquals(FriendInformationActivity.class.getName(), profile.getComponent().getClassName());
		// The profile screen receives the tapped person's uid under this extra key.
		assertEquals(cat.uid, profile.getStringExtra("main.interact.activity.FriendInformationActivity.uid"));

		// without a position of mine there is nothing to ask
		app.setLocationMap(null);
		NearbyPeopleActivity again = Robolectric.buildActivity(NearbyPeopleActivity.class, open).setup().get();
		// With no location map, building the screen only shows the no-location toast.
		assertEquals(again.getString(R.string.no_location_no_use), ShadowToast.getTextOfLatestToast());
	}
}
