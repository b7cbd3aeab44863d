/*
 * Initializes HTGameProxy from a string map of game settings and translates its numeric callback
 * codes into SPlatformWrapper actions sent through SpadeSDKPlatform. init builds the game info,
 * registers the translating listener, runs the proxy's onCreate and then reports init success at
 * once. The remaining methods forward exit confirmation, debug mode and version lookup to the
 * proxy. Events raised before the host sets its SpadeSDKListener are queued by SpadeSDKPlatform
 * rather than lost.
 */
package com.zaltevel.framework;

import android.app.Activity;

import com.zaltevel.api.HTGameProxy;
import com.zaltevel.framework.platform.SpadeSDKPlatform;
import com.zaltevel.listener.HTProxyListener;
import com.zaltevel.model.HTBaseEntity;
import com.zaltevel.model.HTError;
import com.zaltevel.model.HTGameInfo;
import com.zaltevel.model.HTUser;
import com.zaltevel.plugin.platform.SPlatformWrapper;

import java.util.HashMap;
import java.util.Map;

public final class SpadeSDK {

    private static SpadeSDK sInstance;

    public static SpadeSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SpadeSDK();
        }
        return sInstance;
    }

    /**
     * A null map throws a RuntimeException; a missing or non-numeric direction makes parseInt
     * throw NumberFormatException before anything is initialized.
     */
    public void init(Activity activity, Map<String, String> initParams) {
        if (initParams == null)
            throw new RuntimeException("初始化参数为空");

        String name = initParams.get("name");
        String shortName = initParams.get("shortName");
        /**
         * 0 -> landscape
         * 1 -> portrait
         */
        int direction = Integer.parseInt(initParams.get("direction"));

        // Only 0 selects landscape; any other number, for example 1 or 2, gives portrait.
        HTGameInfo info = new HTGameInfo(name,
                shortName,
                direction == 0 ? HTGameInfo.HTDirection.Landscape : HTGameInfo.HTDirection.Portrait,
                "TW",
                "tw");

        // Each case casts data to the entity type its code carries, HTUser for 10 and HTError for
        // the failure codes; a different type would throw ClassCastException.
        HTGameProxy.init(activity, info, new HTProxyListener() {
            @Override
            public void onCallBack(int code, HTBaseEntity data) {
                // 10 and 11 end in login success and failure, 20 in account-switch logout success,
                // 30 and 31 in pay success and failure, and 40 and 41 in exit from platform or
                // game; any other code is ignored.
                switch (code) {
                    case 10: {
                        //成功
                        HTUser user = (HTUser) data;
                        // These keys are what the host receives for a logged-in user; appId is
                        // always sent empty, and extend carries the user's custom field.
                        Map<String, String> map = new HashMap<>();
                        map.put("userId", user.userId);
                        map.put("platformUserId", user.platformUserId);
                        map.put("token", user.token);
                        map.put("platformId", user.platformId);
                        map.put("appId", "");
                        map.put("extend", user.custom);
                        SpadeSDKPlatform.getInstance().callBack(SPlatformWrapper.ACTION_LOGIN_SUCCESS, map);
                        break;
                    }
                    case 11: {
                        HTError error = (HTError) data;
                        Map<String, String> map = new HashMap<>();
                        map.put("code", error.code);
                        map.put("message", error.message);
                        SpadeSDKPlatform.getInstance().callBack(SPlatformWrapper.ACTION_LOGIN_FAILURE, map);
                        break;
                    }
                    case 20: {
                        SpadeSDKPlatform.getInstance().callBack(SPlatformWrapper.ACTION_ACCOUNTSWITCH_LOGOUT_SUCCESS, null);
                        break;
                    }
                    case 21: {
                        // Code 21 is reported with the same login-failure action as code 11,
                        // carrying the error's code and message.
                        HTError error = (HTError) data;
                        Map<String, String> map = new HashMap<>();
                        map.put("code", error.code);
                        map.put("message", error.message);
                        SpadeSDKPlatform.getInstance().callBack(SPlatformWrapper.ACTION_LOGIN_FAILURE, map);
                        break;
                    }
                    case 30: {
                        SpadeSDKPlatform.getInstance().callBack(SPlatformWrapper.ACTION_PAY_SUCCESS, null);
                        break;
                    }
                    case 31: {
                        HTError error = (HTError) data;
                        Map<String, String> map = new HashMap<>();
                        map.put("code", error.code);
                        map.put("message", error.message);
                        SpadeSDKPlatform.getInstance().callBack(SPlatformWrapper.ACTION_PAY_FAILURE, map);
                        break;
                    }
                    case 40: {
                        SpadeSDKPlatform.getInstance().callBack(SPlatformWrapper.ACTION_EXIT_FROM_PLATFORM, null);
                        break;
                    }
                    case 41: {
                        SpadeSDKPlatform.getInstance().callBack(SPlatformWrapper.ACTION_EXIT_FROM_GAME, null);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
        /** 调用sdk的onCreate方法 **/
        HTGameProxy.onCreate(activity);
        /** 初始化成功回调 **/
        SpadeSDKPlatform.getInstance().callBack(SPlatformWrapper.ACTION_INIT_SUCCESS, null);

    }

    /**
     * Maps the host's release call onto the proxy's exit confirmation.
     */
    public void release() {
        HTGameProxy.onConfirmExit();
    }

    public void setDebug(boolean enable) {
        HTGameProxy.setDebugEnable(enable);
    }

    public String getSDKVersion() {
        return HTGameProxy.getSDKVersion();
    }
}
