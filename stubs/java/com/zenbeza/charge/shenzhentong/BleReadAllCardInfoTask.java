// Stand-in for the maker's card SDK class com.zenbeza.charge.shenzhentong.BleReadAllCardInfoTask: reads
// the Shenzhentong card in the band; onFinish gets a com.zenbeza.charge.shenzhentong.CardInfo. onFailed
// when no band is connected or the card does not answer.
package com.zenbeza.charge.shenzhentong;

import android.content.Context;

import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.charge.CardChannelTask;
import com.zenbeza.sdk.SimBand;

public class BleReadAllCardInfoTask extends CardChannelTask {

	public BleReadAllCardInfoTask(Context context, BleCallBack callBack) {
		super(context, callBack);
	}

	@Override
	public void doWork() {
		String[] card = readNumberAndBalance();
		if (card == null) {
			sendOnFialedMessage("card did not answer");
			return;
		}
		sendOnFinishMessage(new CardInfo(card[0], Long.parseLong(card[1]), SimBand.get().lastRecord()));
	}
}
