/*
 * Base-response subclass carrying the members found by a group search as a list, which is stored
 * and returned as given.
 */
package com.zenbeza.social.main.chat.entity;

import com.zenbeza.social.net.pojo.BaseResponseObject;

import java.io.Serializable;
import java.util.List;

public class SearchGroupResponse extends BaseResponseObject implements Serializable {
	
	private List<SearchGroupBean> member;

	public List<SearchGroupBean> getMember() {
		return member;
	}

	public void setMember(List<SearchGroupBean> member) {
		this.member = member;
	}

}
