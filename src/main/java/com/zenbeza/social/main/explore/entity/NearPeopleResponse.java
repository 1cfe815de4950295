/*
 * Response type that adds a userArr list of NearPeopleBean entries to the fields inherited from
 * BaseResponseObject.
 */
package com.zenbeza.social.main.explore.entity;

import com.zenbeza.social.net.pojo.BaseResponseObject;

import java.io.Serializable;
import java.util.List;

public class NearPeopleResponse extends BaseResponseObject implements Serializable {
	private List<NearPeopleBean> userArr;

	public List<NearPeopleBean> getUserArr() {
		return userArr;
	}

	public void setUserArr(List<NearPeopleBean> userArr) {
		this.userArr = userArr;
	}
}
