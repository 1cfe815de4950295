// Stand-in for Umeng socialize's com.umeng.socialize.sso.QZoneSsoHandler: the QQ zone sign-in handler (see UMSsoHandler).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(activity);
	}
}
