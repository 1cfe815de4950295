// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bean.TemperatureBean: a live
// temperature reading while the band measures.
package com.zenbeza.bracelet.bean;

public class TemperatureBean {
	/** Tenths of a degree Celsius. */
	public int temperatureValue;

	public TemperatureBean(int temperatureValue) {
		this.temperatureValue = temperatureValue;
	}
}
