/*
 * Holds a reminder setting reply: a result code plus remind and mode, both kept as Strings.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe描述：手表的提醒方式返回rest Json
 * 
 */
public class RemindModeJson implements Serializable {
	private int error;
	private String remind;
	/**
	 * Null until set; the shown code does not limit its values.
	 */
	private String mode;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

}
