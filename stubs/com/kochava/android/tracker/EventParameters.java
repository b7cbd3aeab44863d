package com.kochava.android.tracker;

import java.util.Map;
import java.util.TreeMap;

/** Stand-in for the legacy Kochava SDK's EventParameters: a standard event and its values. */
public class EventParameters {
    private final EventType eventType;
    private final Map<String, Object> values = new TreeMap<>();

    public EventParameters(EventType eventType) {
        this.eventType = eventType;
    }

    public EventParameters userId(String userId) {
        values.put("user_id", userId);
        return this;
    }

    public EventParameters price(double price) {
        values.put("price", price);
        return this;
    }

    public EventParameters currency(String currency) {
        values.put("currency", currency);
        return this;
    }

    /** "EventType {key=value, ...}" (keys sorted). */
    @Override
    public String toString() {
        return eventType + " " + values;
    }
}
