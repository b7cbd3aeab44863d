package com.facebook;

/** Stand-in for the Facebook SDK's LoggingBehavior: kinds of SDK logging that can be switched on. */
public enum LoggingBehavior {
    /**
     * Sole value here; the SDK has more.
     */
    APP_EVENTS
}
