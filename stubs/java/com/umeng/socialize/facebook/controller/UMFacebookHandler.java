// Stand-in for Umeng socialize's com.umeng.socialize.facebook.controller.UMFacebookHandler: the
// Facebook handler (see UMSsoHandler).
package com.umeng.socialize.facebook.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMFacebookHandler extends UMSsoHandler {
	public UMFacebookHandler(Activity activity) {
		super(activity);
	}
}
