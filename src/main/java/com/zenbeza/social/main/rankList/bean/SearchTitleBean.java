package com.zenbeza.social.main.rankList.bean;

import java.util.List;

/**
 * Title of a web page title bar: type is "button", "none", "search" or "menu".
 */
public class SearchTitleBean {

	private String type;
	private String text;
	private String url;
	private List<TitleMenuBean> menu;

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}

	public List<TitleMenuBean> getMenu() {
		return menu;
	}

}
