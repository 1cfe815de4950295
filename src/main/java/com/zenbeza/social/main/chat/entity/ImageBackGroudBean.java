package com.zenbeza.social.main.chat.entity;

import java.io.Serializable;

/**
 * One default background of sns/bk_image: ourl the image, surl its thumbnail.
 */
public class ImageBackGroudBean implements Serializable {

	private String ourl;
	private String surl;

	public String getOurl() {
		return ourl;
	}

	public void setOurl(String ourl) {
		this.ourl = ourl;
	}

	public String getSurl() {
		return surl;
	}

}
