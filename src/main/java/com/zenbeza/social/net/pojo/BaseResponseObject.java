package com.zenbeza.social.net.pojo;

import java.io.Serializable;

/**
 * Common part of the server's JSON replies: error_code 0 means success, error_text explains a failure.
 */
public class BaseResponseObject implements Serializable {

	public int error_code;
	public String error_text;

	public int getError_code() {
		return error_code;
	}

	public String getError_text() {
		return error_text;
	}

	@Override
	public String toString() {
		return "BaseResponseObject{" + "error_code=" + error_code + ", error_text='" + error_text + '\'' + '}';
	}
}
