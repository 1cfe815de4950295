/*
 * Checks the plaza tab's friend circle page with Ann befriended to Bob only. Of three posts by Bob
 * and Cat, the page lists just one row, Bob's post made with "1" as the last argument. A like and
 * a comment on that row then reach the server's record of the post.
 */
package com.zenbeza.social.main.plaza;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenbeza.social.R;
import com.zenbeza.social.main.plaza.View.XListView;
import com.zenbeza.standin.server.PlazaApi;
import com.zenbeza.standin.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.sauronsoftware.base64.Base64;

/** The friend circle page the plaza tab's menu switches to: friends' posts only, liked and commented. */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleFragmentTest extends PlazaFlowTest {

	@Test
	public void friendCircleShowsFriendsPostsAndTakesLikesAndComments() throws Exception {
		loggedIn("Ann");
		State.Account bob = account("Bob", "1"), cat = account("Cat", "2");
		befriend(me, bob);
		post(bob, "for friends", 3, "1");
		post(cat, "for Cat's friends", 3, "1");
		post(bob, "for everyone", 3, "0");
		// Index 0 is the first post made, Bob's friends post, which the page should show.
		final PlazaApi.Post bobs = server.plaza.posts.get(0);

		PlazaContainerFragment tab = plazaTab();
		// The menu child at FRIEND_CIRCLE switches the container's child page, so the list is then
		// found inside that child fragment.
		click(((ViewGroup) tab.getView().findViewById(R.id.appiontment_lin)).getChildAt(PlazaContainerFragment.FRIEND_CIRCLE));
		final XListView list = (XListView) tab.getView().findViewById(R.id.plaza_child_fragment).findViewById(R.id.list_view);
		// One row: Cat is no friend, and Bob's post made with "0" is left out of this page.
		waitFor(() -> rows(list) == 1);
		// sent
		assertEquals(View.GONE, PlazaRowActionsTest.row(list, 0).findViewById(R.id.tv_send).getVisibility());

		click(PlazaRowActionsTest.row(list, 0).findViewById(R.id.iv_some_praise));
		waitFor(() -> bobs.praise.size() == 1);
		click(PlazaRowActionsTest.row(list, 0).findViewById(R.id.iv_comments));
		ViewGroup page = (ViewGroup) tab.getView().findViewById(R.id.plaza_child_fragment);
		((EditText) page.findViewById(R.id.reply_fragment_ed)).setText("see you there");
		click(page.findViewById(R.id.reply_fragment_btn_send));
		waitFor(() -> bobs.wb_msg.size() == 1);
		// The server keeps the comment Base64-encoded under ly_msg, so it is decoded before
		// comparing.
		assertEquals("see you there", Base64.decode(bobs.wb_msg.get(0).get("ly_msg")));
	}
}
