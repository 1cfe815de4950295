// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bean.BloodOxygenData: a live
// blood oxygen reading while the band measures (the app reads no member of it).
package com.zenbeza.bracelet.bean;

public class BloodOxygenData {
	private final int bloodOxygen;

	public BloodOxygenData(int bloodOxygen) {
		this.bloodOxygen = bloodOxygen;
	}

	@Override
	public String toString() {
		return "BloodOxygenData{" + bloodOxygen + "%}";
	}
}
