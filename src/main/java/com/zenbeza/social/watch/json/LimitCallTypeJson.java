/*
 * Reply to the call-limit switch query: an int error code and the switch value as a type string.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：查询限制拨号开关返回的实体类
 */
public class LimitCallTypeJson implements Serializable {

	private int error;
	private String type;

	public int getError() {
		return error;
	}

	public String getType() {
		return type;
	}
}
