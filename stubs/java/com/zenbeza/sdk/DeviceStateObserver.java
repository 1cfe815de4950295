// Stand-in for the wristband maker's SDK interface com.zenbeza.sdk.DeviceStateObserver: connection
// state of the band, called on the main thread.
package com.zenbeza.sdk;

public interface DeviceStateObserver {
	void connecting();

	void connected();

	void disConnected();

	void blueToothClose();
}
