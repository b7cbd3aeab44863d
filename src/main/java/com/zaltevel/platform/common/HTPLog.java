/*
 * Sends SDK log messages to Android's Log under one tag: errors always print, info and warnings
 * only when mLogEnable is set, debug only when HTPConsts.HTPlatformSDK_DEBUG is true.
 */
package com.zaltevel.platform.common;

import android.util.Log;

/**   
 * 类描述：本类用于管理日志
 */

public class HTPLog {

	public static boolean mLogEnable;

	static {
		mLogEnable = false;
	}

	public static void e(String msg) {
		Log.e("HTPlatformSDK", msg);
	}

	public static void i(String msg) {
		if (mLogEnable)
			Log.i("HTPlatformSDK", msg);
	}

	public static void w(String msg) {
		if (mLogEnable)
			Log.w("HTPlatformSDK", msg);
	}

	public static void d(String msg) {
		if (HTPConsts.HTPlatformSDK_DEBUG)
			Log.d("HTPlatformSDK", msg);
	}

}
