package com.zaltevel.platform.common;

/**
 * The platform's addresses and switches.
 */
public class HTPConsts {
	/** The account server; paths such as "user/login" follow. */
	public static String BASE_API_URL = "http://account.sdk.example/";
	/** The terms page; when set, the register pages show the terms row. */
	public static String POLICY_URL = "http://account.sdk.example/terms.html";
	/**
	 * Set by HTPlatform.setDebugEnable; logging is switched separately.
	 */
	public static boolean HTPlatformSDK_DEBUG = false;
}
