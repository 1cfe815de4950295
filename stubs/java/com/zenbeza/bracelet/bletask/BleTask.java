// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bletask.BleTask: one job sent to
// the band; its callback is called on the main thread.
package com.zenbeza.bracelet.bletask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BleTask {
	protected final Context mContext;
	protected final BleCallBack mBleCallBack;
	protected final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public BleTask(Context context, BleCallBack callBack) {
		mContext = context;
		mBleCallBack = callBack;
	}

	public abstract void work();
}
