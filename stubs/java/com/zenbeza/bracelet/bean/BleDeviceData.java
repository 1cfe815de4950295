// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bean.BleDeviceData: the result
// of one sync. Only the list of the synced kind is filled; the others stay empty.
package com.zenbeza.bracelet.bean;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceData {
	public List<DeviceSportData> syncSportDataResult = new ArrayList<DeviceSportData>();
	public List<DeviceSleepData> syncSleepDataResult = new ArrayList<DeviceSleepData>();
	public List<HeartRateBean> syncHeartRateDataResult = new ArrayList<HeartRateBean>();
	public List<BloodOxygenBean> syncBloodOxygenDataResult = new ArrayList<BloodOxygenBean>();
	public List<ThermometerBean> syncThermometerDataResult = new ArrayList<ThermometerBean>();
}
