package com.zenbeza.social.main.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.Zxing.CreateQRImageTest;
import com.zenbeza.social.main.chat.entity.PictureBean;
import com.zenbeza.social.main.plaza.Activity.MessageDetailsActivity;
import com.zenbeza.social.main.plaza.Activity.PhotoDetailActivity;
import com.zenbeza.social.main.plaza.Activity.ThumPhotoDetailActivity;
import com.zenbeza.social.main.plaza.View.XListView;
import com.zenbeza.social.views.photodraweeview.PhotoDraweeView;
import com.zenbeza.standin.server.PlazaApi;
import com.zenbeza.standin.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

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
		click(PlazaRowActionsTest.row(list, 0));
		Intent open = shadowOf(mainScreen.get()).getNextStartedActivity();
		assertEquals(MessageDetailsActivity.class.getName(), open.getComponent().getClassName());
		final MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, open).setup().get();
		assertEquals("two pictures", ((TextView) details.findViewById(R.id.msg_details_tv_content)).getText().toString());

		click(details.findViewById(R.id.msg_details_img_praise));
		waitFor(() -> post.praise.size() == 1);
		click(details.findViewById(R.id.msg_details_img_comment));
		((EditText) details.findViewById(R.id.reply_fragment_ed)).setText("lovely");
		click(details.findViewById(R.id.reply_fragment_btn_send));
		waitFor(() -> post.wb_msg.size() == 1);
		final ListView comments = (ListView) details.findViewById(R.id.msg_details_listview);
		waitFor(() -> comments.getAdapter().getCount() == 1);

		// the second picture, full screen
		GridView grid = (GridView) details.findViewById(R.id.msg_details_gridview);
		grid.performItemClick(grid, 1, 1);
		Intent photos = shadowOf(details).getNextStartedActivity();
		assertEquals(ThumPhotoDetailActivity.class.getName(), photos.getComponent().getClassName());
		ThumPhotoDetailActivity viewer = Robolectric.buildActivity(ThumPhotoDetailActivity.class, photos).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_detail_view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.back_tv)).getText().toString());
		assertTrue(pager.getChildAt(0).findViewById(R.id.item_photo_thum_detail_img) instanceof PhotoDraweeView);
	}

	/** The photo viewer scans each photo for a code of its own: one photo without a code leaves the next one's to be found. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eachPhotoIsScannedForItsOwnCode() throws Exception {
		loggedIn("Ann");
		File code = new File(app.getFilesDir(), "code.png");
		FileOutputStream out = new FileOutputStream(code);
		CreateQRImageTest.createQRBitmap("hello", 300, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ArrayList<PictureBean> photos = new ArrayList<PictureBean>();
		for (String path : new String[] { picture("plain"), code.getPath() }) {
			PictureBean photo = new PictureBean();
			photo.setUrl(path);
			photo.setOurl(path);
			photos.add(photo);
		}
		final PhotoDetailActivity viewer = Robolectric.buildActivity(PhotoDetailActivity.class,
				new Intent(app, PhotoDetailActivity.class).putExtra("list", photos).putExtra("position", 1)).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_detail_view_pager);
		pager.getChildAt(0).findViewById(R.id.item_photo_detail_img).performLongClick();
		waitFor(() -> "-1".equals(ReflectionHelpers.getField(viewer, "two_code_result")));
		pager.setCurrentItem(1);
		pager.getChildAt(1).findViewById(R.id.item_photo_detail_img).performLongClick();
		// save, and the code found in this photo
		waitFor(() -> ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_long_listview)).getCount() == 2);
	}

	@Test
	public void deletingOwnCommentLowersTheCount() throws Exception {
		loggedIn("Ann");
		State.Account bob = account("Bob", "1");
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
		assertEquals("1", count.getText().toString());

		// my own comment: copy or delete
		final ListView comments = (ListView) details.findViewById(R.id.msg_details_listview);
		comments.performItemClick(comments, 0, 0);
		chooseInDialog(1);
		waitFor(() -> post.wb_msg.isEmpty());
		waitFor(() -> comments.getAdapter().getCount() == 0);
		assertEquals("0", count.getText().toString());
	}
}
