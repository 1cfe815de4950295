// Stand-in for Umeng socialize's com.umeng.socialize.media.BaseShareContent: a share with a link and
// an image.
package com.umeng.socialize.media;

public class BaseShareContent extends SimpleShareContent {
	private String targetUrl;

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage image) {
		setShareImage(image);
	}
}
