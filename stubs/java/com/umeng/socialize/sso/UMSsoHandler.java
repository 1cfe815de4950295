// Stand-in for Umeng socialize's com.umeng.socialize.sso.UMSsoHandler: a platform's sign-in handler.
// No platform SDK is present here, so a handler starts no sign-in and has no result to take.
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.Intent;

public abstract class UMSsoHandler {
	protected final Context context;

	protected UMSsoHandler(Context context) {
		this.context = context;
	}

	/** There is no platform SDK to register with. */
	public void addToSocialSDK() {
	}

	/** No sign-in was started, so there is no result to hand on. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
