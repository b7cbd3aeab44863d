/*
 * Maps the active connection to an int code: 0 means no active network, 1 Wi-Fi, 2 mobile whose
 * extra info is "cmnet", 3 mobile with any other non-empty extra info, and 4 any other connection
 * type. A mobile connection with null or empty extra info keeps the default of 0.
 */
package com.belsatec.unity.impl;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTypeImpl {
	
    public static int getNetworkType(Activity activity) {  
        int netType = 0;  
        ConnectivityManager connectivityManager = (ConnectivityManager) activity  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  
        if (networkInfo == null) {  
            return netType;  
        }  
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {  
            String extraInfo = networkInfo.getExtraInfo();  
            if(extraInfo!=null&&!extraInfo.isEmpty()){  
            	// The value is lowercased first, so "CMNET" also gives 2.
            	if(extraInfo.toLowerCase().equals("cmnet")){
            		netType = 2;
            	}else{
            		netType = 3;
            	}
            }  
        } else if (nType == ConnectivityManager.TYPE_WIFI) {  
            netType = 1;  
        } else {  
        	netType = 4;  
        }  
        return netType;  
    }  
}
