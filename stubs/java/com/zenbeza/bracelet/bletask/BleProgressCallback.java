// Stand-in for the wristband maker's SDK interface com.zenbeza.bracelet.bletask.BleProgressCallback:
// a BleCallBack that also reports progress.
package com.zenbeza.bracelet.bletask;

public interface BleProgressCallback extends BleCallBack {
	void onProgress(Object progress);
}
