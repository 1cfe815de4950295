// Stand-in for Umeng socialize's com.umeng.socialize.sso.UMQQSsoHandler: the QQ sign-in handler (see UMSsoHandler).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(activity);
	}
}
