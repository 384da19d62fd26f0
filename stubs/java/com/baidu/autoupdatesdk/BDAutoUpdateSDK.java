/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk): always answers "no update".
 */
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

	public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
		// Answers at once with no update; the SDK asks its server.
		callback.onCheckUpdateCallback(null, null);
	}
}
