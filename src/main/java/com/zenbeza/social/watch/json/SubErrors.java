/*
 * One sub-error in a CommonJson reply, exposing only its message string.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：返回的子错误信息
 */
public class SubErrors implements Serializable {

	private String message;

	public String getMessage() {
		return message;
	}
}
