package com.zenbeza.social.buscardpay;

import com.alipay.sdk.app.PayTask;
import com.zenbeza.standin.server.CardApi;
import com.zenbeza.standin.server.StandInServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test only: Alipay as if the user paid. The order named in the order info is marked paid on the
 * stand-in server (as Alipay's notice to the merchant would) and the answer is "9000".
 */
@Implements(PayTask.class)
public class PaidPayTask {

	public static StandInServer server;

	@Implementation
	protected String pay(String orderInfo, boolean isShowPayLoading) {
		Matcher m = Pattern.compile("out_trade_no=\"(\\w+)\"").matcher(orderInfo);
		m.find();
		CardApi.Order o = server.card.byId.get(m.group(1));
		o.paid = true;
		o.status = 1;
		return "resultStatus={9000};memo={};result={out_trade_no=\"" + o.id + "\"}";
	}
}
