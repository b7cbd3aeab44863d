/*
 * Application subclass that only runs the inherited platform startup in onCreate.
 */
package com.belsatec.sdks.spade;

import com.zaltevel.plugin.platform.SPlatformApplication;

public class SpApplication extends SPlatformApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
