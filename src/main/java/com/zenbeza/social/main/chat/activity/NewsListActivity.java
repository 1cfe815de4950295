/*
 * Shows a web page in a TianjiWebView once the SDK initialises, and drives a progress bar from
 * WebChromeClient progress callbacks. Tapping the error layout hides it and reloads the page, and
 * the back key walks back through web history. onCreate reads the URL and nick extras and
 * deserializes the saved channel list before initView builds the UI; the title bar is then hidden.
 * onActivityResult pushes a returned JSON string into the page through a javascript: call to
 * setNewsType. processUrl opens H5DetailsActivity from a JSON description, and getJsonString turns
 * the channel list into a JSON array string.
 */
package com.zenbeza.social.main.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jaltalor.wentianji.sdk.TianjiSDK;
import com.jaltalor.wentianji.sdk.listener.TianjiSDKInitListener;
import com.jaltalor.wentianji.sdk.view.webview.TianjiWebView;
import com.google.gson.Gson;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.chat.entity.ChannelItem;
import com.zenbeza.social.main.plaza.Activity.H5DetailsActivity;
import com.zenbeza.social.net.pojo.SquareListReSponse;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.views.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListActivity extends BaseActivity {

	/**
	 * Intent extra keys read in onCreate: callers put the page URL under the first and the
	 * nickname for the back button text under the second.
	 */
	public static String NEWS_DETAILS_URL_KEY = "news.details.url.key";
	public static String NEWS_DETAILS_NICK_KEY = "news.details.nick.key";

	private String TAG = NewsListActivity.class.getSimpleName();

	private String nick = "";

	private TitleView titleView;

	private String loadUrl = "";

	private LinearLayout lin_error;

	private boolean isError = false;

	private ProgressBar progressBar;
	private TianjiWebView webView;

	private ArrayList<ChannelItem> userChannelList;

	/**
	 * Request code checked in onActivityResult; only results with this code and RESULT_OK are
	 * forwarded to the page.
	 */
	private int TYPE_RESULT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		Intent intent = getIntent();
		if (intent != null) {
			this.loadUrl = intent.getStringExtra(NEWS_DETAILS_URL_KEY);
			this.nick = intent.getStringExtra(NEWS_DETAILS_NICK_KEY);
		}

		// getJsonString iterates this list, so it must be non-null by the time that method runs.
		userChannelList = (ArrayList<ChannelItem>) SerializeUtils
				.deserialization(ChannelItem.FILENAME);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {

		titleView = (TitleView) findViewById(R.id.circle_details_title);
		titleView.setRightBtnBackgroudDrawable(null);
		// A non-null, non-empty nick becomes the back button text, otherwise the localized list
		// string; the title view is set GONE a few lines later, so this text shows only if its
		// visibility is changed.
		if (nick != null && !nick.equals("")) {
			titleView.setBackBtnText(nick);
		} else {

			titleView.setBackBtnText(getResources().getString(R.string.list));
		}

		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setVisibility(View.GONE);
		lin_error = (LinearLayout) findViewById(R.id.circle_details_error);

		webView = (TianjiWebView) findViewById(R.id.circle_details_webview);
		progressBar = (ProgressBar) findViewById(R.id.circle_details_progress);

		// The web view is initialised and loaded only inside this callback and only when isSuccess
		// is true; on failure nothing is loaded.
		TianjiSDK.initSDK(this, new TianjiSDKInitListener() {

			@Override
			public void onInit(boolean isSuccess) {

				if (isSuccess) {
					webView.init();
					webView.loadTianjiUrl();
				}
			}
		});

		lin_error.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				lin_error.setVisibility(View.GONE);
				webView.reload();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Lug.i(TAG, "newProgress-------------->" + newProgress);
				// Below 100 the bar is shown at that value, e.g. 45 shows it at 45; at 100 it is
				// reset to 0 and hidden, so the next load starts from empty.
				if (newProgress < 100) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				} else {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
				}
			}
		});

	}

	private void processUrl(String urlString, String url) {
		try {
			Lug.i(TAG, "json-------->"+urlString);
			// urlString must be a JSON object; a missing h5url falls back to the url argument, and
			// missing h5icon or title become empty strings. A parse failure only prints the stack
			// trace and no activity is started.
			JSONObject json = new JSONObject(urlString);
			SquareListReSponse bean = new SquareListReSponse();
			bean.setH5url(json.has("h5url") ? json.getString("h5url") : url);
			bean.setH5icon(json.has("h5icon") ? json.getString("h5icon") : "");
			bean.setH5title(json.has("title") ? json.getString("title") : "");
			mContext.startActivity(new Intent(mContext, H5DetailsActivity.class)
					.putExtra(H5DetailsActivity.H5_DETAILS_URL_KEY, bean));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous web page while history exists and finishes the activity only
		// when none is left; the method returns false for every key without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null or empty json extra is ignored; otherwise it is passed as a single-quoted string
		// argument to the page's setNewsType function.
		if (requestCode == TYPE_RESULT && resultCode == RESULT_OK) {
			String json = data.getStringExtra("json");
			Lug.i(TAG, "设置新闻的json---------->" + json);
			if (json != null && !json.equals("")) {
				webView.loadUrl("javascript:setNewsType('" + json + "')");
			}
		}
	}

	private String getJsonString() {
		Gson gson = new Gson();
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("[");
		// Each channel becomes a Gson-serialized map with type (the id as text) and typename,
		// joined by commas with none after the last, e.g. ids 1 and 2 give [{...type
		// "1"...},{...type "2"...}]; an empty list gives []. Key order inside each object follows
		// HashMap iteration.
		for (int i = 0; i < userChannelList.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "" + userChannelList.get(i).getId());
			map.put("typename", userChannelList.get(i).getName());
			sBuffer.append(gson.toJson(map));
			if (i != userChannelList.size() - 1) {
				sBuffer.append(",");
			}

		}
		sBuffer.append("]");
		Lug.i(TAG, "需传给js的string----------->" + sBuffer.toString());
		return sBuffer.toString();
	}
}
