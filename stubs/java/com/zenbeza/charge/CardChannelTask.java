// Stand-in part of the maker's card SDK (com.zenbeza.charge): the common base of its card tasks,
// which send APDUs over the band's card channel (frames and APDUs: see com.zenbeza.sdk.SimBand).
package com.zenbeza.charge;

import android.content.Context;

import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.BleSyncNewDeviceDataTask;
import com.zenbeza.hw.bleservice.util.Helper;

public abstract class CardChannelTask extends BleSyncNewDeviceDataTask {
	private String reply;

	protected CardChannelTask(Context context, BleCallBack callBack) {
		super(context, callBack);
	}

	/** Sends one APDU (hex) and returns the card's reply (hex, data + SW), or null after 5 s of silence. */
	protected String transmit(String apduHex) {
		byte[] apdu = Helper.hexToBytesArray(apduHex);
		byte[] frame = new byte[apdu.length + 4];
		frame[0] = 0x5a;
		frame[1] = 0x19;
		frame[3] = (byte) apdu.length;
		System.arraycopy(apdu, 0, frame, 4, apdu.length);
		reply = null;
		mDeviceRespondOk = false;
		sendCmdToBleDevice(frame);
		waitResponse(5000);
		return mDeviceRespondOk ? reply : null;
	}

	@Override
	protected int parseData(byte[] data) {
		if (data.length >= 4 && data[0] == (byte) 0x5b && data[1] == 0x19) {
			reply = Helper.bytesToNoSpaceHexString(data).substring(8);
			return 0;
		}
		return -99;
	}

	/** Card number (hex text) and balance (fen) read from the card, or null when it does not answer. */
	protected String[] readNumberAndBalance() {
		String no = transmit("00B0950004");
		String balance = no == null ? null : transmit("805C000204");
		if (no == null || balance == null || !no.endsWith("9000") || !balance.endsWith("9000")) {
			return null;
		}
		return new String[] { no.substring(0, no.length() - 4),
				"" + Long.parseLong(balance.substring(0, balance.length() - 4), 16) };
	}
}
