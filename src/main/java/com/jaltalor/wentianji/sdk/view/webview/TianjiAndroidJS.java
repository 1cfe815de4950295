package com.jaltalor.wentianji.sdk.view.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltalor.wentianji.sdk.utils.Logger;

public class TianjiAndroidJS implements WebViewJsApi {
	private Context context;
	private CommonWebView webView;
	private JsInterfaceCallback mCallback;
	/**
	 * Instance field holding "TianjiAndroidJS", the tag on every log line here.
	 */
	private final String TAG = TianjiAndroidJS.class.getSimpleName();
	
	public TianjiAndroidJS(Context context,CommonWebView webview) {
		this.context = context;
		this.webView = webview;
	}
	
	public void setJsInterfaceCallback(JsInterfaceCallback callback) {
		mCallback = callback;
	}
	
	@Override
	public void forward(String title, String url, String callback) {
		Logger.i(TAG, "forward title:"+title+" url:"+url);
		
	}

	@Override
	public void forward(String title, String url, String maskOnly, String callback) {
		Logger.i(TAG, "forward title:"+title+" url:"+url);
	}

	@Override
	public void back(String num, String callback, String iserror) {
		Logger.i(TAG, "back url:"+num);
	}

	@Override
	public void keyboard(String inputCallback, String keyboardCallback,
			String defaultContent) {
		Logger.i(TAG, "keyboard keyPressCallback:"+inputCallback+" completeCallback:"+keyboardCallback);
	}
	
	@Override
	public void keyboard(String inputCallback, String keyboardCallback,
			String defaultContent, String doneText) {
		Logger.i(TAG, "keyboard keyPressCallback:"+inputCallback+" completeCallback:"+keyboardCallback+" type:"+doneText);
	}

	@Override
	public void closeKeyboard(String callback) {
		Logger.i(TAG, "closeKeyboard");
	}

	@Override
	public void tip(String text, String duration, String callback) {
		Logger.i(TAG, "tip text:"+text);
	}

	@Override
	public void alert(String title, String message, String buttonText,
			String buttonCallback) {
		Logger.i(TAG, "alert text:"+message+" btnText:"+buttonText+" btnCallback:"+buttonCallback);
	}

	@Override
	public void confirm(String title, String message, String buttonText,
			String buttonCallback, String cancelText, String cancelCallback) {
		Logger.i(TAG, "confirm text:"+message+" leftBtnText:"+buttonText+" leftBtnCallback:"+buttonCallback+
				" rightBtnText:"+cancelText+" rightBtnCallback:"+cancelCallback);
	}

	@Override
	public void appVersion(String callback) {
	}

	/**
	 * ACTION_CALL places the call directly instead of opening the dialer, which needs the
	 * CALL_PHONE permission. The number is appended to "tel:" as given, so "123" becomes tel:123.
	 */
	@Override
	public void callPhone(String phoneNumber) {
		Uri uri = Uri.parse("tel:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);    
		try{
			context.startActivity(intent);
		}catch(ActivityNotFoundException ex)
		{
			Logger.w(TAG, "no activity can handle this action." );
		}
	}
	
	/**
	 * The text is parsed as a URI and shown by whichever app handles its scheme; text that no app
	 * claims only produces the warning.
	 */
	@Override
	public void link(String text) {
		Uri uri = Uri.parse(text);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try{
			context.startActivity(intent);
		}catch(ActivityNotFoundException ex){
			Logger.w(TAG, "no activity can handle this action." );
		}
	}

	/**
	 * Builds a mailto: URI from the address with an empty subject and body, so only apps that
	 * handle mailto: are offered.
	 */
	@Override
	public void email(String mailText) {
		Intent data=new Intent(Intent.ACTION_SENDTO);  
		data.setData(Uri.parse("mailto:"+mailText));  
		data.putExtra(Intent.EXTRA_SUBJECT, "");  
		data.putExtra(Intent.EXTRA_TEXT, "");
		try {
			context.startActivity(data);
		} catch (ActivityNotFoundException ex) {
			Logger.w(TAG, "no activity can handle this action.");
		}
	}
}
