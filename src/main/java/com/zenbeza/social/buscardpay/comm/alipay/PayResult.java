/*
 * Splits the raw payment answer on semicolons and takes the text between "key={" and the part's
 * last "}" as resultStatus, result or memo; a key that is absent leaves its field null.
 */
package com.zenbeza.social.buscardpay.comm.alipay;

import android.text.TextUtils;

/**
 * Parses the payment answer "resultStatus={..};result={..};memo={..}": status "9000" is paid,
 * "8000" pending, anything else not paid.
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			// resultStatus is tested before result because both start with "result"; in the other
			// order, the status part would land in result.
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = gatValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	private String gatValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		// A missing "key={" or no closing brace after it gives an empty string, e.g. "memo=x"
		// yields "".
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
