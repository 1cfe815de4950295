/*
 * Serializable search result split into three lists of the same item type: friends, groups and
 * messages. Each list is independent and stays null unless it is assigned.
 */
package com.zenbeza.social.main.chat.entity;

import java.io.Serializable;
import java.util.List;

public class SearchResponse implements Serializable {
	
	private List<SearchItemBean> friend;

	private List<SearchItemBean> group;
	
	private List<SearchItemBean> msg;

	public List<SearchItemBean> getFriend() {
		return friend;
	}

	public void setFriend(List<SearchItemBean> friend) {
		this.friend = friend;
	}

	public List<SearchItemBean> getGroup() {
		return group;
	}

	public void setGroup(List<SearchItemBean> group) {
		this.group = group;
	}

	public List<SearchItemBean> getMsg() {
		return msg;
	}

	public void setMsg(List<SearchItemBean> msg) {
		this.msg = msg;
	}

}
