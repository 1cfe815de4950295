/*
 * Response built on the shared base response, whose payload is a list of group items; the getter
 * returns whatever list was set, or null if none was.
 */
package com.zenbeza.social.main.chat.entity;

import com.zenbeza.social.net.pojo.BaseResponseObject;

import java.io.Serializable;
import java.util.List;

public class GroupListBean extends BaseResponseObject implements Serializable{
	private List<GroupListItemBean> group;

	public List<GroupListItemBean> getGroup() {
		return group;
	}

	public void setGroup(List<GroupListItemBean> group) {
		this.group = group;
	}
}
