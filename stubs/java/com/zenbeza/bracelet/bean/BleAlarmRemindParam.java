// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bean.BleAlarmRemindParam: the
// alarm written to the band.
package com.zenbeza.bracelet.bean;

public class BleAlarmRemindParam {
	public final int hour;
	public final int minute;
	/** One entry a weekday, 1 when the alarm repeats on it. */
	public final int[] repeatDays;

	public BleAlarmRemindParam(int hour, int minute, int[] repeatDays) {
		this.hour = hour;
		this.minute = minute;
		this.repeatDays = repeatDays;
	}
}
