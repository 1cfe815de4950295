// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bean.DeviceSportData: steps
// counted by the band in one period.
package com.zenbeza.bracelet.bean;

public class DeviceSportData {
	/** Start of the period, "yyyyMMddHHmm". */
	public String sportTime;
	public int sportStep;

	public DeviceSportData(String sportTime, int sportStep) {
		this.sportTime = sportTime;
		this.sportStep = sportStep;
	}
}
