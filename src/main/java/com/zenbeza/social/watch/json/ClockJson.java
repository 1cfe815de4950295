/*
 * Carries one alarm as a time string and a repeat-days string, both settable; ReturnClockJson
 * nests it in query replies.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：闹钟设置实体类
 */
public class ClockJson implements Serializable {

	private String time;
	private String repeatDate;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRepeatDate() {
		return repeatDate;
	}

	public void setRepeatDate(String repeatDate) {
		this.repeatDate = repeatDate;
	}
}
