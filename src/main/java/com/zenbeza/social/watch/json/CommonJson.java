/*
 * Reply with an int error code plus a list of SubErrors giving detail; getSubErrors returns the
 * list as held, not a copy.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;
import java.util.List;

/**
 * @describe 描述：带子错误列表的通用返回实体类
 */
public class CommonJson implements Serializable {

	private int error;
	private List<SubErrors> subErrors;

	public int getError() {
		return error;
	}

	public List<SubErrors> getSubErrors() {
		return subErrors;
	}
}
