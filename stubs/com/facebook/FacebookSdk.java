package com.facebook;

import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

/** Stand-in for the Facebook SDK's FacebookSdk: keeps and logs the debug settings. */
public final class FacebookSdk {
    private static boolean debugEnabled;
    /**
     * Nothing reads these settings, so unlike the real SDK they change no logging.
     */
    private static final Set<LoggingBehavior> behaviors = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    public static synchronized void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        Log.i("FacebookSdk", "debug " + enabled);
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        behaviors.add(behavior);
        Log.i("FacebookSdk", "logging " + behaviors + ", debug " + debugEnabled);
    }
}
