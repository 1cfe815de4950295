/*
 * Shows a web page in a WebView with a title bar, a progress bar and an error panel, loading the
 * URL given in the intent. A page error swaps the WebView for the error panel, and tapping the
 * panel loads the same URL again. isError carries the error from onReceivedError to the
 * onPageFinished call that follows it. Every link the page tries to follow goes through openLink,
 * and subclasses change the URL, title and link handling by overriding initView and openLink. Back
 * steps through the page history before it closes the screen.
 */
package com.zenbeza.social.main.explore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.views.TitleView;

/**
 * The games page (web), titled by GAME_LIST_STRING_KEY; a game opened from it plays in
 * GameDetailsLandscapeActivity.
 */
public class GameListActivity extends BaseActivity {

	public static final String GAME_LIST_URL_KEY = "game.list.url.key";
	public static final String GAME_LIST_STRING_KEY = "game.list.string.key";
	private String TAG = GameListActivity.class.getSimpleName();
	protected WebView webView;
	private LinearLayout lin_error;
	private ProgressBar progressBar;
	private String loadUrl = "";
	private boolean isError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_details);
		initView(getIntent().getStringExtra(GAME_LIST_URL_KEY), getIntent().getStringExtra(GAME_LIST_STRING_KEY));
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initView(String url, String title) {
		// A null extra becomes an empty URL, so the first load and the retry always have a string.
		loadUrl = url == null ? "" : url;
		TitleView titleView = (TitleView) findViewById(R.id.circle_details_title);
		titleView.setBackBtnText(title == null ? "" : title);
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lin_error = (LinearLayout) findViewById(R.id.circle_details_error);
		webView = (WebView) findViewById(R.id.circle_details_webview);
		progressBar = (ProgressBar) findViewById(R.id.circle_details_progress);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Pages are fetched fresh each time rather than taken from the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(loadUrl);
		lin_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_error.setVisibility(View.GONE);
				webView.loadUrl(loadUrl);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar is hidden and reset to 0 once loading reaches 100.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				progressBar.setProgress(newProgress < 100 ? newProgress : 0);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Lug.i(TAG, "shouldOverrideUrlLoading--url--->" + url);
				// A true result stops the WebView from loading the link itself.
				return openLink(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After an error, the following finish call leaves the error panel showing and
				// only clears the flag, so the next load can show the page.
				if (!isError) {
					lin_error.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					// After each successful load, the logged-in user's id is passed to the page by
					// calling its setUID JavaScript function.
					webView.loadUrl("javascript:setUID('" + ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "')");
				} else {
					isError = false;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isError = true;
				lin_error.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	/** A link of the list is a game: it plays in landscape. Returns whether the page must not load it. */
	protected boolean openLink(String url) {
		Intent intent = new Intent(mContext, GameDetailsLandscapeActivity.class);
		intent.putExtra(GameDetailsLandscapeActivity.GAME_DETAILS_LA_URL_KEY, url);
		startActivity(intent);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes back in the page history while there is any; only then does it close the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
