/*
 * Runs a payment request on a new background thread and reports only success or failure to the
 * caller's Handler. It decides which by parsing the status field out of the semicolon-separated
 * result string.
 */
package com.cysazo.locallifeandroid.alipay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：结果发给调用者的Handler，what为0表示支付成功，1表示失败
 */
public class AliPayHelper {
	private Activity activity;
	private Handler handler;

	public AliPayHelper(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void pay(final String orderInfo) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				// 9000为支付成功
				handler.sendEmptyMessage(TextUtils.equals(getResultStatus(result), "9000") ? 0 : 1);
			}
		}).start();
	}

	/** 从 resultStatus={9000};memo={...};result={...} 中取出resultStatus */
	private static String getResultStatus(String result) {
		if (result == null) {
			return null;
		}
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus={")) {
				// Takes the text between the opening brace and the last closing brace, so
				// resultStatus={9000} yields 9000; a null result or no matching part gives null,
				// which pay reports as failure.
				return part.substring("resultStatus={".length(), part.lastIndexOf("}"));
			}
		}
		return null;
	}
}
