package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' Auth: the sign-in API. Sign-in is handed to the Play services
 * app; its result intent carries the extras "email" and "id_token".
 */
public final class Auth {
    private Auth() {
    }

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            // Client and its options are ignored, unlike Play services.
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String email = data == null ? null : data.getStringExtra("email");
            String idToken = data == null ? null : data.getStringExtra("id_token");
            return new GoogleSignInResult(email == null || idToken == null ? null : new GoogleSignInAccount(email, idToken));
        }
    };
}
