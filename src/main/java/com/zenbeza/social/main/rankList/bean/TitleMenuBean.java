package com.zenbeza.social.main.rankList.bean;

/**
 * One entry of a drop-down title menu: its text and the page it opens.
 */
public class TitleMenuBean {

	private String text;
	private String url;

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}

}
