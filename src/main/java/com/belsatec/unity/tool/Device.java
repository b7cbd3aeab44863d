/*
 * Holds an Activity and forwards device calls to DeviceImpl or EmulatorDetectorImpl. The Activity
 * is passed to every delegate except the CPU check, which reads /proc/cpuinfo directly.
 */
package com.belsatec.unity.tool;

import android.app.Activity;

import com.belsatec.unity.impl.DeviceImpl;
import com.belsatec.unity.impl.EmulatorDetectorImpl;

public class Device {
	private Activity mActivity;
	
	public Device(Activity currentActivity){
		mActivity=currentActivity;
	}
	
	// 手机CPU架构，一般是ARM
	public String GetCpuArch(){
		return DeviceImpl.getCpuArch();
	}

	// 等待100ms，震动10ms，再等待100ms，震动1000ms，不重复
	public void SetVibrate() {
		DeviceImpl.SetVibrate(mActivity);
	}
	
	public boolean IsSimulator(){
		return EmulatorDetectorImpl.detectSimulator(mActivity);
	}
	
	/**
	 * length is the number of bytes decoded from the start of photoData.
	 */
	public void SavePhotoToAlbum(byte[] photoData, int length){
		DeviceImpl.SavePhotoToAlbum(mActivity, photoData, length);
	}
}
