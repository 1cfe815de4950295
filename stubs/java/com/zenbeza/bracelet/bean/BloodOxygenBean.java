// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bean.BloodOxygenBean: one blood
// oxygen reading. Sorting puts the newest first.
package com.zenbeza.bracelet.bean;

import java.io.Serializable;

public class BloodOxygenBean implements Serializable, Comparable<BloodOxygenBean> {
	/** Percent. */
	private int bloodOxygen;
	/** yyyyMMdd. */
	private int date;
	/** Minute of the day. */
	private int minute;

	public BloodOxygenBean(int bloodOxygen, int date, int minute) {
		this.bloodOxygen = bloodOxygen;
		this.date = date;
		this.minute = minute;
	}

	public int getBloodOxygen() {
		return bloodOxygen;
	}

	public int getDate() {
		return date;
	}

	public int getMinute() {
		return minute;
	}

	@Override
	public int compareTo(BloodOxygenBean another) {
		long mine = (long) date * 1440 + minute;
		long other = (long) another.date * 1440 + another.minute;
		return mine == other ? 0 : (mine > other ? -1 : 1);
	}
}
