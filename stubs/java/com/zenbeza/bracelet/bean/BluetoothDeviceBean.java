// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bean.BluetoothDeviceBean:
// one device found by a scan. Sorting puts the strongest signal first.
package com.zenbeza.bracelet.bean;

public class BluetoothDeviceBean implements Comparable<BluetoothDeviceBean> {
	private String address;
	private String name;
	public int rssi;

	public BluetoothDeviceBean(String address, String name, int rssi) {
		this.address = address;
		this.name = name;
		this.rssi = rssi;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public int getRssi() {
		return rssi;
	}

	@Override
	public int compareTo(BluetoothDeviceBean another) {
		return another.rssi - rssi;
	}
}
