/*
 * Methods that page JavaScript can call on the "JSInterface" object CommonWebView registers, each
 * marked @JavascriptInterface; the three getters return strings to the page and the rest return
 * nothing.
 */
package com.jaltalor.wentianji.sdk.view.webview;

import android.webkit.JavascriptInterface;

public interface JsInterfaceCallback {
	
	/**
	 * TianjiWebView returns "" here until it has a token.
	 */
	@JavascriptInterface
	public String getUid();

	@JavascriptInterface
	public String getToken();

	@JavascriptInterface
	public String getVersionName();
	
	@JavascriptInterface
	public void resize(float height);
	
	@JavascriptInterface
	public void showUpMessage();

	@JavascriptInterface
	public void goPictureView(int index, String[] img);
	
	@JavascriptInterface
	public void changeStatusBar(String color, String backColor, boolean light);
	
	@JavascriptInterface
	public void gotoThemeMainpage(String themeId);

	@JavascriptInterface
	public void shareWeiXin();

	@JavascriptInterface
	public void shareFriendCircle();

	@JavascriptInterface
	public void shareQQ();
	
}
