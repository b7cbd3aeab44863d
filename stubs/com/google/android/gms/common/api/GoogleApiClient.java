package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Google Play services' GoogleApiClient: keeps the context, listeners and APIs it was built with. */
public abstract class GoogleApiClient {
    private Context context;
    private final List<Object> listeners = new ArrayList<>();
    private final Map<Api<?>, Api.ApiOptions> apis = new LinkedHashMap<>();

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Builds a GoogleApiClient. */
    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient() {
        };

        public Builder(Context context) {
            client.context = context;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.listeners.add(listener);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            client.listeners.add(listener);
            return this;
        }

        public <O extends Api.ApiOptions.Optional> Builder addApi(Api<O> api, O options) {
            client.apis.put(api, options);
            return this;
        }

        /**
         * Returns the same client on every call, and nothing here ever calls the stored listeners,
         * unlike Play services.
         */
        public GoogleApiClient build() {
            return client;
        }
    }
}
