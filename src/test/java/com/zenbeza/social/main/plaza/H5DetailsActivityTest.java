/*
 * Checks that a post carrying an H5 article opens in H5DetailsActivity's web view and can be
 * reposted from its menu. The post is built as JSON with a Base64 text and title, then sent as the
 * Base64, URL-encoded content field of wb_send. The repost goes through a popup menu and a dialog.
 * The server's second post must belong to the logged-in user, keep h5 "1" and carry the dialog's
 * words.
 */
package com.zenbeza.social.main.plaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.plaza.Activity.H5DetailsActivity;
import com.zenbeza.social.main.plaza.View.XListView;
import com.zenbeza.standin.server.PlazaApi;
import com.zenbeza.standin.server.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import it.sauronsoftware.base64.Base64;

/** A web-article (H5) post opens in the app's web view and can be posted to the plaza again. */
@RunWith(RobolectricTestRunner.class)
public class H5DetailsActivityTest extends PlazaFlowTest {

	@Test
	public void articleOpensInTheWebViewAndIsRepostedToThePlaza() throws Exception {
		loggedIn("Ann");
		State.Account bob = account("Bob", "1");
		// The article URL points at the test server, so the web view's last loaded URL can be
		// compared with it exactly.
		String page = server.url() + "/web/article.html";
		JSONObject c = new JSONObject().put("text", Base64.encode("read this")).put("priv_type", "0").put("uid", bob.uid)
				.put("hwtype", "0").put("h5", "1").put("h5title", Base64.encode("An article")).put("h5icon", "")
				.put("h5url", page);
		// The content is encoded twice: the JSON's text and title are Base64, then the whole JSON
		// is Base64 and URL-encoded for the form body.
		send("sns/wb_send?priv_type=0", "content=" + URLEncoder.encode(Base64.encode(c.toString()), "UTF-8"));

		PlazaContainerFragment tab = plazaTab();
		final XListView list = (XListView) tab.getView().findViewById(R.id.list_view);
		waitFor(() -> rows(list) == 1);
		click(PlazaRowActionsTest.row(list, 0).findViewById(R.id.item_appointment_rela_h5));
		// The row's click starts the details from the main screen's activity, so the started
		// intent is read there.
		Intent open = shadowOf(mainScreen.get()).getNextStartedActivity();
		assertEquals(H5DetailsActivity.class.getName(), open.getComponent().getClassName());
		H5DetailsActivity h5 = Robolectric.buildActivity(H5DetailsActivity.class, open).setup().get();
		assertEquals(page, shadowOf((WebView) h5.findViewById(R.id.circle_details_webview)).getLastLoadedUrl());

		// more → post to the plaza, with a word
		click(h5.findViewById(R.id.right_tv));
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Item 0 of the popup's list posts to the plaza; idling lets the dialog it opens appear
		// before it is read.
		menu.performItemClick(menu, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_tv)).setText("worth it");
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_btn_yes));
		waitFor(() -> server.plaza.posts.size() == 2);
		PlazaApi.Post again = server.plaza.posts.get(1);
		assertEquals(me.uid, again.uid);
		assertEquals("1", again.h5);
		assertEquals("worth it", Base64.decode(again.text));
	}
}
