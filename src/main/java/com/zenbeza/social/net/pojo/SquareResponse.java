/*
 * Wraps one list of SquareListReSponse items on top of the shared base response; the list is
 * public and also has accessors.
 */
package com.zenbeza.social.net.pojo;

import java.io.Serializable;
import java.util.List;

public class SquareResponse extends BaseResponseObject implements Serializable{
	public List<SquareListReSponse> list;
	public List<SquareListReSponse> getList() {
		return list;
	}
	public void setList(List<SquareListReSponse> list) {
		this.list = list;
	}
}
