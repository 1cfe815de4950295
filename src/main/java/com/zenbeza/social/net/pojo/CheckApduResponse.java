package com.zenbeza.social.net.pojo;

/**
 * Reply of check_apdu_error: the APDU list to resend, the card id and the trade.
 */
public class CheckApduResponse extends BaseResponseObject {

	public String apdu_list;
	public String cid;
	public String trade_id;

	public String getApdu_list() {
		return apdu_list;
	}

	public String getCid() {
		return cid;
	}

	public String getTrade_id() {
		return trade_id;
	}
}
