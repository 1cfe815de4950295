// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (a billing service). There is no Alipay
// here, so no order is ever paid: pay() answers, for any order (also null), the result of a payment the
// user did not make: resultStatus 6001 (cancelled by the user), never 9000 (paid) or 8000 (pending).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String NOT_PAID = "resultStatus={6001};memo={用户取消};result={}";

	public PayTask(Activity activity) {
	}

	/** Called on a worker thread by the app; returns the Alipay result string. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return NOT_PAID;
	}
}
