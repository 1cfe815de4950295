// Stand-in for the wristband maker's SDK interface com.zenbeza.bracelet.bletask.BleCallBack: result
// of one band command, called on the main thread.
package com.zenbeza.bracelet.bletask;

public interface BleCallBack {
	void onStart(Object startObject);

	void onFinish(Object result);

	void onFailed(Object error);
}
