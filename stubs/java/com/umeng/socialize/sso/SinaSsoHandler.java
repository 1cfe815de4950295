// Stand-in for Umeng socialize's com.umeng.socialize.sso.SinaSsoHandler: the Sina Weibo sign-in handler
// (see UMSsoHandler).
package com.umeng.socialize.sso;

import android.content.Context;

public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler(Context context) {
		super(context);
	}
}
