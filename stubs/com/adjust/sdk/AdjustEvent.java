package com.adjust.sdk;

import java.util.Map;
import java.util.TreeMap;

/** Stand-in for the Adjust SDK's AdjustEvent: an event token with partner parameters and revenue. */
public class AdjustEvent {
    private final String eventToken;
    private final Map<String, String> partnerParameters = new TreeMap<>();
    private double revenue;
    private String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    /** "token {key=value, ...}" (keys sorted), plus " revenue=amount currency" when revenue was set. */
    @Override
    public String toString() {
        return eventToken + " " + partnerParameters + (currency == null ? "" : " revenue=" + revenue + " " + currency);
    }
}
