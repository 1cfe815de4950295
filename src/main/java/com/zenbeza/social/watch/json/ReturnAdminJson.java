/*
 * Admin change report carrying eqId and isAdmin, both strings, so isAdmin is text rather than a
 * boolean.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：管理员变更上报的实体类
 */
public class ReturnAdminJson implements Serializable {

	private String eqId;
	private String isAdmin;

	public String getEqId() {
		return eqId;
	}

	public String getIsAdmin() {
		return isAdmin;
	}
}
