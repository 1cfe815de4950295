// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bletask.BleSendShortMsgRemindTask:
// shows a short notification (type 5 WhatsApp, 6 mail) with the given text bytes on the band.
package com.zenbeza.bracelet.bletask;

import android.content.Context;

import com.zenbeza.sdk.ZenbezaSDK;

public class BleSendShortMsgRemindTask extends BleTask {
	private final byte type;
	private final byte[] content;

	public BleSendShortMsgRemindTask(Context context, BleCallBack callBack, byte type, byte[] content) {
		super(context, callBack);
		this.type = type;
		this.content = content;
	}

	@Override
	public void work() {
		ZenbezaSDK.getInstance().writeSetting("message type=" + type + " " + new String(content), mBleCallBack);
	}
}
