package com.kochava.android.tracker;

/** Stand-in for the legacy Kochava SDK's EventType: the standard event kinds. */
public enum EventType {
    RegistrationComplete,
    TutorialComplete,
    Purchase
}
