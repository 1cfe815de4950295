/*
 * Checks a post's details screen opened from the plaza feed. Liking and commenting reach the
 * server's record of the post, and a grid picture opens the zoom viewer at that picture. A second
 * test deletes the user's own comment from the details list and sees the count drop from 1 to 0.
 * Each test waits for the single feed row, clicks it, and builds the details activity from the
 * main screen's started intent.
 */
package com.zenbeza.social.main.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.plaza.Activity.MessageDetailsActivity;
import com.zenbeza.social.main.plaza.Activity.ThumPhotoDetailActivity;
import com.zenbeza.social.main.plaza.View.XListView;
import com.zenbeza.social.views.photodraweeview.PhotoDraweeView;
import com.zenbeza.standin.server.PlazaApi;
import com.zenbeza.standin.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import it.sauronsoftware.base64.Base64;

/** A post's details from the feed (like, comment) and its photos in the zoom viewer. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailsActivityTest extends PlazaFlowTest {

	@Test
	public void detailsLikeCommentAndPhotoViewer() throws Exception {
		loggedIn("Ann");
		State.Account bob = account("Bob", "1");
		// Bob's post with two pictures, as the native client sends it
		send("native/sendWeibo", "hw_type=0&uid=" + bob.uid + "&json="
				+ URLEncoder.encode("{\"text\":\"" + Base64.encode("two pictures") + "\",\"priv_type\":\"0\",\"l\":\"3\"}", "UTF-8")
				+ "&files=" + URLEncoder.encode(picture("a") + ";" + picture("b"), "UTF-8"));
		final PlazaApi.Post post = server.plaza.posts.get(0);
		assertEquals("4", post.files.get(0).get("w"));

		PlazaContainerFragment tab = plazaTab();
		final XListView list = (XListView) tab.getView().findViewById(R.id.list_view);
		waitFor(() -> rows(list) == 1);
		// Clicking the row itself, not one of its buttons, opens the details.
		click(PlazaRowActionsTest.row(list, 0));
		Intent open = shadowOf(mainScreen.get()).getNextStartedActivity();
		assertEquals(MessageDetailsActivity.class.getName(), open.getComponent().getClassName());
		final MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, open).setup().get();
		// The details screen shows the decoded text, not its Base64 form.
		assertEquals("two pictures", ((TextView) details.findViewById(R.id.msg_details_tv_content)).getText().toString());

		click(details.findViewById(R.id.msg_details_img_praise));
		waitFor(() -> post.praise.size() == 1);
		click(details.findViewById(R.id.msg_details_img_comment));
		((EditText) details.findViewById(R.id.reply_fragment_ed)).setText("lovely");
		click(details.findViewById(R.id.reply_fragment_btn_send));
		waitFor(() -> post.wb_msg.size() == 1);
		final ListView comments = (ListView) details.findViewById(R.id.msg_details_listview);
		// The server holding the comment and the list showing it are separate steps, so each is
		// waited for.
		waitFor(() -> comments.getAdapter().getCount() == 1);

		// the second picture, full screen
		GridView grid = (GridView) details.findViewById(R.id.msg_details_gridview);
		// Position 1 is the second of the two pictures, where the viewer should open.
		grid.performItemClick(grid, 1, 1);
		Intent photos = shadowOf(details).getNextStartedActivity();
		assertEquals(ThumPhotoDetailActivity.class.getName(), photos.getComponent().getClassName());
		ThumPhotoDetailActivity viewer = Robolectric.buildActivity(ThumPhotoDetailActivity.class, photos).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_detail_view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The pager's zero-based item 1 shows as the one-based label "2/2" over two pictures.
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.back_tv)).getText().toString());
		assertTrue(pager.getChildAt(0).findViewById(R.id.item_photo_thum_detail_img) instanceof PhotoDraweeView);
	}

	@Test
	public void deletingOwnCommentLowersTheCount() throws Exception {
		loggedIn("Ann");
		State.Account bob = account("Bob", "1");
		// post returns the new post's id, and the comment below is attached to it.
		String id = post(bob, "hello", 3, "0");
		comment(me, id, "nice");
		final PlazaApi.Post post = server.plaza.posts.get(0);

		PlazaContainerFragment tab = plazaTab();
		final XListView list = (XListView) tab.getView().findViewById(R.id.list_view);
		waitFor(() -> rows(list) == 1);
		click(PlazaRowActionsTest.row(list, 0));
		Intent open = shadowOf(mainScreen.get()).getNextStartedActivity();
		MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, open).setup().get();
		TextView count = (TextView) details.findViewById(R.id.msg_details_tv_comment_num);
		// The count starts at 1 for the one comment made before the screen opened.
		assertEquals("1", count.getText().toString());

		// my own comment: copy or delete
		final ListView comments = (ListView) details.findViewById(R.id.msg_details_listview);
		comments.performItemClick(comments, 0, 0);
		// Choice 1 is the dialog's second entry, the delete offered for one's own comment.
		chooseInDialog(1);
		// The server's comment list must empty first, then the screen's list, before the count
		// text is read as 0.
		waitFor(() -> post.wb_msg.isEmpty());
		waitFor(() -> comments.getAdapter().getCount() == 0);
		assertEquals("0", count.getText().toString());
	}
}
