package com.zenbeza.social.net.pojo;

/**
 * Reply of the bus-card apdu calls: the APDU commands to send to the card.
 */
public class ApduResponse extends BaseResponseObject {

	public String apdu;

	public String getApdu() {
		return apdu;
	}
}
