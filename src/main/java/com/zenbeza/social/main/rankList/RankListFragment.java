package com.zenbeza.social.main.rankList;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.activity.ActivityDetailsActivity;
import com.zenbeza.social.main.rankList.view.PullToRefreshLayout;
import com.zenbeza.social.main.rankList.view.PullWebView;
import com.zenbeza.social.snsapi.SnsApi;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;

public class RankListFragment extends BaseFragment {

	private Context context;
	private PullToRefreshLayout mPtr;
	private PullWebView mWebView;
	private LinearLayout lin_error;
	private TextView tv_back, tv_right;
	private View mContentView;
	private String TAG = RankListFragment.class.getSimpleName();
	private String loadUrl = "";
	private ProgressBar progressBar;
	/**
	 * Set by onReceivedError so the next onPageFinished skips parameter injection; cleared there.
	 */
	private boolean isError = false;
	private FrameLayout frameLayout_main, frameLayout_text;
	/**
	 * Static, so it is not tied to one fragment instance; onResume clears it and reloads the page
	 * when it is true.
	 */
	public static boolean isRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// The view and its listeners are built only once; when the fragment's view is recreated,
		// the cached view is detached from its previous parent, since a view can have only one
		// parent.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.fragment_yacker,
					container, false);
			initView();
		}
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		frameLayout_main = (FrameLayout) mContentView
				.findViewById(R.id.frameLayout_main);
		frameLayout_text = (FrameLayout) mContentView
				.findViewById(R.id.frameLayout_text);
		loadUrl = SnsApi.getServerConfig("bl_url", "");
		Lug.i(TAG, "loadUrl------------------>" + loadUrl);
		lin_error = (LinearLayout) mContentView
				.findViewById(R.id.yacker_lin_error);
		tv_right = (TextView) mContentView.findViewById(R.id.yacker_tv_right);
		tv_back = (TextView) mContentView.findViewById(R.id.yacker_tv_back);
		tv_back.setVisibility(View.GONE);
		progressBar = (ProgressBar) mContentView
				.findViewById(R.id.my_progress);
		mPtr = (PullToRefreshLayout) mContentView
				.findViewById(R.id.refresh_view);
		mWebView = (PullWebView) mContentView
				.findViewById(R.id.yacker_webview);
		// When DeviceUtils.getLanguageInt returns less than 3, the main frame and the topic button
		// show; otherwise only the text frame shows.
		if (DeviceUtils.getLanguageInt(context) < 3) {
			frameLayout_main.setVisibility(View.VISIBLE);
			tv_right.setVisibility(View.VISIBLE);
			frameLayout_text.setVisibility(View.GONE);
		} else {
			frameLayout_main.setVisibility(View.GONE);
			frameLayout_text.setVisibility(View.VISIBLE);
			tv_right.setVisibility(View.GONE);
		}
		mPtr.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() { // 下拉刷新的实现

					@Override
					public void onRefresh(
							PullToRefreshLayout pullToRefreshLayout) {
						mWebView.loadUrl("javascript:blUpdate()");
					}

					@Override
					public void onLoadMore(
							PullToRefreshLayout pullToRefreshLayout) {

					}
				});

		// 回退按钮的监听事件
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes back one step, then shows the button only if further history remains.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
				if (mWebView.canGoBack()) {
					tv_back.setVisibility(View.VISIBLE);
				} else {
					tv_back.setVisibility(View.GONE);
				}
			}
		});
		// Opens a fixed topic page in ActivityDetailsActivity, labelled with the str_topic string.
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						ActivityDetailsActivity.class);
				intent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY, "http://web.sns.example/bl/re-index.html");
				intent.putExtra(ActivityDetailsActivity.ACTIVITY_DETAILS_LEFT_KEY, getResources().getString(R.string.str_topic));
				getActivity().startActivity(intent);
			}
		});
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setAllowUniversalAccessFromFileURLs(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true); // 设置允许JavaScript脚本
		webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
		webSettings.setBuiltInZoomControls(false); // 不显示缩放按钮
		webSettings.setSupportZoom(false); // 不支持缩放
		webSettings.setLoadWithOverviewMode(true);
		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		// 开启 database storage API 功能
		webSettings.setDatabaseEnabled(true);
		// 开启 Application Caches 功能
		webSettings.setAppCacheEnabled(true);
		// Pages are fetched without the HTTP cache, while DOM, database and app-cache storage stay
		// enabled.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 设置双击视野有关的功能
		webSettings.setSupportZoom(true);
		// These calls override the earlier zoom and layout settings, so zoom support ends up on
		// and NARROW_COLUMNS is the layout used.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);

		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.requestFocus();
		mWebView.loadUrl(VEChatManager.getInstance().getWebClientPath(
				"file:///", "bl_index.html"));
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Lug.i(TAG, "newProgress-------------->" + newProgress);
				// Below 100 the bar tracks progress; at 100 it resets and hides until
				// onPageStarted shows it again.
				if (newProgress < 100) {
					progressBar.setProgress(newProgress);
				} else {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			// 在开始加载网页时会回调
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Lug.i(TAG, "start---url-------------->" + url);
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Lug.i(TAG, "finish---url---------------------->" + url);
				// After an error this branch only clears the flag, so the error panel stays and no
				// parameters are sent; otherwise the web view is shown and blSetBasicParam
				// receives the API base URL, the current user's id and the language string.
				if (!isError) {
					lin_error.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					String lang = DeviceUtils.getLanuageString(context);
					Lug.i(TAG, "----lang----->" + lang);
					mWebView.loadUrl(String.format(
							"javascript:blSetBasicParam('%s', '%s','%s')",
							ZenbezaSocialApplication.getInstance()
									.getWebApiBaseUrl(),
							ZenbezaSocialApplication.getInstance().getUser_2()
									.getUser_id(), lang));
				} else {
					isError = false;
				}
			}

			// 拦截页面跳转：处理oc://指令，其他链接在详情页中打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Lug.i(TAG, "shouldOverrideUrlLoading---------->" + url);
						if (url.equals("oc://li_bl_ranking")) {
							mPtr.setIsRanking(true);
						} else if (url.equals("oc://li_bl_recently")
								|| url.equals("oc://li_bl_interest")
								|| url.equals("oc://li_bl_found")) {
							mPtr.setIsRanking(false);
						} else if (url.equals("oc://bl_refresh_success")) {
							mPtr.refreshFinish(0);
						} else if (url.equals("oc://bl_refresh_fail")) {
							mPtr.refreshFinish(1);
						} else {
							Intent intent = new Intent(getActivity(),
									ActivityDetailsActivity.class);
							intent.putExtra(
									ActivityDetailsActivity.ACTIVITY_DETAILS_URL_KEY,
									url);
							intent.putExtra(
									ActivityDetailsActivity.ACTIVITY_DETAILS_LEFT_KEY,
									getResources().getString(R.string.str_topic));
							getActivity().startActivity(intent);
						}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Lug.i(TAG, "onReceivedError------------------------>");
				// Marks the load as failed so onPageFinished leaves the error panel visible.
				isError = true;
				lin_error.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}

		});

		lin_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the error panel hides it and reloads; a new failure shows it again.
				lin_error.setVisibility(View.GONE);
				mWebView.reload();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking is paired: onPageStart here and onPageEnd in onPause, both under
		// TAG.
		MobclickAgent.onPageStart(TAG);
		if (isRefresh){
			isRefresh = false;
			mWebView.reload();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
