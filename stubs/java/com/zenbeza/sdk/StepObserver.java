// Stand-in for the wristband maker's SDK interface com.zenbeza.sdk.StepObserver: the band's live
// step count of today, called on the main thread.
package com.zenbeza.sdk;

public interface StepObserver {
	void stepCountChange(int totalStep);
}
