package com.zenbeza.social.buscardpay.citylinkpay.bean;

/**
 * What the card answered to a run of APDUs: how many were sent, the last APDU with its status word,
 * and the data it returned. Sent to the server to verify the run.
 */
public class CardPOR {

	private String APDUSum;
	private String lastApdu;
	private String lastApduSW;
	private String lastData;

	public String getAPDUSum() {
		return APDUSum;
	}

	public void setAPDUSum(String APDUSum) {
		this.APDUSum = APDUSum;
	}

	public String getLastApdu() {
		return lastApdu;
	}

	public void setLastApdu(String lastApdu) {
		this.lastApdu = lastApdu;
	}

	public String getLastApduSW() {
		return lastApduSW;
	}

	public void setLastApduSW(String lastApduSW) {
		this.lastApduSW = lastApduSW;
	}

	public String getLastData() {
		return lastData;
	}

	public void setLastData(String lastData) {
		this.lastData = lastData;
	}

	@Override
	public String toString() {
		return "CardPOR [APDUSum=" + APDUSum + ", lastApdu=" + lastApdu + ", lastApduSW=" + lastApduSW
				+ ", lastData=" + lastData + "]";
	}
}
