package com.zaltevel.common;

/**
 * A static switch shared by the whole SDK; HTGameProxy.setDebugEnable also switches HTLog with it.
 */
public class HTConsts {
	/** Set by HTGameProxy.setDebugEnable: debug logs and the remote billing log. */
	public static boolean HTSDK_DEBUG = false;
}
