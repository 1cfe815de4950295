/*
 * Reply to the weather and online-status query, holding an int error code and login as a string.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：查询手表天气及在线状态返回的实体类
 */
public class ReturnWeatherJson implements Serializable {

	private int error;
	private String login;

	public int getError() {
		return error;
	}

	public String getLogin() {
		return login;
	}
}
