/*
 * Stand-in for Tencent XG push internals (com.tencent.android.tpush.service.b.a): the report
 * manager that the app's ReportRunnable (same package) calls. Nothing is reported here.
 */
package com.tencent.android.tpush.service.b;

import android.content.Context;

public class a {

	static void access$4100(a manager, Context context, Object report) {
	}

	static void access$4900(a manager, Context context, long time) {
	}
}
