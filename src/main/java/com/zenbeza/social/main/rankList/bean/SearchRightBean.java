package com.zenbeza.social.main.rankList.bean;

/**
 * Right part of a web page title bar: type is "search", "text" or "custom"; onclick says what a tap does.
 */
public class SearchRightBean {

	private String type;
	private String text;
	private String icon_string;
	private SearchItemBean onclick;

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public String getIcon_string() {
		return icon_string;
	}

	public SearchItemBean getOnclick() {
		return onclick;
	}

}
