package com.zenbeza.social.main.rankList.bean;

import java.util.List;

/**
 * What a tap on the title bar does: type "menu" shows menu, "url" opens url.
 */
public class SearchItemBean {

	private String type;
	private String url;
	private List<MenuBean> menu;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public List<MenuBean> getMenu() {
		return menu;
	}

}
