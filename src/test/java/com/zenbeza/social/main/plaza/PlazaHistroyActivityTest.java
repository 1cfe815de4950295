/*
 * Fills the server first: a public post and a friends-only post with a picture, both by the user,
 * one public post by the friend Bob, and a like and a comment by Bob on the user's first post. It
 * then follows one path through four screens: the feed, the user's history opened from the feed's
 * header, the new-messages list, and the details of the post a notice points at. Every screen
 * after the feed is built from the intent the screen before it started.
 */
package com.zenbeza.social.main.plaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.plaza.Activity.MessageDetailsActivity;
import com.zenbeza.social.main.plaza.Activity.NewsListActivity;
import com.zenbeza.social.main.plaza.Activity.PlazaHistroyActivity;
import com.zenbeza.social.main.plaza.View.XListView;
import com.zenbeza.social.net.pojo.SquareListReSponse;
import com.zenbeza.standin.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.sauronsoftware.base64.Base64;

import java.net.URLEncoder;

/** My post history from the feed's header, and its new-messages list (likes and comments on my posts). */
@RunWith(RobolectricTestRunner.class)
public class PlazaHistroyActivityTest extends PlazaFlowTest {

	@Test
	public void historyShowsMyPostsAndNewsListTheirLikesAndComments() throws Exception {
		loggedIn("Ann");
		State.Account bob = account("Bob", "1");
		befriend(me, bob);
		// post returns the new post's id, which the like and the comment below refer to.
		String mine = post(me, "mine", 3, "0");
		// for friends, with a picture, as the release screen sends it
		send("native/sendWeibo", "uid=" + me.uid + "&files=" + URLEncoder.encode(picture("sunset"), "UTF-8") + "&json="
				+ URLEncoder.encode("{\"text\":\"" + Base64.encode("for friends") + "\",\"priv_type\":\"1\",\"l\":\"3\"}", "UTF-8"));
		// Bob's post brings the feed to three rows, but history must leave it out.
		post(bob, "bob's", 3, "0");
		// The like and the comment together make the two notices checked later.
		send("sns/wb_praise", "uid=" + bob.uid + "&wb_id=" + mine);
		comment(bob, mine, "great");

		PlazaContainerFragment tab = plazaTab();
		final XListView feed = (XListView) tab.getView().findViewById(R.id.list_view);
		// All three posts were sent with l=3, the language the feed loads first.
		waitFor(() -> rows(feed) == 3);
		// Position 0 of the list's adapter is taken directly, without row's header offset, because
		// the user's own head icon there is what opens the history.
		click(feed.getAdapter().getView(0, null, feed).findViewById(R.id.appiontment_img_head));
		Intent open = shadowOf(mainScreen.get()).getNextStartedActivity();
		assertEquals(PlazaHistroyActivity.class.getName(), open.getComponent().getClassName());
		// plaza_uid tells the history screen whose posts to list.
		assertEquals(me.uid, open.getStringExtra("plaza_uid"));
		final PlazaHistroyActivity history = Robolectric.buildActivity(PlazaHistroyActivity.class, open).setup().get();
		final XListView mineList = (XListView) history.findViewById(R.id.list_view);
		// Two rows: the user's two posts, and not Bob's.
		waitFor(() -> rows(mineList) == 2);
		// the newest, with its picture
		assertEquals(android.view.View.VISIBLE, PlazaRowActionsTest.row(mineList, 0).findViewById(R.id.fourch_img_left1).getVisibility());

		click(history.findViewById(R.id.right_tv));
		Intent newsIntent = shadowOf(history).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), newsIntent.getComponent().getClassName());
		NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class, newsIntent).setup().get();
		final XListView notices = (XListView) news.findViewById(R.id.news_list_listview);
		// One row for Bob's like and one for his comment.
		waitFor(() -> rows(notices) == 2);
		// newest first: the comment, then the like
		android.view.View comment = PlazaRowActionsTest.row(notices, 0), like = PlazaRowActionsTest.row(notices, 1);
		assertEquals("Bob", ((TextView) comment.findViewById(R.id.item_news_list_tv_nick)).getText().toString());
		assertEquals("great", ((TextView) comment.findViewById(R.id.item_news_list_tv_content)).getText().toString());
		// A like row is told apart by its shown image, not by text.
		assertEquals(android.view.View.VISIBLE, like.findViewById(R.id.item_news_list_img_zan).getVisibility());

		// a notice opens its post
		notices.performItemClick(notices, notices.getHeaderViewsCount(), 0);
		// A one-element array, because the lambda can only capture an effectively final local.
		final Intent[] started = new Intent[1];
		waitFor(() -> {
			// Each call removes one started intent, so intents for other activities are read and
			// dropped until the details screen's turns up.
			Intent i = shadowOf(news).getNextStartedActivity();
			if (i != null && i.getComponent() != null
					&& i.getComponent().getClassName().equals(MessageDetailsActivity.class.getName()))
				started[0] = i;
			return started[0] != null;
		});
		Intent details = started[0];
		// The post travels as a Serializable extra, with its text still Base64-encoded as the
		// server stores it.
		SquareListReSponse bean = (SquareListReSponse) details.getSerializableExtra("MessageDetailsActivity.bean");
		assertEquals("mine", Base64.decode(bean.getText()));
		// wb_msg holds only Bob's one comment; the like is not counted there.
		assertEquals(1, bean.getWb_msg().size());
	}
}
