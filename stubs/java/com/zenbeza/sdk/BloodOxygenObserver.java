// Stand-in for the wristband maker's SDK interface com.zenbeza.sdk.BloodOxygenObserver: live blood
// oxygen readings, called on the main thread.
package com.zenbeza.sdk;

import com.zenbeza.bracelet.bean.BloodOxygenData;

public interface BloodOxygenObserver {
	void onBloodOxygenChange(BloodOxygenData bloodOxygenData);
}
