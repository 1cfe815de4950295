// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bean.HeartRateBean: one heart
// rate reading. The field names are the JSON keys the native layer uses (heartRate, minute, date).
// Sorting puts the oldest first.
package com.zenbeza.bracelet.bean;

import java.io.Serializable;

public class HeartRateBean implements Serializable, Comparable<HeartRateBean> {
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

	@Override
	public int compareTo(HeartRateBean another) {
		long mine = (long) date * 1440 + minute;
		long other = (long) another.date * 1440 + another.minute;
		return mine == other ? 0 : (mine < other ? -1 : 1);
	}
}
