package com.zenbeza.social.thermometer.bean;

/**
 * One blood-pressure reading: its day (yyyyMMdd), the minute of that day, systolic (shrink) and
 * diastolic pressure in mmHg.
 */
public class BloodPressureData {

	private int date;
	private int minute;
	private int shrink;
	private int diastolic;

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getShrink() {
		return shrink;
	}

	public void setShrink(int shrink) {
		this.shrink = shrink;
	}

	public int getDiastolic() {
		return diastolic;
	}

	public void setDiastolic(int diastolic) {
		this.diastolic = diastolic;
	}
}
