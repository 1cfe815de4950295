package com.zenbeza.social.sport.bean;

/**
 * 微信运动二维码 (wx_sport/hola.php?action=qr_url). Field names are the JSON keys.
 */
public class WXSportBean {
	private int error_code;
	private String qr;

	public int getError_code() {
		return error_code;
	}

	public String getQr() {
		return qr;
	}
}
