package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: logs each call with android.util.Log and records
 * each event in {@link #trackedEvents}. Events tracked before init are dropped.
 */
public abstract class AppsFlyerLib {

    /** Every event tracked after init, oldest first, as "eventName {key=value, ...}" (keys sorted). */
    public static final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<>());

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib() {
        private String devKey;
        private AppsFlyerConversionListener conversionListener;
        private String customerUserId;

        public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
            devKey = key;
            // The listener is kept but never called, so unlike the real SDK no conversion or
            // attribution data ever arrives.
            conversionListener = listener;
            Log.i("AppsFlyerLib", "init dev key " + key);
            return this;
        }

        // Only logs; unlike the real SDK, it reports no install or session.
        public void startTracking(Application application) {
            Log.i("AppsFlyerLib", "startTracking " + application.getPackageName() + ", dev key " + devKey);
        }

        public void sendDeepLinkData(Activity activity) {
            Log.i("AppsFlyerLib", "sendDeepLinkData " + activity.getIntent().getData());
        }

        public synchronized void setCustomerUserId(String id) {
            customerUserId = id;
            Log.i("AppsFlyerLib", "setCustomerUserId " + id);
        }

        public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
            String event = eventName + " " + new TreeMap<>(eventValues);
            if (devKey != null) {
                trackedEvents.add(event);
            }
            Log.i("AppsFlyerLib", (devKey == null ? "not initialised, dropped " : "trackEvent ") + event
                    + ", customer " + customerUserId);
        }
    };

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public abstract AppsFlyerLib init(String key, AppsFlyerConversionListener conversionDataListener, Context context);

    public abstract void startTracking(Application application);

    public abstract void sendDeepLinkData(Activity activity);

    public abstract void setCustomerUserId(String id);

    public abstract void trackEvent(Context context, String eventName, Map<String, Object> eventValues);
}
