package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Api: an API a GoogleApiClient can use, typed by its options. */
public final class Api<O extends Api.ApiOptions> {

    /** Options an API is configured with. */
    public interface ApiOptions {
        /** Options that may be left out. */
        interface Optional extends ApiOptions {
        }
    }
}
