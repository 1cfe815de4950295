// Stand-in for the wristband maker's SDK interface com.zenbeza.sdk.ScanDeviceListener: progress of a
// Bluetooth scan, called on the main thread.
package com.zenbeza.sdk;

import com.zenbeza.bracelet.bean.BluetoothDeviceBean;

public interface ScanDeviceListener {
	void startScan();

	void scanFindOneDevice(BluetoothDeviceBean bluetoothDeviceBean);

	void scanFinish();
}
