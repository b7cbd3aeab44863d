/*
 * Sends app lifecycle calls and game events (registration, login, role creation, guide completion,
 * payment) on to the Adjust, Facebook, Kochava and AppsFlyer managers through one shared instance.
 * applicationInit must run first with the shared config JSON, since the Kochava and Adjust
 * managers start disabled and read their enable flags and keys from it. Game events pass the
 * caller's params map unchanged to each manager, so it must carry the keys those managers read,
 * such as userid. Activity callbacks are forwarded only to the platforms that take them.
 */
package com.zaltevel.advertise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltevel.advertise.platform.Kochava.HTKochavaManager;
import com.zaltevel.advertise.platform.adjust.HTAdjustManager;
import com.zaltevel.advertise.platform.appsflyer.HTAppsFlyerManager;
import com.zaltevel.advertise.platform.facebook.HTFacebookManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 统计广告的接口类
 */
public class HTAdvertiseManager {
    /**
     * Single shared instance, created lazily by getInstance and kept for the life of the process.
     */
    private static HTAdvertiseManager manager;

    private HTAdvertiseManager()
    {
    }

    /**
     * Builds the instance on the first call and returns the same one afterward; the private
     * constructor makes this the only way to get one.
     */
    public static HTAdvertiseManager getInstance() {
        if (manager == null) {
            manager = new HTAdvertiseManager();
        }
        return manager;
    }

    /**
     * Passes the same config JSON to all four platform managers, and each picks out its own keys.
     * This must run before the event and activity calls, because Kochava and Adjust drop
     * everything until it has enabled them.
     */
    public void applicationInit(Context applicationContext, JSONObject jsonObject)
    {
        //初始化 adjust
        HTAdjustManager.getInstance().applicationInit(applicationContext,jsonObject);
        //初始化 facebook
        HTFacebookManager.getInstance().applicationInit(jsonObject);
        //初始化 kochava
        HTKochavaManager.getInstance().applicationInit(applicationContext,jsonObject);
        //初始化 appsFlyer
        HTAppsFlyerManager.getInstance().applicationInit(applicationContext,jsonObject);
    }

    //广告统计接口
    public void trackEvent(String event)
    {
    }
    public void trackEventWithValue(String event,String value)
    {
    }
    public void trackEventWithValues(String event,double value,Bundle pramenter)
    {
    }

    /**
     * Only Adjust also gets the JSON, because it reads its registration event token from it; for
     * Adjust and Kochava, params must hold a non-null userid, whose toString is what gets sent.
     */
    public void onRegister(JSONObject jsonObject, HashMap<String, Object> params) {
        HTAdjustManager.getInstance().onRegister(jsonObject, params);
        HTFacebookManager.getInstance().onRegister(params);
        HTKochavaManager.getInstance().onRegister(params);
        HTAppsFlyerManager.getInstance().onRegister(params);
    }

    /**
     * Adjust is not notified of logins from here.
     */
    public void onLogin(HashMap<String, Object> params) {
        HTFacebookManager.getInstance().onLogin(params);
        HTKochavaManager.getInstance().onLogin(params);
        HTAppsFlyerManager.getInstance().onLogin(params);
    }

    public void onCreateRole(HashMap<String, Object> params) {
        HTFacebookManager.getInstance().onCreateRole(params);
        HTKochavaManager.getInstance().onCreateRole(params);
        HTAppsFlyerManager.getInstance().onCreateRole(params);
    }

    /**
     * For Adjust and Kochava, params must hold newLevel as text that Integer.parseInt accepts,
     * because both parse it and compare it with finish_guide_level from the JSON.
     */
    public void onFinishGuird(JSONObject jsonObject, HashMap<String, Object> params) {
        HTAdjustManager.getInstance().onFinishGuird(jsonObject,params);
        HTFacebookManager.getInstance().onFinishGuird(jsonObject,params);
        HTKochavaManager.getInstance().onFinishGuird(jsonObject,params);
        HTAppsFlyerManager.getInstance().onFinishGuird(jsonObject, params);
    }

    public void onLevel(JSONObject jsonObject, HashMap<String, Object> params) {

    }

    /**
     * For Adjust and Kochava, params must map amount to a Float and currency to a non-null value;
     * Adjust also reads its pay-success token from the JSON.
     */
    public void onPay(JSONObject jsonObject, HashMap<String, Object> params){
        HTAdjustManager.getInstance().onPay(jsonObject,params);
        HTFacebookManager.getInstance().onPay(params);
        HTKochavaManager.getInstance().onPay(params);
        HTAppsFlyerManager.getInstance().onPay(params);
    }

    //activity接口
    public void onCreate(Context activity){
        // Kochava builds its tracker here, so Kochava events sent before the first onCreate are
        // dropped.
        HTFacebookManager.getInstance().onCreate(activity);
        HTKochavaManager.getInstance().onCreate(activity);
        HTAppsFlyerManager.getInstance().onCreate(activity);
    }
    public void onStart(Context activity){}
    public void onResume(Context activity){
        // Resume and pause reach only Adjust, which passes them to its SDK while enabled.
        HTAdjustManager.getInstance().onResume();
    }
    public void onStop(Context activity){}
    public void onPause(Context activity){
        HTAdjustManager.getInstance().onPause();
    }
    public void onRestart(Context activity){}
    public void onDestroy(Context activity){}
    public void onReceive(Context activity, Intent intent){}
    public void onNewIntent(Context activity){}
    public void onActivityResult(Context activity,int requestCode, int resultCode, Intent data){}
}
