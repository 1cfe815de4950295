package com.zenbeza.social.main.rankList.bean;

/**
 * Back key of a web page title bar: type "url" loads url instead of closing the page.
 */
public class SearchBackBean {

	private String type;
	private String url;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

}
