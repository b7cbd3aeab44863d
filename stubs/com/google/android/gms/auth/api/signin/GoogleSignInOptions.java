package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;

/** Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks for. */
public class GoogleSignInOptions implements Api.ApiOptions.Optional {
    /** Asks for the user's id and basic profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private boolean email;
    private boolean id = true;
    private boolean profile = true;
    private String serverClientId;

    private GoogleSignInOptions() {
    }

    /** Builds GoogleSignInOptions from existing ones. */
    public static final class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions from) {
            options.email = from.email;
            options.id = from.id;
            options.profile = from.profile;
            options.serverClientId = from.serverClientId;
        }

        public Builder requestEmail() {
            options.email = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        public Builder requestId() {
            options.id = true;
            return this;
        }

        public Builder requestProfile() {
            options.profile = true;
            return this;
        }

        /** Each call gives its own copy. */
        public GoogleSignInOptions build() {
            return new Builder(options).options;
        }
    }
}
