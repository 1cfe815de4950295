package com.zenbeza.social.main.rankList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.chat.activity.ActivityDetailsActivity;
import com.zenbeza.social.main.explore.activity.MultiImageSelectorActivity;
import com.zenbeza.social.main.plaza.PlazaFlowTest;
import com.zenbeza.social.main.rankList.activity.ReleaseTribeActivity;
import com.zenbeza.standin.server.PlazaApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import it.sauronsoftware.base64.Base64;

/** The tribe tab's web page; a tribe topic published from a tribe's page. */
@RunWith(RobolectricTestRunner.class)
public class RankListFragmentTest extends PlazaFlowTest {

	@Test
	public void tribePageLoadsAndATopicIsPublished() throws Exception {
		loggedIn("Ann");
		// mainTab taps the tab at index 1 and returns the fragment found under that tab's tag.
		RankListFragment tribes = (RankListFragment) mainTab(1);
		MainTabActivity main = mainScreen.get();
		WebView page = (WebView) tribes.getView().findViewById(R.id.yacker_webview);
		assertEquals(server.url() + "/web/bl_index.html", shadowOf(page).getLastLoadedUrl());

		// a tribe's page opens in the details page, whose "post a topic" link opens the release screen
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + "/h5api/horde_info.php?hordeID=77");
		// The horde_info address is not loaded in place: it starts ActivityDetailsActivity from
		// the main screen.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityDetailsActivity.class.getName(), open.getComponent().getClassName());
		ActivityDetailsActivity details = Robolectric.buildActivity(ActivityDetailsActivity.class, open).setup().get();
		WebView web = (WebView) details.findViewById(R.id.circle_details_webview);
		// the page puts its own icon at the right of the title, by its web address
		String top = "{\"right\":{\"type\":\"custom\",\"icon_string\":\"" + server.url() + "/web/horde.png\"}}";
		// The JSON built above is Base64-encoded with java.util.Base64's standard alphabet and put
		// after the '?' of the command.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"oc://setPageTopContent?" + java.util.Base64.getEncoder().encodeToString(top.getBytes("UTF-8")));
		// The icon set by the command shows in img_search, which becomes visible.
		assertEquals(View.VISIBLE, details.findViewById(R.id.img_search).getVisibility());
		// This command carries its JSON straight after the name, not Base64-encoded; horde_id 77
		// must come out as the bl_id extra.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "oc://sendHordeTopicPage{\"horde_id\":\"77\"}");
		// Started for a result, so the details screen gets the release screen's outcome back.
		Intent release = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(ReleaseTribeActivity.class.getName(), release.getComponent().getClassName());
		assertEquals("77", release.getStringExtra("bl_id"));

		final ReleaseTribeActivity tribe = Robolectric.buildActivity(ReleaseTribeActivity.class, release).setup().get();
		((EditText) tribe.findViewById(R.id.create_tribe_ed_title)).setText("Saturday ride");
		((EditText) tribe.findViewById(R.id.create_tribe_ed_content)).setText("60 km, easy pace");
		// Title and content alone are refused: at least one picture is needed.
		click(tribe.findViewById(R.id.right_tv)); // no picture yet
		assertEquals(tribe.getString(R.string.at_least_on_picture), ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) tribe.findViewById(R.id.release_yueme_gridview);
		// Cell 0 of the empty grid opens the picture picker.
		grid.performItemClick(grid, 0, 0);
		Intent pick = shadowOf(tribe).getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture("bike"));
		shadowOf(tribe).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		click(tribe.findViewById(R.id.right_tv));
		waitFor(() -> tribe.isFinishing());
		// A successful publish ends with RESULT_OK for the details screen that started it.
		assertEquals(Activity.RESULT_OK, shadowOf(tribe).getResultCode());
		PlazaApi.Post topic = server.plaza.posts.get(0);
		// The topic keeps the tribe id 77 from the command, and its title is stored
		// Base64-encoded.
		assertEquals("77", topic.bl_id);
		assertEquals("Saturday ride", Base64.decode(topic.title));
		assertEquals(1, topic.files.size());
		// Runs the work queued on the main looper before the static isRefresh flag is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(RankListFragment.isRefresh);
	}
}
