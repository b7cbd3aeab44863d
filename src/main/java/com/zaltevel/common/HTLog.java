/*
 * Logging front with one shared tag: errors and info always print, warnings need mLogEnable (false
 * by default), and debug output needs HTConsts.HTSDK_DEBUG.
 */
package com.zaltevel.common;

import android.util.Log;

public class HTLog {

	public static boolean mLogEnable = false;

	public static void e(final String msg) {
		Log.e("HTGameProxySDK", msg);
	}

	public static void i(final String msg) {
		Log.i("HTGameProxySDK", msg);
	}

	public static void w(final String msg) {
		if (mLogEnable) {
			Log.w("HTGameProxySDK", msg);
		}
	}

	public static void d(final String msg) {
		if (HTConsts.HTSDK_DEBUG) {
			Log.d("HTGameProxySDK", msg);
		}
	}
}
