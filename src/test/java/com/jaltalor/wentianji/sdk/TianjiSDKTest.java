package com.jaltalor.wentianji.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jaltalor.wentianji.sdk.http.TianjiURLCreator;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.activity.NewsListActivity;
import com.zenbeza.social.main.explore.MeFlowTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the news page logs in to the news platform as a tourist and opens its topics. */
@RunWith(RobolectricTestRunner.class)
public class TianjiSDKTest extends MeFlowTest {

	@After
	public void platformBack() {
		TianjiURLCreator.SERVER_URL = TianjiURLCreator.SERVER_URL_IP;
	}

	@Test
	public void touristLoginOpensTheTopicPage() throws Exception {
		// the news platform is the stand-in server on this machine
		TianjiURLCreator.SERVER_URL = server.url();
		loggedIn();
		Intent news = new Intent(app, NewsListActivity.class).putExtra(NewsListActivity.NEWS_DETAILS_NICK_KEY, "News");
		NewsListActivity page = Robolectric.buildActivity(NewsListActivity.class, news).setup().get();
		final WebView web = (WebView) page.findViewById(R.id.circle_details_webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

		String uid = TianjiSDK.getToken().getUid();
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url() + "/wap/topic/index.do?version=5.2&uid=" + uid + "&token=")
				&& url.endsWith("&clientFrom=81"));
		assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("Topics"));
	}
}
