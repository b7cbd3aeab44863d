package com.facebook;

/** Stand-in for the Facebook SDK's AccessToken: the token string and the logged-in user's profile. */
public class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    final String userId;
    final String name;
    final String email;

    /** id, name and email may be null when unknown. */
    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    /** The token of the logged-in user, or null before login and after logout. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets (or clears, with null) the current token; used by LoginManager. */
    public static void setCurrentAccessToken(AccessToken token) {
        // Memory only; the real SDK also caches it.
        current = token;
    }

    public String getToken() {
        return token;
    }
}
