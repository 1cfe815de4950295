/*
 * Native actions a page can request: navigation, keyboard control, tips, alert and confirm
 * dialogs, and starting a phone call, a link or an email, all with string arguments. The nine
 * methods down to confirm are marked @JavascriptInterface; the last four are not.
 */
package com.jaltalor.wentianji.sdk.view.webview;

import android.webkit.JavascriptInterface;

public interface WebViewJsApi {

	/**
	 * The two forward overloads, like the two keyboard ones, differ only in argument count, which
	 * is how BaseWebChromeClient's signature keys tell them apart.
	 */
	@JavascriptInterface
	public void forward(String target,String content,final String callback);

	@JavascriptInterface
	public void forward(String target, String content, String showMask, final String completeCallback);

	@JavascriptInterface
	public void back(String value,final String name,String value1);
	
	@JavascriptInterface
	public void keyboard(String keyPressCallback,String completeCallback,String defaultValue);

	@JavascriptInterface
	public void keyboard(String keyPressCallback,String completeCallback, String defaultValue, String type);

	@JavascriptInterface
	public void closeKeyboard(String completeCallback);
	
	@JavascriptInterface
	public void tip(String text,String img,String callback);

	@JavascriptInterface
	public void alert(String title, String content, String okText, final String callback);
	
	@JavascriptInterface
	public void confirm(String title, String content, String okContent, final String okCallback, String cancelContent,final String cancelCallback);
	
	public void appVersion(String callback);

	public void callPhone(String phoneNumber);

	public void link(String text);

	public void email(String mailText);
}
