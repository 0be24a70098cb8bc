/*
 * Part of the payment stand-in (see Pay): parses the result string that Pay reports; the Alipay
 * service itself is not rebuilt, so no payment ever reads as paid.
 */
package net.dalravo.mobile.utils.ali;

import android.text.TextUtils;

/**
 * 支付结果，解析形如 resultStatus={9000};memo={...};result={...} 的字符串
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = getValue(item, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	/** 9000 支付成功，8000 等待确认，其他为未支付 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
