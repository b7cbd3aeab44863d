package com.google.android.gms.common;

/** Stand-in for Google Play services' ConnectionResult: why a client failed to connect. */
public class ConnectionResult {
}
