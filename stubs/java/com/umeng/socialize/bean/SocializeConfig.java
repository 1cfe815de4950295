// Stand-in for the settings object of Umeng socialize (UMSocialService.getConfig()). No platform SDK is
// present here, so no sign-in is ever started and no SSO handler waits for an activity result.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	/** The stand-in offers no platform board of its own; there is nothing to remove. */
	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	/** Handlers can sign in nowhere here; none is kept. */
	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** Platform apps are not installed here; there is nothing to support. */
	public void supportAppPlatform(Context context, SHARE_MEDIA platform, String descriptor, boolean support) {
	}

	/** The stand-in shows no toasts of its own anyway. */
	public void closeToast() {
	}

	/** No sign-in was started for any request code, so no handler is waiting for its result: null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
