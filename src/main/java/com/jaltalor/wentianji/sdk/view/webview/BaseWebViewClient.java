/*
 * Forwards page start, page finish and load errors to an optional WebViewClientCallback, lets that
 * callback decide URL overrides, and cancels every SSL error so such pages do not load.
 */
package com.jaltalor.wentianji.sdk.view.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressWarnings("deprecation")
public class BaseWebViewClient extends WebViewClient {
	private static final String TAG = "BaseWebView";
	protected Context context;
	protected BaseWebView baseWebView;
	protected WebViewClientCallback mCallback;
	
	public BaseWebViewClient(Context context,BaseWebView webview) {
	   this.context = context;
	   this.baseWebView = webview;
    }
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	/**
	 * The callback hears of the error after the default handling; without a callback only the
	 * default runs.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
								String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (mCallback != null) {
			mCallback.onReceivedError(errorCode, description, failingUrl);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (mCallback != null) {
			mCallback.onPageStart(url);
		}
	}

	/**
	 * Calls a global onPageFinished() function in the loaded page before telling the callback,
	 * then runs the default handling.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		view.loadUrl("javascript:onPageFinished();");
		if (mCallback != null) {
			mCallback.onPageFinished(url);
		}
		super.onPageFinished(view, url);
	}

	/**
	 * When a callback is set, its answer alone decides and the default behavior is skipped.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		return (mCallback!=null)?mCallback.shouldOverrideUrlLoading(url):super.shouldOverrideUrlLoading(view, url);
	}

	public interface WebViewClientCallback {
		public void onReceivedError(int errorCode, String description, String failingUrl);
		public void onPageStart(String url);
		public void onPageFinished(String url);
		//当一条新的url即将被加载时被调用。返回true表示由应用自己处理url，webview不再加载
		public boolean shouldOverrideUrlLoading(String url);
	}

	public void setCallback(WebViewClientCallback callback) {
		mCallback = callback;
	}
	
	/**
	 * Cancelling refuses the connection for any certificate problem, so the page fails to load
	 * instead of going on.
	 */
	@Override   
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {   
        handler.cancel();  
    } 
}
