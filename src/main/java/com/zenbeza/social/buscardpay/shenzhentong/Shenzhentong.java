/*
 * Holds the server endpoints for card top-up and the card state shared as static fields:
 * ReadCardInfoActivity fills them after a read, and PayActivity reads them to build its signing
 * URL.
 */
package com.zenbeza.social.buscardpay.shenzhentong;

public class Shenzhentong {
	/* 获取签名 */
	public static final String GET_ALISIGN = "https://cardpay.example/sz_bus/alisign?uid=%1$s&cid=%2$s&cardTransSeq=0000&lastRecord=%3$s&balance=%4$s&price=%5$s&type=0&ueprof=%6$s";
	/* 圈存校验 */
	public static final String APDU_VERIFY_ERROR = "https://cardpay.example/sz_bus/apdu_verify_error";
	/* 第一次apdu圈存校验 */
	public static final String CHECKAPDU_ERROR = "https://cardpay.example/sz_bus/check_apdu_error";
	/**
	 * Intent extra key under which PayActivity reads the top-up amount, which defaults to 0.
	 */
	public static final String DATA="data";
	/* 深圳通卡号 */
	public static String cardNumber;
	/* 印刷号 */
	public static String printNumber;
	/* 上次交易成功序列号 */
	public static String lastRecord;
	/* 深圳通余额 */
	public static long balance;

}
