package com.zaltevel.channel;

import android.app.Application;

import com.zaltevel.advertise.HTAdvertiseManager;
import com.zaltevel.common.HTSDKInfoReader;

/**
 * The SDK's application: switches on the ad-tracking services configured in ht_proxy_config.json.
 */
public class HTApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// This runs before any activity, so the ad trackers start even before HTGameProxy.init.
		HTAdvertiseManager.getInstance().applicationInit(this, new HTSDKInfoReader().getSDKOriginData(this));
	}
}
