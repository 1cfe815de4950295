/*
 * A call-limit period with start time, end time and repeat days as settable strings. No check ties
 * start to end, so a period whose end precedes its start is stored as given.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：限制拨号时间段实体类
 */
public class TimeJson implements Serializable {

	private String startTime;
	private String endTime;
	private String repeatDate;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRepeatDate() {
		return repeatDate;
	}

	public void setRepeatDate(String repeatDate) {
		this.repeatDate = repeatDate;
	}
}
