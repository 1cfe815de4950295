// Stand-in for the wristband maker's SDK interface com.zenbeza.sdk.BindDeviceListener: progress of
// binding a band, called on the main thread.
package com.zenbeza.sdk;

public interface BindDeviceListener {
	void onFail(String errorMessage);

	void onComplete();

	/** The band asks the user to confirm the pairing on the band. */
	void onClickToBind();
}
