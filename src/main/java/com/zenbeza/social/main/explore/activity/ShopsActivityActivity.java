/*
 * Shows a fixed merchant activity page in a WebView, with a back button in the title bar, a
 * progress bar and a tap-to-retry error panel. initView sets up the WebView, loads loadUrl and
 * wires the callbacks. The chrome client drives the progress bar. The view client switches between
 * the WebView and the error panel, and after a good load it calls the page's setUID and setLang
 * JavaScript functions. Links to other URLs open ActivityDetailsActivity instead of loading in
 * place.
 */
package com.zenbeza.social.main.explore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.zenbeza.social.main.chat.activity.ActivityDetailsActivity;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.views.TitleView;

public class ShopsActivityActivity extends BaseActivity{

	private WebView webView;
	private TitleView titleView;
	private LinearLayout lin_error;
	private ProgressBar progressBar;
	private String TAG = ShopsActivityActivity.class.getSimpleName();
	private String loadUrl = "http://webapi.sns.shop-service.example/h5/activity_merchant.html";
	/**
	 * Set by onReceivedError, then read and reset by the next onPageFinished.
	 */
	private boolean isError = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_details);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void initView() {
		titleView = (TitleView) findViewById(R.id.circle_details_title);
		titleView.setBackBtnText(getResources().getString(R.string.activity_shops));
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
		// Some settings are set twice, and the later call decides the value: zoom support ends up
		// true and the layout algorithm ends up NARROW_COLUMNS.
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
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);//是否进行缩放
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应宽度
		webSettings.setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条设置为overlay方式显示
		webView.setHorizontalScrollbarOverlay(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.requestFocus();
		webView.loadUrl(loadUrl);
		// Tapping the error panel hides it and loads the same page again.
		lin_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_error.setVisibility(View.GONE);
				webView.loadUrl(loadUrl);
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Lug.i(TAG, "newProgress-------------->" + newProgress);
				// Below 100 the bar is shown with the current value; at 100 it is reset to 0 and
				// hidden.
				if(newProgress < 100){
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}else{
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Lug.i(TAG, "onPageStarted---url----->"+url);
				// A new page load shows the bar again if a finished load had hidden it.
				if(progressBar.getVisibility() == View.GONE){
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Lug.i(TAG, "onPageFinished---url----->"+url);
				// onPageFinished also runs for a load that failed. In that case the flag skips the
				// JavaScript calls and is cleared, so the next load is treated as a success again.
				// On success the user id and the language string are passed to the page through
				// javascript: URLs.
				if(isError == false){
					lin_error.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					webView.loadUrl("javascript:setUID('"+ZenbezaSocialApplication.getInstance().getUser_2().getUser_id()+"')");
					webView.loadUrl("javascript:setLang('"+DeviceUtils.getLanuageString(mContext)+"')");
				}else{
					isError = false;
				}
			}
						
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Lug.i(TAG, "---------onPageFinished--------");
				isError = true;
				lin_error.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the exact page URL keeps loading inside this WebView.
				if(url.equals(loadUrl)){
					return false;
				}else{
					// loadUrl as written has no ":80", so this branch handles every other URL. It
					// opens ActivityDetailsActivity with that URL and returns true so the WebView
					// does not navigate.
					if(!loadUrl.contains(":80")){
						//如果url是动态url，则进入
						Intent intent = new Intent(mContext, ActivityDetailsActivity.class);
						intent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY, url);
						startActivity(intent);
						return true;
					}else{
						if(!loadUrl.replaceAll(":80", "").equals(url)){
							//如果url是动态url，则进入
							Intent intent = new Intent(mContext, ActivityDetailsActivity.class);
							intent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY, url);
							startActivity(intent);
							return true;
						}
					}
				}
				// Reached only when the URL equals loadUrl with ":80" removed, so the WebView
				// loads it itself.
				return false;
			}
		});
	}
}
