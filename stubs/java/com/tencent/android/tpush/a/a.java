/*
 * Stand-in for Tencent XG push internals (com.tencent.android.tpush.a.a): its logger.
 */
package com.tencent.android.tpush.a;

import android.util.Log;

public class a {

	public static void h(String tag, String msg) {
		Log.w(tag, msg);
	}
}
