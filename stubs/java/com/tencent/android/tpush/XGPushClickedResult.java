/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush): the notification click that opened
 * an activity.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private String customContent;

	public XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
