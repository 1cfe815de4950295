// Stand-in for the maker's card SDK class com.zenbeza.charge.citylink.BleReadAllCardInfoTask: reads
// the City-link card in the band; onFinish gets a com.zenbeza.charge.CardInfo, and the card number is
// kept in Keeper. onFailed when no band is connected or the card does not answer.
package com.zenbeza.charge.citylink;

import android.content.Context;

import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.charge.CardChannelTask;
import com.zenbeza.charge.CardInfo;
import com.zenbeza.hw.bleservice.util.Keeper;

public class BleReadAllCardInfoTask extends CardChannelTask {

	public BleReadAllCardInfoTask(Context context, BleCallBack callBack) {
		super(context, callBack);
	}

	/** forCharge: read before a top-up; the read is the same. */
	public BleReadAllCardInfoTask(Context context, BleCallBack callBack, boolean forCharge) {
		super(context, callBack);
	}

	@Override
	public void doWork() {
		String[] card = readNumberAndBalance();
		if (card == null) {
			sendOnFialedMessage("card did not answer");
			return;
		}
		long fen = Long.parseLong(card[1]);
		Keeper.setBindCardNo(mContext, card[0]);
		sendOnFinishMessage(new CardInfo(card[0], String.format("%d.%02d", fen / 100, fen % 100)));
	}
}
