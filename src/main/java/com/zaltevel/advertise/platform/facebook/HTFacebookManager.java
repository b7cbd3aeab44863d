/*
 * Sends game events to Facebook App Events through an AppEventsLogger, gated by a server config
 * flag. applicationInit sets that flag and can switch on SDK debug logging, onCreate then builds
 * the logger, and every event method that logs anything checks both the flag and the logger, so
 * events that come before onCreate are dropped. Registration, login and role events forward every
 * entry of the caller's map as string params. The level, tutorial and purchase events build their
 * own payload.
 */
package com.zaltevel.advertise.platform.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.zaltevel.platform.common.HTPJSONHelper;
import com.zaltevel.platform.common.HTPLog;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class HTFacebookManager {

    /**
     * The single shared instance, created lazily by getInstance and reused after that.
     */
    private static HTFacebookManager manager;
    /**
     * Built in onCreate and null until then; each event method checks it before logging.
     */
    private AppEventsLogger logger;
    /**
     * Set by applicationInit, and false until that call leaves Facebook open.
     */
    private boolean isFacebookEnable = false;

    public static HTFacebookManager getInstance() {
        if (manager == null) {
            manager = new HTFacebookManager();
        }
        return manager;
    }


    public void applicationInit(JSONObject jsonServer) {
        // Only the value 1 closes Facebook events, and every other value opens them.
        int is_close = HTPJSONHelper.getInt(jsonServer, "facebook_event_is_close");
        if(is_close == 1) {
            isFacebookEnable = false;
            HTPLog.e("facebook_event_is_close");
        }
        else {
            HTPLog.e("facebook_event_is_open");
            isFacebookEnable = true;

            // With debug set to 1, SDK debug mode and app-events logging behaviour are turned on;
            // other values leave them as they are.
            int is_debug = HTPJSONHelper.getInt(jsonServer, "facebook_event_is_debug");
            if(is_debug == 1) {
                HTPLog.e("facebook_is_debug");
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }


        }
    }


    /**
     * onPause and onResume only write a log line while enabled.
     */
    public void onPause(Context context) {
        if(isFacebookEnable) {
            HTPLog.e("facebook onPause");
        }
    }

    public void onResume(Context context) {
        if(isFacebookEnable) {
            HTPLog.e("facebook onResume");
        }
    }
    //初始化logger
    public void onCreate(Context context) {
        if(isFacebookEnable) {
            HTPLog.e("facebook_event_logger_created");
            // The logger is tied to the context passed here, and it is only built if
            // applicationInit has already enabled Facebook.
            logger = AppEventsLogger.newLogger(context);
        }
    }

    public void onRegister(HashMap<String, Object> eventValues) {

        if(isFacebookEnable) {
            if(logger != null) {
                HTPLog.e("facebook_event_logger\uff1a onRegister");
                Bundle params = new Bundle();
                // Every entry is copied as a string param under its own key, so each value must be
                // non-null; an empty map logs the event with no params.
                Set<String> keys = eventValues.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = eventValues.get(key).toString();
                    params.putString(key, value);
                }
                logger.logEvent("fb_mobile_complete_registration",params);
            }
        }
    }
    /**
     * Copies the map the same way as onRegister, under the event name fb_event_complete_login.
     */
    public void onLogin(HashMap<String, Object> eventValues) {
        if(isFacebookEnable) {
            if(logger != null) {
                HTPLog.e("facebook_event_logger\uff1a onLogin");
                Bundle params = new Bundle();
                Set<String> keys = eventValues.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = eventValues.get(key).toString();
                    params.putString(key, value);
                }
                logger.logEvent("fb_event_complete_login",params);
            }
        }

    }
    /**
     * Copies the map the same way as onRegister, under the event name fb_event_create_role.
     */
    public void onCreateRole(HashMap<String, Object> eventValues) {
        if(isFacebookEnable) {
            if(logger != null) {
                HTPLog.e("facebook_event_logger\uff1a onCreateRole");
                Bundle params = new Bundle();
                Set<String> keys = eventValues.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = eventValues.get(key).toString();
                    params.putString(key, value);
                }
                logger.logEvent("fb_event_create_role",params);

            }
        }
    }
    public void onFinishGuird(JSONObject jsonServer,HashMap<String, Object> eventValues) {
        if(isFacebookEnable) {
            if(logger != null) {
                // A configured level of zero or below never fires the tutorial event, for example
                // with -1 from the call.
                int finishguide_level = HTPJSONHelper.getInt(jsonServer, "finish_guide_level", -1);
                int newLevel = Integer.parseInt(eventValues.get("newLevel").toString());
                Bundle params = new Bundle();

                // Only userid is sent as a param here, unlike the register, login and role events,
                // which forward the whole map.
                params.putString("userid", eventValues.get("userid").toString());
                if (finishguide_level > 0) {
                    if (newLevel == finishguide_level) {
                        HTPLog.e("facebook_event_logger\uff1a onFinishGuird");
                        logger.logEvent("fb_event_complete_tutorial", params);
                    }
                }
                // Each check runs on its own, so a guide level of 28 with newLevel 28 logs both
                // fb_event_complete_tutorial and fb_event_complete_level_28.
                if (newLevel == 20) {
                    HTPLog.e("facebook_event_logger\uff1a fb_event_complete_level_20");
                    logger.logEvent("fb_event_complete_level_20", params);
                }

                if (newLevel == 28) {
                    HTPLog.e("facebook_event_logger\uff1a fb_event_complete_level_28");
                    logger.logEvent("fb_event_complete_level_28", params);
                }
                if (newLevel == 40) {
                    HTPLog.e("facebook_event_logger\uff1a fb_event_complete_level_40");
                    logger.logEvent("fb_event_complete_level_40", params);
                }
                if (newLevel == 60) {
                    HTPLog.e("facebook_event_logger\uff1a fb_event_complete_level_60");
                    logger.logEvent("fb_event_complete_level_60", params);
                }

            }
        }
    }
    public void onLevel(HashMap<String, Object> eventValues) {
        if(isFacebookEnable) {
        }
    }


    public void onPay(HashMap<String, Object> eventValues) {
        if(isFacebookEnable) {
            // amount must be a Float, and both keys are read before the logger check, so they must
            // be present even when the logger is null.
            Float amount = (Float) eventValues.get("amount");
            String money_type = eventValues.get("currency").toString();

            if(logger != null) {
                HTPLog.e("fb event onPay :"+amount  + " " +money_type);
                // Currency.getInstance throws IllegalArgumentException unless money_type is an ISO
                // 4217 code such as USD.
                logger.logPurchase(BigDecimal.valueOf(amount.floatValue()), Currency.getInstance(money_type));
            }
        }
    }

}
