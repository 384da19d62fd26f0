/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app): billing, no Alipay here. pay() records the
 * order and answers resultStatus 6001 (cancelled, unpaid); only a test's own
 * setResultStatus("9000") makes it paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static String lastOrderInfo;
	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/**
	 * Returns at once; the SDK shows its pay screen.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		lastOrderInfo = orderInfo;
		String memo = "9000".equals(resultStatus) ? "" : "用户取消";
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
	}

	/** for tests: the resultStatus of the next payments ("9000" paid, "6001" cancelled) */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	/** for tests: unpaid again, nothing recorded */
	public static void reset() {
		resultStatus = "6001";
		lastOrderInfo = null;
	}
}
