/*
 * Alarm query reply: an int error code with the alarm itself as a nested ClockJson.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：查询闹钟返回的实体类
 */
public class ReturnClockJson implements Serializable {

	private int error;
	private ClockJson clock;

	public int getError() {
		return error;
	}

	public ClockJson getClock() {
		return clock;
	}
}
