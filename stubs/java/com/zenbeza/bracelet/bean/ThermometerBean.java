// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bean.ThermometerBean: one stored
// temperature reading. Sorting puts the newest first.
package com.zenbeza.bracelet.bean;

import java.io.Serializable;

public class ThermometerBean implements Serializable, Comparable<ThermometerBean> {
	/** Tenths of a degree Celsius, e.g. 368. */
	private int temp;
	/** 0 body, 1 environment. */
	private int tempType;
	/** yyyyMMdd. */
	private int date;
	/** Minute of the day. */
	private int minute;

	public ThermometerBean(int temp, int tempType, int date, int minute) {
		this.temp = temp;
		this.tempType = tempType;
		this.date = date;
		this.minute = minute;
	}

	public int getTemp() {
		return temp;
	}

	public int getTempType() {
		return tempType;
	}

	public int getDate() {
		return date;
	}

	public int getMinute() {
		return minute;
	}

	@Override
	public int compareTo(ThermometerBean another) {
		long mine = (long) date * 1440 + minute;
		long other = (long) another.date * 1440 + another.minute;
		return mine == other ? 0 : (mine > other ? -1 : 1);
	}
}
