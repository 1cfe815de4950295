/*
 * Holds the reply to a device bind request: a result code, a list of SubErrors and the bound
 * device's btmac, swVer, admin and id strings.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;
import java.util.List;

/**
 * @describe 描述：绑定设备返回值的实体类
 */
public class BindJson implements Serializable {
	/**
	 * A primitive int reads 0, the same as Errors.NO_ERROR, until it is set, so a reply that
	 * leaves it unset looks like success.
	 */
	private int error;
	private String btmac;
	private String swVer;
	private String admin;
	private String id;
	/**
	 * Stays null unless set, so check it before iterating.
	 */
	private List<SubErrors> subErrors;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<SubErrors> getSubErrors() {
		return subErrors;
	}

	public void setSubErrors(List<SubErrors> subErrors) {
		this.subErrors = subErrors;
	}

	public String getBtmac() {
		return btmac;
	}

	public void setBtmac(String btmac) {
		this.btmac = btmac;
	}

	public String getSwVer() {
		return swVer;
	}

	public void setSwVer(String swVer) {
		this.swVer = swVer;
	}

}
