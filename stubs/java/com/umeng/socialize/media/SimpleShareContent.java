// Stand-in for Umeng socialize's com.umeng.socialize.media.SimpleShareContent: text, title and image of
// a share.
package com.umeng.socialize.media;

public class SimpleShareContent {
	private String shareContent;
	private String title;
	private UMImage image;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}
}
