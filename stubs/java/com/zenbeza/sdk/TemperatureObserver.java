// Stand-in for the wristband maker's SDK interface com.zenbeza.sdk.TemperatureObserver: live
// temperature readings, called on the main thread.
package com.zenbeza.sdk;

import com.zenbeza.bracelet.bean.TemperatureBean;

public interface TemperatureObserver {
	void onTemperatureChange(TemperatureBean temperatureBean);
}
