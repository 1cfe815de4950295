// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bletask.EmptyBleCallBackImpl:
// a callback that ignores every result.
package com.zenbeza.bracelet.bletask;

public class EmptyBleCallBackImpl implements BleCallBack {
	@Override
	public void onStart(Object startObject) {
	}

	@Override
	public void onFinish(Object result) {
	}

	@Override
	public void onFailed(Object error) {
	}
}
