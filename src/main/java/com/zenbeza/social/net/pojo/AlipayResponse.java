/*
 * Holds a payment order reply as plain fields whose names mirror the keys in the sample below. It
 * does not extend the shared base response, so it declares its own numeric error_no next to the
 * trade id and order info Strings.
 */
package com.zenbeza.social.net.pojo;

public class AlipayResponse {
	/*
	 * "error_no": 0, "trade_id":"11351771","order_info" : "partner=..."
	 */
	private int error_no;
	private String trade_id;
	private String order_info;

	public int getError_no() {
		return error_no;
	}

	public void setError_no(int error_no) {
		this.error_no = error_no;
	}

	public String getTrade_id() {
		return trade_id;
	}

	public void setTrade_id(String trade_id) {
		this.trade_id = trade_id;
	}

	public String getOrder_info() {
		return order_info;
	}

	public void setOrder_info(String order_info) {
		this.order_info = order_info;
	}

}
