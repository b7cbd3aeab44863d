/*
 * Sends game milestones to the Kochava tracker when the config JSON enables it. applicationInit
 * reads the enable flag, app GUID and debug switch, and onCreate then builds the Feature tracker
 * from an activity context with that GUID. Each event method checks both the enable flag and that
 * the tracker exists, so calls made before applicationInit or onCreate, or with
 * Kochava_event_is_close set to 1, do nothing. Events take the user id from the userid entry of
 * the params map.
 */
package com.zaltevel.advertise.platform.Kochava;

import android.content.Context;
import android.os.Bundle;

import com.zaltevel.platform.common.HTPJSONHelper;
import com.zaltevel.platform.common.HTPLog;
import com.kochava.android.tracker.EventParameters;
import com.kochava.android.tracker.EventType;
import com.kochava.android.tracker.Feature;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Kochava 统计分析接口类
 */
public class HTKochavaManager {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static HTKochavaManager manager;

    /**
     * Null until onCreate runs with Kochava enabled; each event method tests it before use.
     */
    private Feature kTracker;

    /**
     * Stays false until applicationInit finds the close flag not equal to 1.
     */
    private boolean isKochavaEnable;

    // appId
    private String guid;


    /**
     * Lazily creates the shared instance. Because the constructor is public, other instances can
     * exist, and each holds its own flag, GUID and tracker.
     */
    public static HTKochavaManager getInstance() {
        if (manager == null) {
            manager = new HTKochavaManager();
        }
        return manager;
    }

    public HTKochavaManager() {
        this.isKochavaEnable = false;
    }

    /**
     * Only a close flag of exactly 1 disables Kochava; any other value enables it and loads the
     * GUID. SDK debug mode is switched on when Kochava_event_is_debug is 1. A later call that
     * disables it leaves an existing tracker in place, but the enable check then stops its use.
     */
    public void applicationInit(Context context, JSONObject configJson) {
        if (HTPJSONHelper.getInt(configJson, "Kochava_event_is_close") == 1) {
            HTPLog.e("Kochava_event_is_close");
            isKochavaEnable = false;
        }else {
            HTPLog.e("Kochava_event_is_open");
            isKochavaEnable = true;
            guid = HTPJSONHelper.getString(configJson, "Kochava_event_guid");
            if (HTPJSONHelper.getInt(configJson, "Kochava_event_is_debug") == 1) {
                HTPLog.e("Kochava_event_is_debug");
                // debug status
                Feature.enableDebug(true);
            }
        }
    }

    /************************
     * kochava event
     ************************/
    public void onCreate(Context activity) {
        if (isKochavaEnable) {
            HTPLog.e("Kochava_event_kTracker_created");
            // input params
            HashMap<String,Object> datamap = new HashMap<String, Object>();
            // Kochava-assigned app GUID string
            datamap.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, guid);
            // Each call replaces the tracker with a new one bound to the given context.
            kTracker = new Feature(activity, datamap);
        }
    }

    public void onRegister(HashMap<String, Object> params) {
        if (isKochavaEnable && null != kTracker) {
            HTPLog.e("Kochava_event_onRegister");
            // standard event
            // user id
            EventParameters regComplete = new EventParameters(EventType.RegistrationComplete);
            // userid must be present in params, because its toString becomes the standard event's
            // user id.
            regComplete.userId(params.get("userid").toString());
            kTracker.eventStandard(regComplete);
        }
    }

    public void onLogin(HashMap<String, Object> params) {
        if (isKochavaEnable && null != kTracker) {
            HTPLog.e("Kochava_event_complete_login");
            HashMap<String, String> identityLinkMap = new HashMap<String, String>();
            identityLinkMap.put("userid", params.get("userid").toString());
            // The identity link and the login event both use the same userid string.
            kTracker.linkIdentity(identityLinkMap);
            kTracker.event("Kochava_event_complete_login",params.get("userid").toString());
        }
    }

    public void onCreateRole(HashMap<String, Object> params) {
        if (isKochavaEnable && null != kTracker) {
            HTPLog.e("Kochava_event_create_role");
            // event
            // user id
            kTracker.event("Kochava_event_create_role", params.get("userid").toString());
        }
    }

    public void onFinishGuird(JSONObject configJson, HashMap<String, Object> params) {
        if (isKochavaEnable && null != kTracker) {
            // The -1 is passed as the fallback for a missing key; any value at or below 0 turns
            // off the tutorial event, while the level milestones below still fire.
            int finishGuideLevel = HTPJSONHelper.getInt(configJson, "finish_guide_level", -1);
            // newLevel must be present and its text must be a valid int, or parseInt throws
            // NumberFormatException.
            int newLevelInt = Integer.parseInt(params.get("newLevel").toString());
            Bundle parameters = new Bundle();
            parameters.putString("userid", params.get("userid").toString());

            // Example: with finish_guide_level 10 and newLevel "10", only TutorialComplete is
            // sent; with newLevel "15", only the level-15 event is sent, since each check below is
            // independent.
            if (finishGuideLevel > 0) {
                if (newLevelInt == finishGuideLevel) {
                    HTPLog.e("Kochava_event_：" + " onFinishGuird");
                    EventParameters tutComplete = new EventParameters(EventType.TutorialComplete);
                    tutComplete.userId(params.get("userid").toString());
                    kTracker.eventStandard(tutComplete);
                }
            }

            // Milestones are fixed at levels 15, 30 and 50 and fire only on an exact match, so a
            // jump from 14 to 16 sends nothing.
            if (newLevelInt == 15) {
                HTPLog.e("facebook_event_logger：" +" fb_event_complete_level_15");
                // user id
                kTracker.event("Kochava_event_achieve_level15", params.get("userid").toString());
            }
            if (newLevelInt == 30) {
                HTPLog.e("facebook_event_logger：" +" fb_event_complete_level_30");
                // user id
                kTracker.event("Kochava_event_achieve_level30", params.get("userid").toString());
            }
            if (newLevelInt == 50) {
                HTPLog.e("facebook_event_logger：" +" fb_event_complete_level_50");
                // user id
                kTracker.event("Kochava_event_achieve_level50", params.get("userid").toString());
            }
        }
    }

    public void onLevel(JSONObject configJson, HashMap<String, Object> params) {
        if (isKochavaEnable && null != kTracker) {
        }
    }

    public void onPay(HashMap<String, Object> params) {
        if (isKochavaEnable && null != kTracker) {
            // amount must be stored as a Float: another numeric type throws ClassCastException,
            // and a missing entry throws NullPointerException on unboxing.
            float amount = (Float) params.get("amount");
            String currencyStr = params.get("currency").toString();

            HTPLog.e("Kochava_event_onPay :" + amount + " " + currencyStr);

            EventParameters purchaseParams = new EventParameters(EventType.Purchase);
            // The Purchase standard event carries only price and currency, with no user id
            // attached.
            purchaseParams.price(amount);
            purchaseParams.currency(currencyStr);
            kTracker.eventStandard(purchaseParams);
        }
    }
}
