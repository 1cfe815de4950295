// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bean.BleUserInfoBean: the user
// profile sent to the band when binding.
package com.zenbeza.bracelet.bean;

public class BleUserInfoBean {
	public final int targetStep;
	public final int wearLocation;
	public final int sportMode;
	public final int sex;
	public final int age;
	public final float weight;
	public final float height;
	public final int distanceUnit;
	public final int keptOnOff;

	public BleUserInfoBean(int targetStep, int wearLocation, int sportMode, int sex, int age, float weight,
			float height, int distanceUnit, int keptOnOff) {
		this.targetStep = targetStep;
		this.wearLocation = wearLocation;
		this.sportMode = sportMode;
		this.sex = sex;
		this.age = age;
		this.weight = weight;
		this.height = height;
		this.distanceUnit = distanceUnit;
		this.keptOnOff = keptOnOff;
	}
}
