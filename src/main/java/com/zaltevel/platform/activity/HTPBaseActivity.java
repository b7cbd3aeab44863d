/*
 * Base activity that turns each platform screen to the game's direction from HTPDataCenter.
 * Portrait maps to sensor portrait and anything else to sensor landscape, so the screen can still
 * flip 180 degrees. With no direction set, the screen keeps its default orientation.
 */
package com.zaltevel.platform.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zaltevel.platform.api.HTPlatform.HTPlatformDirection;
import com.zaltevel.platform.common.HTPDataCenter;

/**
 * Base of the platform's screens: they take the game's direction given to HTPlatform.init.
 */
public class HTPBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HTPlatformDirection direction = HTPDataCenter.getInstance().mDirection;
		if (direction != null) {
			setRequestedOrientation(direction == HTPlatformDirection.Portrait
					? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}
}
