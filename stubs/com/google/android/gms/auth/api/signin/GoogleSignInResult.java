package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Play services' GoogleSignInResult: successful exactly when it holds an account. */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    /** account is null for a failed sign-in. */
    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
