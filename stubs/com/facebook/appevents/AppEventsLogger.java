package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in for the Facebook SDK's AppEventsLogger: logs each app event and records it in loggedEvents. */
public class AppEventsLogger {
    /** Every event logged, oldest first, as "name {key=value, ...}" (keys sorted). */
    public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        // Context is ignored; the SDK reads the app's Facebook id from it.
        return new AppEventsLogger();
    }

    @SuppressWarnings("deprecation")
    public void logEvent(String eventName, Bundle parameters) {
        Map<String, Object> values = new TreeMap<>();
        for (String key : parameters == null ? Collections.<String>emptySet() : parameters.keySet()) {
            values.put(key, parameters.get(key));
        }
        record(eventName + " " + values);
    }

    /** Recorded as "purchase {amount=..., currency=...}". */
    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        record("purchase {amount=" + purchaseAmount.toPlainString() + ", currency=" + currency.getCurrencyCode() + "}");
    }

    /**
     * Kept and logged only; the SDK also uploads each event.
     */
    private static void record(String event) {
        loggedEvents.add(event);
        Log.i("AppEventsLogger", event);
    }
}
