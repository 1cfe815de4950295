/*
 * Extends BaseWebView with four things: a text-size hook for subclasses that every constructor
 * runs, a page-visible object named "JSInterface", setters that pass callbacks to the chrome and
 * view clients BaseWebView holds, and scroll-change reports to an optional ScrollInterface.
 */
package com.jaltalor.wentianji.sdk.view.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

@SuppressWarnings("deprecation")
public class CommonWebView extends BaseWebView {
	private TianjiAndroidJS mAndroidJs;
    private ScrollInterface mScrollInterface;

	public CommonWebView(Context context) {
		super(context);
		initTianjiWebView();
	}

	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTianjiWebView();
	}

	public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initTianjiWebView();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initTianjiWebView();
	}
	
	/**
	 * Runs after the super constructor returns, so a subclass override of initialTextSize runs
	 * before that subclass's own field initializers and constructor body.
	 */
	private void initTianjiWebView() {
		initialTextSize();
	}

	// overridden by subclasses
	public void initialTextSize() {

	}
	
	public void setJsInterfaceCallback(JsInterfaceCallback jsCallback) {
		addJavascriptInterface(jsCallback, "JSInterface");
	}
	
	public void setmScrollInterface(ScrollInterface scrollInterface) {
        this.mScrollInterface = scrollInterface;
    }
	
	public void setWebViewChromeCallback(BaseWebChromeClient.WebViewChromeCallback chromeCallback) {
		mBaseWebChromeClient.setCallback(chromeCallback);
	}

	public void setWebViewClientCallback(BaseWebViewClient.WebViewClientCallback clientCallback) {
		mBaseWebClient.setCallback(clientCallback);
	}
	
	public BaseWebViewClient getWebViewClient_2() {
		return mBaseWebClient;
	}

	public BaseWebChromeClient getWebChromeClient_2() {
		return mBaseWebChromeClient;
	}
	
	/**
	 * Passes the new and previous horizontal and vertical scroll offsets to the listener after the
	 * view's own handling.
	 */
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }
    
    
}
