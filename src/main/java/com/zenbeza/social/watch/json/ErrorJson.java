/*
 * Generic reply carrying an int error code and an error_msg string, both read-only here.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：返回错误码的通用实体类
 */
public class ErrorJson implements Serializable {

	private int error;
	private String error_msg;

	public int getError() {
		return error;
	}

	public String getError_msg() {
		return error_msg;
	}
}
