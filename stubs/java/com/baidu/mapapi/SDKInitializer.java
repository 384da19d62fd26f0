/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): nothing to load here.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}
}
