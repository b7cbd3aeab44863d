/*
 * Forwards game events such as registration, login, role creation, level milestones and purchases
 * to the AppsFlyer SDK, but only when the server config has not closed AppsFlyer. Callers must go
 * in order: applicationInit reads the flags and starts the SDK with a token from the same config,
 * onCreate begins tracking on an Activity and stores the context that later calls pass to
 * trackEvent, and the event methods run after that. The shared state is the single instance, the
 * enable flag and that stored context.
 */
package com.zaltevel.advertise.platform.appsflyer;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zaltevel.platform.common.HTPJSONHelper;
import com.zaltevel.platform.common.HTPLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HTAppsFlyerManager {

    /**
     * The single shared instance, created lazily on the first getInstance call and returned on
     * every later call.
     */
    private static HTAppsFlyerManager manager;
    /**
     * Set only by applicationInit, so every event method does nothing until that call runs with
     * AppsFlyer left open.
     */
    private boolean isAppsFlyerEnable = false;
    /**
     * Stored only by onCreate while enabled and used by every trackEvent call below, so it stays
     * null until onCreate has run.
     */
    private Context mContext;
    private String apps_token = "";



    public static HTAppsFlyerManager getInstance() {
        if (manager == null) {
            manager = new HTAppsFlyerManager();
        }
        return manager;
    }

    public void applicationInit(Context context, JSONObject jsonServer) {

        // Only the value 1 closes AppsFlyer here, and every other value opens it.
        int is_close = HTPJSONHelper.getInt(jsonServer, "appsflyer_event_is_close");
        if(is_close == 1) {
            isAppsFlyerEnable = false;
            HTPLog.e("appsflyer_event_is_close");
        }
        else {
            HTPLog.e("appsflyer_event_is_open");
            isAppsFlyerEnable = true;
            // The debug flag only adds a log line; no SDK setting changes with it.
            int is_debug = HTPJSONHelper.getInt(jsonServer, "appsflyer_event_is_debug");
            if(is_debug == 1) {
                HTPLog.e("appsflyer_is_debug");
            }
            // Init requires a conversion listener, and each callback here has an empty body.
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

                @Override
                public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                }

                @Override
                public void onInstallConversionFailure(String errorMessage) {
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                }
            };
            apps_token = HTPJSONHelper.getString(jsonServer, "appsflyer_token");
            // The SDK has to be initialised here before onCreate calls startTracking.
            AppsFlyerLib.getInstance().init(apps_token, conversionListener, context);

        }
    }

    public void onCreate(Context context) {
        if(isAppsFlyerEnable) {
            HTPLog.e("appsflyer_event_onCreate");
            mContext = context;
            // The context is cast to Activity, so callers must pass an Activity: its Application
            // is used for tracking and the Activity itself for deep link data.
            AppsFlyerLib.getInstance().startTracking(((Activity) context).getApplication());
            AppsFlyerLib.getInstance().sendDeepLinkData((Activity) context);
        }
    }


    public void onRegister(HashMap<String, Object> eventValues) {
        if(isAppsFlyerEnable) {
            HTPLog.e("appsflyer_event_onRegister");
            // eventValues must hold a non-null userid because toString is called on it; that id
            // becomes the customer user id and is also sent as af_score.
            AppsFlyerLib.getInstance().setCustomerUserId(eventValues.get("userid").toString());
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_score", eventValues.get("userid").toString());
            // Relies on onCreate having stored mContext first.
            AppsFlyerLib.getInstance().trackEvent(mContext, "af_complete_registration", eventValue);
        }
    }
    /**
     * Follows the same steps as onRegister but reports af_login.
     */
    public void onLogin(HashMap<String, Object> eventValues) {
        if(isAppsFlyerEnable) {
            HTPLog.e("appsflyer_event_onLogin");
            AppsFlyerLib.getInstance().setCustomerUserId(eventValues.get("userid").toString());
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_score", eventValues.get("userid").toString());
            AppsFlyerLib.getInstance().trackEvent(mContext, "af_login", eventValue);
        }
    }
    /**
     * Sends the user id only in the event map and does not set the customer user id.
     */
    public void onCreateRole(HashMap<String, Object> eventValues) {
        if(isAppsFlyerEnable) {
            HTPLog.e("appsflyer_event_onCreateRole");
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_score", eventValues.get("userid").toString());
            AppsFlyerLib.getInstance().trackEvent(mContext, "af_create_role", eventValue);
        }
    }
    public void onFinishGuird(JSONObject jsonServer,HashMap<String, Object> eventValues) {

        if(isAppsFlyerEnable) {
            int finishguide_level = HTPJSONHelper.getInt(jsonServer,"finish_guide_level",-1);
            // newLevel may be any object whose string form parses as an int; otherwise parseInt
            // throws NumberFormatException.
            int newLevel = Integer.parseInt(eventValues.get("newLevel").toString());
            if(mContext!= null) {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_level", newLevel);
                eventValue.put("af_score", eventValues.get("userid").toString());

                // With finish_guide_level 5, a newLevel of 5 sends af_tutorial_completion; a
                // configured value of zero or below never sends it.
                if(finishguide_level > 0) {
                    if(newLevel== finishguide_level) {
                        HTPLog.e("appsflyer_event_complete_onFinishGuird");
                        AppsFlyerLib.getInstance().trackEvent(mContext, "af_tutorial_completion", eventValue);
                    }
                }
                // The milestone checks do not depend on the tutorial check, so with
                // finish_guide_level 20 and newLevel 20 both af_tutorial_completion and
                // af_level_achieved_20 are sent with the same map.
                if (newLevel == 20) {
                    HTPLog.e("appsflyer_event_complete_level_20");
                    AppsFlyerLib.getInstance().trackEvent(mContext, "af_level_achieved_20", eventValue);
                }

                if (newLevel == 28) {
                    HTPLog.e("appsflyer_event_complete_level_28");
                    AppsFlyerLib.getInstance().trackEvent(mContext, "af_level_achieved_28", eventValue);
                }
                if (newLevel == 40) {
                    HTPLog.e("appsflyer_event_complete_level_40");
                    AppsFlyerLib.getInstance().trackEvent(mContext, "af_level_achieved_40", eventValue);
                }
                if (newLevel == 60) {
                    HTPLog.e("appsflyer_event_complete_level_60");
                    AppsFlyerLib.getInstance().trackEvent(mContext, "af_level_achieved_60", eventValue);
                }
            }
            else {
                HTPLog.e("appsflyer onFinishGuird error : context null");
            }
        }
    }
    public void onLevel(JSONObject jsonServer,HashMap<String, Object> eventValues) {

        if(isAppsFlyerEnable) {
        }

    }
    public void onPay(HashMap<String, Object> eventValues) {
        if(isAppsFlyerEnable) {
            // The cast unboxes through Float, so amount must be a non-null Float; a Double or
            // Integer there throws ClassCastException.
            float amount = (float) eventValues.get("amount");
            String money_type = eventValues.get("currency").toString();
            String pay_type = eventValues.get("payType").toString();
            String orderID = eventValues.get("orderID").toString();
            HTPLog.e("appsflyer_event_onPay :"+amount  + " " +money_type);
            // amount goes under af_revenue and currency under af_currency, while payType and
            // orderID fill af_content_type and af_content_id; all four keys must be present
            // because each is read with toString.
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_revenue", amount);
            eventValue.put("af_content_type", pay_type);
            eventValue.put("af_content_id", orderID);
            eventValue.put("af_currency", money_type);

            // The event is only sent if onCreate has stored a context; otherwise an error is
            // logged and the purchase is dropped.
            if(mContext!=null) {
                AppsFlyerLib.getInstance().trackEvent(mContext, "af_purchase", eventValue);
            }
            else {
                HTPLog.e("appsflyer purchase error : context null");
            }
        }
    }

}
