/*
 * Shows a fixed web page full-screen, with a progress bar while it loads and an error panel that
 * reloads the page when tapped. After a page finishes loading without error, the current user's id
 * is handed to the page through its setUID JavaScript function. Starting to load a URL that ends
 * in "public_back" closes the activity. The isError and isBack flags carry state between the
 * WebViewClient callbacks.
 */
package com.zenbeza.social.main.chat.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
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

public class EmsCnplActivity extends BaseActivity {

	private WebView webView;
	private LinearLayout lin_error;
	private ProgressBar progressBar;
	private String TAG = EmsCnplActivity.class.getSimpleName();
	private TitleView titleView;
	/**
	 * Loaded on start and again on each retry from the error panel.
	 */
	private String loadUrl = "http://webapi.example/pub/public.html";
	/**
	 * Set by onReceivedError and cleared by the next onPageFinished, so the error panel stays
	 * visible for a failed load.
	 */
	private boolean isError = false;
	/**
	 * Once the page asks to close, later load errors no longer bring up the error panel.
	 */
	private boolean isBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_details);
		initView();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.circle_details_title);
		titleView.setBackBtnText(getResources().getString(
				R.string.equipment_supplier));
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title bar is set up but hidden, so the page fills the screen.
		titleView.setVisibility(View.GONE);
		lin_error = (LinearLayout) findViewById(R.id.circle_details_error);
		webView = (WebView) findViewById(R.id.circle_details_webview);
		progressBar = (ProgressBar) findViewById(R.id.circle_details_progress);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// Content is always fetched from the network rather than the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Later calls override the earlier ones: zoom support ends up on, and the layout ends up
		// as NARROW_COLUMNS.
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 支持内容重新布局
		webSettings.setUseWideViewPort(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.requestFocus();
		webView.loadUrl(loadUrl);
		lin_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the panel and tries the same URL again.
				lin_error.setVisibility(View.GONE);
				webView.loadUrl(loadUrl);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Lug.i(TAG, "newProgress-------------->" + newProgress);
				// Below 100 the bar tracks progress; at 100 it is reset and hidden.
				if (newProgress < 100) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				} else {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
				}
			}

		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The page closes this screen by navigating to a URL with this ending.
				if (url.endsWith("public_back")) {
					isBack = true;
					webView.stopLoading();
					finish();

				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Lug.i(TAG, "finish---url---------------------->" + url);
				if (!isError) {
					lin_error.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					// The user id is passed as a quoted string, so the page must define setUID for
					// this call to work.
					webView.loadUrl("javascript:setUID('"
							+ ZenbezaSocialApplication.getInstance()
									.getUser_2().getUser_id() + "')");
				} else {
					// Resets the flag so the next successful load shows the page again.
					isError = false;
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (!isBack) {
					isError = true;
					lin_error.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
				}
			}

		});
	}
}
