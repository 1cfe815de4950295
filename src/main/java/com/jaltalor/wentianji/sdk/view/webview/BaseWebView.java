/*
 * Every constructor funnels into init, so a view made in code and a view inflated from a layout
 * get the same settings and the same two clients before any page is loaded.
 */
package com.jaltalor.wentianji.sdk.view.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView of the Tianji pages: JavaScript and DOM storage on, with the SDK's client and chrome
 * client installed (subclasses reach them through mBaseWebClient / mBaseWebChromeClient).
 */
public class BaseWebView extends WebView {

	protected BaseWebViewClient mBaseWebClient;
	protected BaseWebChromeClient mBaseWebChromeClient;

	public BaseWebView(Context context) {
		super(context);
		init(context);
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// This four-argument super constructor exists only from Lollipop on, hence the TargetApi
		// mark; older devices must use one of the other three constructors.
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Both clients receive this view and are kept in the fields before they are installed, so
		// subclasses work with the same instances that the WebView calls.
		mBaseWebClient = new BaseWebViewClient(context, this);
		mBaseWebChromeClient = new BaseWebChromeClient(context, this);
		setWebViewClient(mBaseWebClient);
		setWebChromeClient(mBaseWebChromeClient);
	}
}
