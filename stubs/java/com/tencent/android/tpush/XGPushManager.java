/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush): no push service here. The register and
 * activity calls are recorded in static fields that tests can read; a test may set the click
 * that the next onActivityStarted returns (once).
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {
	/** account of the last registerPush call ("*" unbinds), null for an anonymous one */
	public static String registeredAccount;
	public static int registerCount;
	public static Activity startedActivity;
	public static Activity stoppedActivity;
	private static XGPushClickedResult clicked;

	public static void registerPush(Context context) {
		registeredAccount = null;
		registerCount++;
	}

	public static void registerPush(Context context, String account) {
		registeredAccount = account;
		registerCount++;
	}

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		startedActivity = activity;
		XGPushClickedResult result = clicked;
		clicked = null;
		return result;
	}

	public static void onActivityStoped(Activity activity) {
		stoppedActivity = activity;
	}

	/** for tests: the notification click that the next onActivityStarted hands over */
	public static void setClickedResult(XGPushClickedResult result) {
		clicked = result;
	}

	/** for tests */
	public static void reset() {
		registeredAccount = null;
		registerCount = 0;
		startedActivity = null;
		stoppedActivity = null;
		clicked = null;
	}
}
