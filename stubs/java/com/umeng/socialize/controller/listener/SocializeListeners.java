// Stand-in for Umeng socialize's com.umeng.socialize.controller.listener.SocializeListeners: the
// listener types of the share and sign-in service stand-in.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

public class SocializeListeners {
	public interface SnsPostListener {
		void onStart();

		/** eCode: the result of the share (UMSocialService.NO_SHARE_TARGET here). */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}

	/** Listener of deleteOauth; the app passes null and the stand-in has nothing to report. */
	public interface SocializeClientListener {
	}

	/** Listener of a sign-in (doOauthVerify); the stand-in only ever reports onStart and onError. */
	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		/** value: the platform's answer (its "uid" and tokens). */
		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}
}
