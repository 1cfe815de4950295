/*
 * Shows a web page in a WebView, loading the URL from the server config entry "top_entry_url"
 * (empty if the entry is absent). Three views share the screen: a progress bar driven by the
 * chrome client, the WebView itself, and an error panel. The view client shows the error panel
 * when a load fails, and tapping the panel loads the URL again. After the first load that finishes
 * without error, the page receives the current user's ID through a javascript call. An error
 * resets that step, so the next good load sends the ID again.
 */
package com.zenbeza.social.main.explore.activity;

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
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.views.TitleView;

public class ActivityActivity extends BaseActivity {
	private WebView webView;
	private LinearLayout lin_error;
	private ProgressBar progressBar;
	private TitleView titleView;
	private String TAG = ActivityActivity.class.getSimpleName();
	private String loadUrl = "";
	/**
	 * Set by onReceivedError and cleared by the next onPageFinished, so the finish event that
	 * follows a failed load does not reveal the WebView again.
	 */
	private boolean isError = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_details);
		initView();
	}

	public void initView() {
		loadUrl = VEChatManager.getInstance().getServerConfig("top_entry_url", "");
		titleView = (TitleView) findViewById(R.id.circle_details_title);
		titleView.setBackBtnText(getResources().getString(R.string.circle_details));
		// 设置右边ICON
		titleView.setRightBtnBackgroudDrawable(null);
		titleView.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setVisibility(View.GONE);

		lin_error = (LinearLayout) findViewById(R.id.circle_details_error);
		webView = (WebView) findViewById(R.id.circle_details_webview);
		progressBar = (ProgressBar) findViewById(R.id.circle_details_progress);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		 webSettings.setDisplayZoomControls(false); // 可隐藏缩放工具
		
		webSettings.setJavaScriptEnabled(true); // 激活js功能
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// These later calls override the earlier ones, so zoom support ends up on and the layout
		// algorithm ends up as NARROW_COLUMNS.
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.requestFocus();

		// 加载url
		webView.loadUrl(loadUrl);

		// 点击重新加载
		lin_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_error.setVisibility(View.GONE);
				// Retry loads the configured entry URL again, not whichever page failed.
				webView.loadUrl(loadUrl);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Lug.i(TAG, "newProgress-------------->" + newProgress);
				// Progress below 100 shows the bar at that value, e.g. 40 shows 40. At 100 the bar
				// is reset to 0 and hidden.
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
			
			// 只在第一次加载完成时传入用户ID，加载出错后重新计起
		    public	int loadStep = 0;
			
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A navigation to this URL works as a close command from the page: loading stops
				// and the activity finishes.
				if(url.equals("oc://top_back")){
					webView.stopLoading();
					finish();
				}
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isError) {
					// Only the first clean finish reveals the WebView and calls setUID. Later
					// finishes leave loadStep at 1 and skip both steps.
					if (loadStep == 0) {
						loadStep = 1;
						lin_error.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
						webView.loadUrl("javascript:setUID('" + ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "')");
					}
					
				} else {
					isError = false;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isError = true;
				// Resetting loadStep means the user ID is sent again after the next successful
				// load, e.g. after a retry from the error panel.
				loadStep = 0;
				lin_error.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		});
	}
}
