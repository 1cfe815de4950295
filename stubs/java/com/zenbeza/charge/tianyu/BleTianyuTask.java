// Stand-in for the maker's card SDK class com.zenbeza.charge.tianyu.BleTianyuTask: writes a list of
// APDUs (hex) to the card in the band, in order; onFinish gets a String[] with the card's reply (hex,
// data + SW) to each. onFailed (with the index of the APDU) when no band is connected or the card
// stops answering.
package com.zenbeza.charge.tianyu;

import android.content.Context;

import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.charge.CardChannelTask;

public class BleTianyuTask extends CardChannelTask {
	private final String[] apdus;

	public BleTianyuTask(String[] apdus, Context context, BleCallBack callBack) {
		super(context, callBack);
		this.apdus = apdus;
	}

	@Override
	public void doWork() {
		String[] replies = new String[apdus.length];
		for (int i = 0; i < apdus.length; i++) {
			replies[i] = transmit(apdus[i]);
			if (replies[i] == null) {
				sendOnFialedMessage(i);
				return;
			}
		}
		sendOnFinishMessage(replies);
	}
}
