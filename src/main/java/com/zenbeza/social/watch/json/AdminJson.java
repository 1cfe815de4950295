/*
 * Holds a query reply as an int error code plus an admin string, both read-only here.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：查询设备管理员返回的实体类
 */
public class AdminJson implements Serializable {

	private int error;
	private String admin;

	public int getError() {
		return error;
	}

	public String getAdmin() {
		return admin;
	}
}
