/*
 * Plain data holder that XStream maps to and from an XML document whose root element is named xml,
 * with one element per public field. Every field, including total_fee, is kept as a string, so
 * callers fill in and read plain text values.
 */
package com.zenbeza.social.buscardpay.comm.wxpay;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The class alias sets the root element name, and each field alias keeps the XML element name
 * exactly as written, underscores included.
 */
@XStreamAlias("xml")
public class PreOrderBean {

	@XStreamAlias("appid")
	public String appid;

	@XStreamAlias("mch_id")
	public String mch_id;

	@XStreamAlias("nonce_str")
	public String nonce_str;

	@XStreamAlias("sign")
	public String sign;

	@XStreamAlias("body")
	public String body;

	@XStreamAlias("out_trade_no")
	public String out_trade_no;

	@XStreamAlias("total_fee")
	public String total_fee;

	@XStreamAlias("spbill_create_ip")
	public String spbill_create_ip;

	@XStreamAlias("notify_url")
	public String notify_url;

	@XStreamAlias("trade_type")
	public String trade_type;

	@XStreamAlias("attach")
	public String attach;
}
