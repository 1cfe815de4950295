/*
 * Robolectric test built on MeFlowTest's shared server, account, login, chatTab, next, waitFor and
 * page helpers. It points TianjiURLCreator.SERVER_URL at that server, turns news type 1 on,
 * creates and logs in an account, and pushes one news item. It then opens the main tab, taps the
 * second chat row and waits for the news page's web view to load. The test checks that the loaded
 * URL carries the SDK's uid, a token and clientFrom=81, and that the page it names contains
 * "Topics".
 */
package com.jaltalor.wentianji.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.jaltalor.wentianji.sdk.http.TianjiURLCreator;
import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.chat.ChatFragment;
import com.zenbeza.social.main.chat.activity.NewsListActivity;
import com.zenbeza.social.main.explore.MeFlowTest;
import com.zenbeza.social.util.StringUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

/**
 * With news_type 1 in the server info, the chat tab's news row opens the news page, which logs in to
 * the news platform as a tourist and opens its topics.
 */
@RunWith(RobolectricTestRunner.class)
public class TianjiSDKTest extends MeFlowTest {

	/**
	 * SERVER_URL is a static field that every later test in the same run also sees, so it is put
	 * back to SERVER_URL_IP after each test.
	 */
	@After
	public void platformBack() {
		TianjiURLCreator.SERVER_URL = TianjiURLCreator.SERVER_URL_IP;
	}

	@Test
	public void touristLoginOpensTheTopicPage() throws Exception {
		// the news platform is the stand-in server on this machine
		TianjiURLCreator.SERVER_URL = server.url();
		server.state.newsType = "1";
		me = server.state.newAccount("13800138000", StringUtil.getMD5Str("secret"), "Ann", 0);
		// The admin news push gives the chat list its news row; with it the list is expected to
		// reach two rows in the wait below.
		new URL(server.url() + "/admin/news_push?title=Rain&url=http://127.0.0.1/news/0").openStream().close();
		logIn(me);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ChatFragment chat = chatTab(main);
		final ListView list = (ListView) chat.getView().findViewById(R.id.list_chats);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Position 1 is the second row, the one expected to start NewsListActivity.
		list.performItemClick(null, 1, 1);
		NewsListActivity page = next(main, NewsListActivity.class);
		final WebView web = (WebView) page.findViewById(R.id.circle_details_webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

		// The uid comes from the token the SDK holds after the tourist login. The token text is
		// only checked to follow "&token=", since its value is not fixed.
		String uid = TianjiSDK.getToken().getUid();
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url() + "/wap/topic/index.do?version=5.2&uid=" + uid + "&token=")
				&& url.endsWith("&clientFrom=81"));
		assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("Topics"));
	}
}
