// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bean.DeviceSleepData: one block
// of sleep recorded by the band.
package com.zenbeza.bracelet.bean;

public class DeviceSleepData {
	/** yyyyMMdd of the block's start. */
	public int dateTime;
	/** Minute of the day the block starts. */
	public int startTime;
	/** Length in minutes. */
	public int sleepDuration;
	/** 0 deep, 1 light. */
	public int sleepState;

	public DeviceSleepData(int dateTime, int startTime, int sleepDuration, int sleepState) {
		this.dateTime = dateTime;
		this.startTime = startTime;
		this.sleepDuration = sleepDuration;
		this.sleepState = sleepState;
	}
}
