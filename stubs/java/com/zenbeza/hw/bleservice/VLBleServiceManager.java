// Stand-in for the wristband maker's SDK class com.zenbeza.hw.bleservice.VLBleServiceManager: the
// SDK's Bluetooth service. Unbinding it stops scanning and drops the link to the band.
package com.zenbeza.hw.bleservice;

import android.app.Application;

import com.zenbeza.sdk.ZenbezaSDK;

public class VLBleServiceManager {
	private static final VLBleServiceManager INSTANCE = new VLBleServiceManager();

	public static VLBleServiceManager getInstance() {
		return INSTANCE;
	}

	public void unBindService(Application application) {
		ZenbezaSDK.getInstance().stopScanDevice();
		ZenbezaSDK.getInstance().disConnectDevice();
	}
}
