package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for the Facebook SDK's LoginResult: the outcome of a successful login. */
public class LoginResult {
    /**
     * No getAccessToken() here, unlike the SDK.
     */
    final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
