// Stand-in for Umeng socialize's com.umeng.socialize.controller.UMSocialService: a share and sign-in
// service with no platform behind it. A share keeps its content but reaches no one: the listener
// hears onStart and then onComplete with NO_SHARE_TARGET (never a success). A sign-in (doOauthVerify)
// hears onStart and then onError with NO_SIGN_IN_SERVICE. Deleting a sign-in that never happened does
// nothing.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.SimpleShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	/** Result code of every share: no share target (platform app or account) is available here. */
	public static final int NO_SHARE_TARGET = -1;
	/** Error code of every sign-in: no sign-in service (platform app or SDK) is available here. */
	public static final int NO_SIGN_IN_SERVICE = -2;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity;
	private UMImage image;
	private SimpleShareContent content;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}

	public void setShareMedia(SimpleShareContent content) {
		this.content = content;
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStart();
					listener.onComplete(platform, NO_SHARE_TARGET, entity);
				}
			}
		});
	}

	/** Nothing was ever signed in, so there is nothing to delete. */
	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
	}

	/** No platform can sign anyone in here: the listener hears onStart, then onError (never onComplete). */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStart(platform);
					listener.onError(new SocializeException(NO_SIGN_IN_SERVICE, "no sign-in service for " + platform), platform);
				}
			}
		});
	}
}
