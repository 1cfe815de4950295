/*
 * Shows, in a PullWebView with its title bar and back button hidden, the page whose address comes
 * from the server config key date_url. A WebChromeClient drives the progress bar, and a
 * WebViewClient keeps the starting page inside the WebView while sending other links to
 * ActivityDetailsActivity. After each page finishes without error, the client hands the user id
 * and language to the page through JavaScript; onReceivedError instead shows lin_error and sets
 * isError, which the next onPageFinished reads and clears. Tapping lin_error hides it and reloads.
 */
package com.zenbeza.social.main.plaza;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ActivityDetailsActivity;
import com.zenbeza.social.main.rankList.view.PullWebView;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;

public class YueMeFragment extends BaseFragment {

	private View mContentView;
	private PullWebView mWebView;
	private TextView tv_right, tv_back;
	private ProgressBar progressBar;
	private RelativeLayout rela_title;
	private String TAG = YueMeFragment.class.getSimpleName();
	private LinearLayout lin_error;
	private String loadUrl = "";
	/**
	 * Set by onReceivedError and cleared by the next onPageFinished, which then leaves the error
	 * panel showing instead of the page.
	 */
	private boolean isError = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once and reused; later calls only detach it from its old parent.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.fragment_yacker, container,
					false);
			initView();
		}

		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	private void initView() {
		// 获取加载链接
		loadUrl = VEChatManager.getInstance().getServerConfig("date_url", "");
		Lug.i(TAG, "loadUrl------------------>" + loadUrl);
		// 获取控件
		rela_title = (RelativeLayout) mContentView.findViewById(R.id.yacker_rela);
		lin_error = (LinearLayout) mContentView
				.findViewById(R.id.yacker_lin_error);
		tv_right = (TextView) mContentView.findViewById(R.id.yacker_tv_right);
		tv_back = (TextView) mContentView.findViewById(R.id.yacker_tv_back);
		tv_back.setVisibility(View.GONE);
		progressBar = (ProgressBar) mContentView.findViewById(R.id.my_progress);
		mWebView = (PullWebView) mContentView.findViewById(R.id.yacker_webview);
		mWebView.setCanPullDown(false);
		rela_title.setVisibility(View.GONE);

		// 设置WebView
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true); // 开启数据库存储
		webSettings.setAppCacheEnabled(true);

		// These calls override the zoom and layout values set above, so the final settings are
		// zoom supported and NARROW_COLUMNS; LOAD_NO_CACHE makes loads fetch from the network
		// instead of the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.requestFocus();
		mWebView.loadUrl(loadUrl);
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Lug.i(TAG, "newProgress-------------->" + newProgress);
				// Below 100 the bar tracks progress; at 100 it is reset and hidden, and
				// onPageStarted shows it again for the next load.
				if (newProgress < 100) {
					progressBar.setProgress(newProgress);
				} else {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
				}

			}

		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Lug.i(TAG, "start---url-------------->" + url);
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Lug.i(TAG, "finish---url---------------------->" + url);
				// After a failed load the page and its script calls are skipped once and the flag
				// is cleared, so a later successful load, such as the reload from the error panel,
				// shows the WebView again.
				if (!isError) {
					lin_error.setVisibility(View.GONE);
					if (mWebView != null) {
						mWebView.setVisibility(View.VISIBLE);
					}
					
					// Calls the page's setUID and setLang functions; this runs after each
					// successful page finish, so pages reached inside the WebView get the values
					// too.
					mWebView.loadUrl("javascript:setUID('" + ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() +"')" );
					mWebView.loadUrl("javascript:setLang('" + DeviceUtils.getLanuageString(ZenbezaSocialApplication.getInstance().getmContext()) +"')" );

				} else {
					isError = false;
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isOverrided = false;
				Lug.i(TAG, "shouldOverrideUrlLoading---------->" + url);
				// Returning true keeps the WebView from loading the link. Only loadUrl itself, or,
				// when loadUrl contains :80, the same address with :80 removed, stays inside this
				// WebView; any other link opens in ActivityDetailsActivity with the
				// activity_details text as its left label.
				if (!url.equals(loadUrl)) {

					if (loadUrl.contains(":80")) {
						if (!(loadUrl.replaceAll(":80", "").equals(url))) {
							Intent intent = new Intent(getActivity(),
									ActivityDetailsActivity.class);
							intent.putExtra(
									ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY,
									url);
							intent.putExtra(
									ActivityDetailsActivity.ACTIVITY_DETAILS_LEFT_KEY,
									getResources().getString(
											R.string.activity_details));
							getActivity().startActivity(intent);
							isOverrided = true;
						}
					} else {
						Intent intent = new Intent(getActivity(),
								ActivityDetailsActivity.class);
						intent.putExtra(
								ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY,
								url);
						intent.putExtra(
								ActivityDetailsActivity.ACTIVITY_DETAILS_LEFT_KEY,
								getResources().getString(
										R.string.activity_details));
						getActivity().startActivity(intent);
						isOverrided = true;
					}

				}

				return isOverrided;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Lug.i(TAG, "onReceivedError------------------------>");
				isError = true;
				// Swaps the page for the error panel and hides the progress bar; the WebView stays
				// hidden until a later successful onPageFinished.
				lin_error.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}

		});

		lin_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// reload retries the current page; the WebView is made visible again by
				// onPageFinished, not here.
				lin_error.setVisibility(View.GONE);
				mWebView.reload();
			}
		});
	}


}
