/*
 * Reports registration, guide completion and payments to the Adjust SDK and forwards activity
 * pause and resume to it. applicationInit decides whether Adjust is enabled and, if so, starts the
 * SDK with the app token and environment from the config JSON; every other method does nothing
 * while disabled. Event tokens are read from the same config JSON on each call, so callers must
 * pass it to the event methods too.
 */
package com.zaltevel.advertise.platform.adjust;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.zaltevel.platform.common.HTPJSONHelper;
import com.zaltevel.platform.common.HTPLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Adjust 统计分析接口类
 */
public class HTAdjustManager {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static HTAdjustManager manager;

    /**
     * Gates every SDK call, so nothing reaches Adjust before applicationInit has started it.
     */
    private boolean isAdjustEnable;

    public static HTAdjustManager getInstance() {
        if (manager == null) {
            manager = new HTAdjustManager();
        }
        return manager;
    }

    public HTAdjustManager()
    {
        isAdjustEnable = false;
    }

    public void applicationInit(Context context, JSONObject jsonObject)
    {
        // Only exactly 1 disables Adjust; any other value enables it.
        if (HTPJSONHelper.getInt(jsonObject, "adjust_is_close") == 1) {
            HTPLog.e("adjust_is_close");
            isAdjustEnable = false;
        }else {
            HTPLog.e("adjust_is_open");
            isAdjustEnable = true;
            // An adjust_debug_enabled value of 1 selects the sandbox environment and verbose
            // logging together; any other value selects production with the SDK's default log
            // level.
            String environment = HTPJSONHelper.getInt(jsonObject, "adjust_debug_enabled") == 1 ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
            // Adjust参数配置
            AdjustConfig config = new AdjustConfig(context, HTPJSONHelper.getString(jsonObject, "adjust_app_token"), environment);
            // 是否是debug模式
            if (HTPJSONHelper.getInt(jsonObject, "adjust_debug_enabled") == 1) {
                HTPLog.e("adjust_is_debug");
                config.setLogLevel(LogLevel.VERBOSE);
            }
            // 初始化Adjust
            Adjust.onCreate(config);
        }
    }

    public void onPause() {
        if (isAdjustEnable) {
            HTPLog.e("adjust onPause");
            // Forwarded only when the flag shows the SDK was started in applicationInit.
            Adjust.onPause();
        }
    }

    public void onResume() {
        if (isAdjustEnable) {
            HTPLog.e("adjust onResume");
            Adjust.onResume();
        }
    }

    public void onRegister(JSONObject jsonObject, HashMap<String, Object> params) {
        if (isAdjustEnable) {
            HTPLog.e("adjust onRegister");
            // The token comes from adjust_event_token_create_account, and the user id is sent as
            // partner parameter uid, so params must hold userid.
            AdjustEvent event = new AdjustEvent(HTPJSONHelper.getString(jsonObject, "adjust_event_token_create_account"));
            event.addPartnerParameter("uid", params.get("userid").toString());
            Adjust.trackEvent(event);
        }
    }

    public void onLogin(JSONObject jsonObject, HashMap<String, Object> params){
        if (isAdjustEnable) {
        }
    }

    public void onCreateRole(HashMap<String, Object> params) {
        if (isAdjustEnable) {

        }
    }

    public void onFinishGuird(JSONObject jsonObject, HashMap<String, Object> params) {
        if (isAdjustEnable) {
            // The -1 is passed as the fallback for a missing key, and any value at or below 0
            // disables the guide event.
            int finishGuideLevel = HTPJSONHelper.getInt(jsonObject, "finish_guide_level", -1);
            int newLevelInt = Integer.parseInt(params.get("newLevel").toString());
            // Example: with finish_guide_level 10, newLevel "10" sends the guide-finish event and
            // "11" sends nothing; a setting of 0 or below never sends it.
            if (finishGuideLevel > 0) {
                if (newLevelInt == finishGuideLevel) {
                    HTPLog.e("adjust onFinishGuird");
                    AdjustEvent event = new AdjustEvent(HTPJSONHelper.getString(jsonObject, "adjust_event_token_guide_finish"));
                    event.addPartnerParameter("uid", params.get("userid").toString());
                    Adjust.trackEvent(event);
                }
            }

        }
    }

    public void onLevel(HashMap<String, Object> params) {
        if (isAdjustEnable) {

        }
    }

    public void onPay(JSONObject jsonObject, HashMap<String, Object> params) {
        if (isAdjustEnable) {
            // The Float is unboxed and then widened to double for setRevenue, keeping float
            // precision: 4.99f becomes 4.989999771118164. A non-Float amount throws
            // ClassCastException.
            double amount = (Float)params.get("amount");
            // currency must be present, since toString is called on it before the event is built.
            String currencyStr = params.get("currency").toString();
            HTPLog.e("adjust onPay :" + amount + " " + currencyStr);
            // 参数
            AdjustEvent event = new AdjustEvent(HTPJSONHelper.getString(jsonObject, "adjust_event_token_pay_success"));
            event.setRevenue(amount, currencyStr);
            Adjust.trackEvent(event);
        }
    }
}
