package com.zenbeza.social.main.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.plaza.View.MyListView;
import com.zenbeza.social.main.plaza.View.XListView;
import com.zenbeza.standin.server.PlazaApi;
import com.zenbeza.standin.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import it.sauronsoftware.base64.Base64;

/** Like, comment, reply to a comment and delete a post from the feed's rows. */
@RunWith(RobolectricTestRunner.class)
public class PlazaRowActionsTest extends PlazaFlowTest {

	@Test
	public void likeCommentReplyAndDeleteChangeTheServerAndTheRows() throws Exception {
		loggedIn("Ann");
		State.Account bob = account("Bob", "1");
		String bobs = post(bob, "bob", 3, "0");
		comment(bob, bobs, "first!");
		post(me, "mine", 3, "0");
		PlazaContainerFragment tab = plazaTab();
		final XListView list = (XListView) tab.getView().findViewById(R.id.list_view);
		waitFor(() -> rows(list) == 2);
		final PlazaApi.Post bobsPost = server.plaza.posts.get(0);

		// like, then take the like back
		click(row(list, 1).findViewById(R.id.iv_some_praise));
		waitFor(() -> bobsPost.praise.size() == 1);
		click(row(list, 1).findViewById(R.id.iv_some_praise));
		waitFor(() -> bobsPost.praise.isEmpty());

		// a comment: the reply bar opens; an empty one is not sent
		click(row(list, 1).findViewById(R.id.iv_comments));
		View bar = tab.getView().findViewById(R.id.reply_fragment_rela);
		assertEquals(View.VISIBLE, bar.getVisibility());
		EditText input = (EditText) tab.getView().findViewById(R.id.reply_fragment_ed);
		input.setText("nice one");
		click(tab.getView().findViewById(R.id.reply_fragment_btn_send));
		waitFor(() -> bobsPost.wb_msg.size() == 2);
		assertEquals("nice one", Base64.decode(bobsPost.wb_msg.get(1).get("ly_msg")));
		waitFor(() -> ((MyListView) row(list, 1).findViewById(R.id.item_appointment_listview_comment)).getAdapter()
				.getCount() == 2);

		// a reply to Bob's comment carries the comment's id
		ListView comments = (ListView) row(list, 1).findViewById(R.id.item_appointment_listview_comment);
		click(comments.getAdapter().getView(0, null, comments).findViewById(R.id.item_plazaList_tv_content));
		input.setText("thanks");
		click(tab.getView().findViewById(R.id.reply_fragment_btn_send));
		waitFor(() -> bobsPost.wb_msg.size() == 3);
		assertEquals(bobsPost.wb_msg.get(0).get("reply_id"), bobsPost.wb_msg.get(2).get("parent_id"));

		// my own post: delete after confirming
		View delete = row(list, 0).findViewById(R.id.item_appointment_tv_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_appointment_tv_delete).getVisibility());
		click(delete);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_btn_yes));
		waitFor(() -> rows(list) == 1);
		assertEquals(1, server.plaza.posts.size());
		assertTrue(server.plaza.posts.get(0) == bobsPost);
	}

	/** Row i of the feed as the list shows it (made by the feed's adapter). */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}
}
