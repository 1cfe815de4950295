/*
 * CommonWebView that exposes a SimpleJsInterface subclass as "JSInterface", giving the page the
 * user id, a token built by StringUtils.getMD5Token and a fixed version "5.2". A token must be set
 * with init() or init(token) first, or loadTianjiUrl and loadRobotUrl throw
 * TianjiNotInitializedException. The getters read mToken on each call, so values change after init
 * without registering the object again; before init they return "".
 */
package com.jaltalor.wentianji.sdk.view.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.jaltalor.wentianji.sdk.TianjiSDK;
import com.jaltalor.wentianji.sdk.bean.account.TianjiToken;
import com.jaltalor.wentianji.sdk.exception.TianjiNotInitializedException;
import com.jaltalor.wentianji.sdk.http.TianjiURLCreator;
import com.jaltalor.wentianji.sdk.utils.StringUtils;

public class TianjiWebView extends CommonWebView {
	private TianjiToken mToken;
	/**
	 * Field initializers run after the super constructor and before the constructor body, so this
	 * object exists when each constructor registers it.
	 */
	private JsInterfaceCallback mJsInterface = new SimpleJsInterface() {
		@Override
		@JavascriptInterface
		public String getToken() {
			return mToken != null ? StringUtils.getMD5Token(mToken.getUid(),
					mToken.getToken()) : "";
		}

		@Override
		@JavascriptInterface
		public String getUid() {
			return mToken != null ? mToken.getUid() : "";
		}

		@Override
		@JavascriptInterface
		public String getVersionName() {
			return "5.2";
		}
	};


	public TianjiWebView(Context context) {
		super(context);
		setJsInterfaceCallback(mJsInterface);
	}

	public TianjiWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setJsInterfaceCallback(mJsInterface);
	}

	public TianjiWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setJsInterfaceCallback(mJsInterface);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TianjiWebView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setJsInterfaceCallback(mJsInterface);
	}

	/**
	 * Takes the token from TianjiSDK; if that is null, the exception is thrown and mToken stays
	 * null.
	 */
	public void init() {
		mToken = TianjiSDK.getToken();
		if (mToken == null) {
			throw new TianjiNotInitializedException();
		}
	}
	
	/**
	 * A null argument throws and also clears any token set earlier.
	 */
	public void init(TianjiToken token){
		this.mToken = token;
		if (mToken == null) {
			throw new TianjiNotInitializedException();
		}
	}

	public void loadTianjiUrl() {
		if (mToken == null) {
			throw new TianjiNotInitializedException();
		}
		String url = TianjiURLCreator.indexURL(getContext(), mToken);
		loadUrl(url);
	}
	
	public void loadRobotUrl() {
		if (mToken == null) {
			throw new TianjiNotInitializedException();
		}
		String url = TianjiURLCreator.indexRobotURL(getContext(), mToken);
		loadUrl(url);
	}
}
