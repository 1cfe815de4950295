package com.zenbeza.social.main.chat.entity;

import java.io.Serializable;

/**
 * A picture: url the thumbnail, ourl the original.
 */
public class PictureBean implements Serializable {

	private String url;
	private String ourl;
	private String title;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOurl() {
		return ourl;
	}

	public void setOurl(String ourl) {
		this.ourl = ourl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
