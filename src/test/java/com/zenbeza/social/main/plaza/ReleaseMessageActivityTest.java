/*
 * Starts from an empty feed and opens the release screen through the send button's list dialog. It
 * first checks that publishing with nothing written is refused and that the server gets no post.
 * It then writes text, attaches one picture through the picker result, and publishes. Finally it
 * pauses and resumes the main screen and waits for the new post to appear in the feed.
 */
package com.zenbeza.social.main.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.explore.activity.MultiImageSelectorActivity;
import com.zenbeza.social.main.plaza.Activity.ReleaseMessageActivity;
import com.zenbeza.social.main.plaza.View.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import it.sauronsoftware.base64.Base64;

/** Publish a post with text and a picture from the feed's write button; it shows in the feed. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseMessageActivityTest extends PlazaFlowTest {

	@Test
	public void publishedPostShowsInTheFeedAndAnEmptyOneIsRefused() throws Exception {
		loggedIn("Ann");
		PlazaContainerFragment tab = plazaTab();
		final XListView list = (XListView) tab.getView().findViewById(R.id.list_view);
		// Waits until the feed is shown, so the zero-row check is made on a shown list.
		waitFor(() -> list.getVisibility() == android.view.View.VISIBLE);
		assertEquals(0, rows(list));

		click(tab.getView().findViewById(R.id.img_send));
		chooseInDialog(0); // photos
		Intent open = shadowOf(mainScreen.get()).getNextStartedActivity();
		assertEquals(ReleaseMessageActivity.class.getName(), open.getComponent().getClassName());
		final ReleaseMessageActivity release = Robolectric.buildActivity(ReleaseMessageActivity.class, open).setup().get();
		// picked photos and the publish result come from this app
		onlyThisAppReaches("relase.photo.action");

		// nothing written: refused
		click(release.findViewById(R.id.right_tv));
		// The refusal happens before any request, as the posts list on the server stays empty.
		assertEquals(release.getString(R.string.no_content), ShadowToast.getTextOfLatestToast());
		assertTrue(server.plaza.posts.isEmpty());

		((EditText) release.findViewById(R.id.release_mess_ed)).setText("hello plaza");
		GridView grid = (GridView) release.findViewById(R.id.release_mess_gridview);
		grid.performItemClick(grid, 0, 0); // "+": the picture picker
		// The picker is started for a result, so its pick comes back only through receiveResult
		// below.
		Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture("sunset"));
		// One path under "select_result" gives the post exactly one file.
		shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));

		click(release.findViewById(R.id.right_tv));
		// The screen finishes once publishing is done; that happens after the click returns, so
		// the test polls.
		waitFor(() -> release.isFinishing());
		assertEquals(1, server.plaza.posts.size());
		// The server keeps the text Base64-encoded, so it is decoded before the comparison.
		assertEquals("hello plaza", Base64.decode(server.plaza.posts.get(0).text));
		assertEquals(1, server.plaza.posts.get(0).files.size());

		// back on the feed, which refreshes after a release
		mainScreen.pause().resume();
		// One row: the post just published.
		waitFor(() -> rows(list) == 1);
	}
}
