/*
 * Per-user settings for one group, all kept as strings: alias, notify, top and allow_add. Fields
 * start null unless the four-argument constructor or the setters assign them.
 */
package com.zenbeza.social.main.chat.entity;

public class GroupInfoPrivateBean {
	private String alias;
	private String notify;
	private String top;
	private String allow_add;
	
	public GroupInfoPrivateBean(){
		
	}
	/**
	 * Arguments arrive as alias, top, notify, allow_add, which differs from the field order;
	 * swapping top and notify at a call site would store each in the wrong field.
	 */
	public GroupInfoPrivateBean(String alias,String top, String notify,String allow_add) {
		this.alias = alias;
		this.top = top;
		this.notify = notify;
		this.allow_add = allow_add;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getAllow_add() {
		return allow_add;
	}
	public void setAllow_add(String allow_add) {
		this.allow_add = allow_add;
	}
	public String getNotify() {
		return notify;
	}
	public void setNotify(String notify) {
		this.notify = notify;
	}
	public String getTop() {
		return top;
	}
	public void setTop(String top) {
		this.top = top;
	}
	
}
