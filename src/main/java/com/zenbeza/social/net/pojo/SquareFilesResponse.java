package com.zenbeza.social.net.pojo;

import java.io.Serializable;

/**
 * A picture or video of a plaza post: url (thumbnail), ourl (original), w and h (size in pixels, as text).
 */
public class SquareFilesResponse implements Serializable {

	public String url;
	public String ourl;
	public String w;
	public String h;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOurl() {
		return ourl;
	}

	public String getW() {
		return w;
	}

	public String getH() {
		return h;
	}
}
