package com.zenbeza.social.main.chat.entity;

import java.io.Serializable;

/**
 * One group of groupListFromCache / search "group" (JSON keys = field names).
 */
public class GroupListItemBean implements Serializable {

	private String gid;
	private String title;
	private String icon;
	private String alias;
	private String introduce;
	private String pos;
	private String cu;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getPos() {
		return pos;
	}

	public String getCu() {
		return cu;
	}

}
