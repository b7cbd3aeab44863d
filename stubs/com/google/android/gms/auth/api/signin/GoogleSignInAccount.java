package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Play services' GoogleSignInAccount: the signed-in account's e-mail and ID token. */
public class GoogleSignInAccount {
    private final String email;
    private final String idToken;

    public GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
