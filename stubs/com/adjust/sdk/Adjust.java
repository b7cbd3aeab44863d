package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the Adjust SDK's Adjust: logs each call; events tracked after onCreate go to trackedEvents. */
public final class Adjust {
    /** Every event tracked after onCreate, oldest first. */
    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<>());
    private static AdjustConfig config;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i("Adjust", "onCreate " + config.appToken + " " + config.environment + " " + config.logLevel);
    }

    /**
     * Only logs; the real SDK tracks sessions through these calls.
     */
    public static void onPause() {
        Log.i("Adjust", "onPause");
    }

    public static void onResume() {
        Log.i("Adjust", "onResume");
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config != null) {
            trackedEvents.add(event);
        }
        Log.i("Adjust", (config == null ? "not created, dropped " : "trackEvent ") + event);
    }
}
