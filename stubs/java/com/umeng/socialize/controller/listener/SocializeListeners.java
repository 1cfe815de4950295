// Stand-in for Umeng socialize's com.umeng.socialize.controller.listener.SocializeListeners: the
// listener types of the share service stand-in.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
	public interface SnsPostListener {
		void onStart();

		/** eCode: the result of the share (UMSocialService.NO_SHARE_TARGET here). */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}

	/** Listener of deleteOauth; the app passes null and the stand-in has nothing to report. */
	public interface SocializeClientListener {
	}
}
