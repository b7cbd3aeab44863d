/*
 * Holds an Activity and forwards brightness calls to DeviceImpl; SetBrightness takes a 0–100
 * percentage, while GetBrightness returns a 0–1 fraction.
 */
package com.belsatec.unity.tool;

import android.app.Activity;

import com.belsatec.unity.impl.DeviceImpl;

/**
 * 屏幕亮度设置接口
 */
public class Brightness {
	private Activity mActivity;
	
	public Brightness(Activity currentActivity){
		mActivity=currentActivity;
	}
	
	public void SetBrightness(int val){
		DeviceImpl.SetBrightness(mActivity,val);
	}
	
	public float GetBrightness(){
		return DeviceImpl.GetBrightness(mActivity);
	}
}
