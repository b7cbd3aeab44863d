/*
 * Holds an Activity so callers can get NetworkTypeImpl's integer network code without passing the
 * Activity on each call.
 */
package com.belsatec.unity.net;

import android.app.Activity;

import com.belsatec.unity.impl.NetworkTypeImpl;

public class NetworkType {
	private Activity mActivity;
	
	public NetworkType(Activity currentActivity){
		mActivity=currentActivity;
	}
	
	public int GetNetworkType(){
		return NetworkTypeImpl.getNetworkType(mActivity);
	}
	
}
