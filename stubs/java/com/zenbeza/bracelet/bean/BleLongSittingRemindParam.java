// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bean.BleLongSittingRemindParam:
// the sedentary reminder written to the band.
package com.zenbeza.bracelet.bean;

public class BleLongSittingRemindParam {
	public final int intervalHour;
	public final int intervalMinute;
	public final int startHour;
	public final int startMinute;
	public final int endHour;
	public final int endMinute;
	/** 1 on, 0 off. */
	public final int on;

	public BleLongSittingRemindParam(int intervalHour, int intervalMinute, int startHour, int startMinute,
			int endHour, int endMinute, int on) {
		this.intervalHour = intervalHour;
		this.intervalMinute = intervalMinute;
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
		this.on = on;
	}
}
