/*
 * Carries one boot/shutdown schedule as three strings (boot time, shutdown time and repeat days),
 * each with a getter and a setter, so the schedule can be both read and filled in.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：定时开关机时间实体类
 */
public class BootShutdownTimeJson implements Serializable {

	private String bootTime;
	private String shutdownTime;
	private String repeatDate;

	public String getBootTime() {
		return bootTime;
	}

	public void setBootTime(String bootTime) {
		this.bootTime = bootTime;
	}

	public String getShutdownTime() {
		return shutdownTime;
	}

	public void setShutdownTime(String shutdownTime) {
		this.shutdownTime = shutdownTime;
	}

	public String getRepeatDate() {
		return repeatDate;
	}

	public void setRepeatDate(String repeatDate) {
		this.repeatDate = repeatDate;
	}
}
