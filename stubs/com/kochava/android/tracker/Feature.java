package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the legacy Kochava SDK's tracker (Feature): logs each call; events go to trackedEvents. */
public class Feature {
    /** Every event of every tracker, oldest first: "title data" or "EventType {key=value, ...}". */
    public static final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<>());
    private static boolean debug;
    private final Object appId;

    public static class INPUTITEMS {
        public static final String KOCHAVA_APP_ID = "kochava_app_id";
    }

    /**
     * Only reads the app id and logs it, where the Kochava SDK starts a tracker that sends data.
     */
    public Feature(Context context, HashMap<String, Object> datamap) {
        appId = datamap.get(INPUTITEMS.KOCHAVA_APP_ID);
        Log.i("Kochava", "tracker for app " + appId + ", debug " + debug);
    }

    public static void enableDebug(boolean enable) {
        debug = enable;
        Log.i("Kochava", "enableDebug " + enable);
    }

    public void eventStandard(EventParameters eventParameters) {
        event(eventParameters.toString());
    }

    /**
     * Only logged, not added to trackedEvents.
     */
    public void linkIdentity(Map<String, String> identityLinkMap) {
        Log.i("Kochava", appId + ": linkIdentity " + identityLinkMap);
    }

    public void event(String eventTitle, String eventData) {
        event(eventTitle + " " + eventData);
    }

    private void event(String event) {
        trackedEvents.add(event);
        Log.i("Kochava", appId + ": event " + event);
    }
}
