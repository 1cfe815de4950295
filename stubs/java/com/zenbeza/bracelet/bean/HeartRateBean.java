// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bean.HeartRateBean: one heart
// rate reading. The field names are the JSON keys the native layer uses (heartRate, minute, date).
package com.zenbeza.bracelet.bean;

import java.io.Serializable;

public class HeartRateBean implements Serializable {
	private int heartRate;
	/** Minute of the day. */
	private int minute;
	/** yyyyMMdd. */
	private int date;

	public HeartRateBean(int heartRate, int minute, int date) {
		this.heartRate = heartRate;
		this.minute = minute;
		this.date = date;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public int getMinute() {
		return minute;
	}

	public int getDate() {
		return date;
	}
}
