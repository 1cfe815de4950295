/*
 * Shows the community page named by the community_entry_url server setting in a WebView. Any
 * navigation away from that entry page is stopped and opened in CircleDetailsActivity instead, so
 * the WebView keeps only the entry page. After a load without errors, the user ID is passed to the
 * page's setUID JavaScript function, and a failed load swaps in a tap-to-retry error panel. The
 * static isRefresh flag makes the next onResume reload the page once.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.plaza.Activity.CircleDetailsActivity;
import com.zenbeza.social.snsapi.SnsApi;
import com.zenbeza.social.util.Lug;

public class CircleFragment extends BaseFragment {
	private String TAG = CircleFragment.class.getSimpleName();

	private View mContentView;

	/**
	 * Set true to have the next onResume reload the page once; onResume clears it when it does so.
	 */
	public static boolean isRefresh = false;

	private WebView mWebView;

	private RelativeLayout rela;
	private LinearLayout lin_error;

	private ProgressBar progressBar;

	private ImageView img_back;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreations. A view may have only one parent, so
		// it is detached from its previous container before being returned; adding it while still
		// attached would throw.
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
	
	@Override
	public void onResume() {
		super.onResume();
		if (isRefresh) {
			isRefresh = false;
			mWebView.reload();
		}
	}

	private String loadUrl = "";
	/**
	 * Set by a load error so the following onPageFinished keeps the error panel showing; that call
	 * clears it for the next load.
	 */
	private boolean isError = false;
	
	private void initView() {
		
		loadUrl = SnsApi.getServerConfig("community_entry_url", "");
		
		Lug.i(TAG, "loadUrl------------------>"+loadUrl);

		rela = (RelativeLayout) mContentView.findViewById(R.id.yacker_rela);
		rela.setVisibility(View.GONE);
		lin_error = (LinearLayout) mContentView.findViewById(R.id.yacker_lin_error);

		progressBar = (ProgressBar) mContentView.findViewById(R.id.my_progress);

		mWebView = (WebView) mContentView.findViewById(R.id.yacker_webview);
		WebSettings webSettings = mWebView.getSettings();

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置空间自带的缩放按钮
		webSettings.setDisplayZoomControls(false);
		// 开启 JavaScript支持
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		// 缩放至屏幕的大小
		webSettings.setLoadWithOverviewMode(true);

		//开启 database storage API 功能
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		
		//开启application Cache 功能
		webSettings.setAppCacheEnabled(true);
		
		//设置webview浏览器缓存级别
	    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 

		
		//支持屏幕缩放
		webSettings.setSupportZoom(true);
		// These override the earlier calls, so the layout ends as NARROW_COLUMNS and zoom support,
		// set just above, ends on.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);

		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.requestFocus();
		
		mWebView.loadUrl(loadUrl);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Lug.i(TAG, "newProgress-------------->" + newProgress);
				// Below 100 the bar tracks progress; at 100 it is reset and hidden until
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
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
				Lug.i(TAG, "start---url-------------->" + url);
				
				if(!url.equals(loadUrl)){
					//判断是否存在--80 
					if(loadUrl.contains(":80")){
						//存在 
						if(!loadUrl.replaceAll(":80", "").equals(url)){
							mWebView.stopLoading();
							Intent intent = new Intent(getActivity(), CircleDetailsActivity.class);
							intent.putExtra(CircleDetailsActivity.CIRCLE_DETAILS_URL_KEY, url);
							getActivity().startActivity(intent);
						}
					}else{
						mWebView.stopLoading();
						Intent intent = new Intent(getActivity(), CircleDetailsActivity.class);
						intent.putExtra(CircleDetailsActivity.CIRCLE_DETAILS_URL_KEY, url);
						getActivity().startActivity(intent);
					}
				}
				
				
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Lug.i(TAG, "finish---url---------------------->" + url);
				
				// After an error, the flag is cleared and the error panel stays up. Otherwise the
				// WebView is shown and the user ID is passed to the page's setUID function.
				if (!isError) {
					lin_error.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					mWebView.loadUrl("javascript:setUID('"
							+ ZenbezaSocialApplication.getInstance().getUser_2().getUser_id()
							+ "')");
				} else {
					isError = false;
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Lug.i(TAG, "onReceivedError------------------------>");
				// The flag tells onPageFinished, which WebView still calls after a failed load,
				// not to show the WebView again.
				isError = true;
				lin_error.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		});
		
		
		
		// Retrying hides the panel and loads the entry URL again; the WebView stays hidden until
		// that load finishes without an error.
		lin_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_error.setVisibility(View.GONE);
				mWebView.loadUrl(loadUrl);
			}
		});
	}

}
