package com.zenbeza.social.main.rankList.bean;

/**
 * One entry of a title bar menu and what a tap on it does.
 */
public class MenuBean {

	private String text;
	private SearchItemBean onclick;

	public String getText() {
		return text;
	}

	public SearchItemBean getOnclick() {
		return onclick;
	}

}
