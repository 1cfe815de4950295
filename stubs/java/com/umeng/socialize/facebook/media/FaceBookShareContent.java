// Stand-in for Umeng socialize's com.umeng.socialize.facebook.media.FaceBookShareContent: a share meant
// for Facebook, with a link.
package com.umeng.socialize.facebook.media;

import com.umeng.socialize.media.SimpleShareContent;

public class FaceBookShareContent extends SimpleShareContent {
	private String targetUrl;

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
