package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager: asks the Facebook app to log in, and turns its
 * RESULT_OK extras "token", "id", "name", "email" into the current AccessToken.
 */
public class LoginManager {
    /** Request code of the login intent. */
    public static final int LOGIN_REQUEST_CODE = 0xFB00;
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** callbackManager must come from CallbackManager.Factory. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra("token");
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (TextUtils.isEmpty(token)) {
                callback.onError(new FacebookException("Login result has no access token"));
            } else {
                AccessToken accessToken = new AccessToken(token, data.getStringExtra("id"),
                        data.getStringExtra("name"), data.getStringExtra("email"));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    /** Starts the Facebook app's login for result, with the permissions in the "permissions" extra. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.katana.action.LOGIN").setPackage("com.facebook.katana")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        try {
            activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // The error is dropped with no callback; the SDK falls back to a browser login
            // instead.
            if (callback != null) {
                callback.onError(new FacebookException("Facebook app not installed"));
            }
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
