// Stand-in for the wristband maker's SDK interface com.zenbeza.sdk.HeartRateObserver: readings of a
// one-time heart rate test, called on the main thread.
package com.zenbeza.sdk;

public interface HeartRateObserver {
	void receiveHeartRate(int heartRate);

	void endHeartRateTest(int heartRate);
}
