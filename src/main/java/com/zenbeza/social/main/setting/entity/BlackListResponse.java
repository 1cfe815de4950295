/*
 * Response body for a blacklist request, holding the blacklisted entries in the list field
 * black_list alongside whatever the base response carries.
 */
package com.zenbeza.social.main.setting.entity;

import com.zenbeza.social.net.pojo.BaseResponseObject;

import java.io.Serializable;
import java.util.List;

public class BlackListResponse extends BaseResponseObject implements
		Serializable {

	private List<BlackListBean> black_list;

	public List<BlackListBean> getBlack_list() {
		return black_list;
	}

	public void setBlack_list(List<BlackListBean> black_list) {
		this.black_list = black_list;
	}

}
