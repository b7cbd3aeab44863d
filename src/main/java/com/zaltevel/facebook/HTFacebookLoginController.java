/*
 * Runs a Facebook login with read permissions and, once a token exists, fetches the user's
 * profile, reporting the outcome to an HTFaceBookLoginListener. The listener is copied from
 * HTFaceBook once, when the singleton is built, so it must be set there before the first
 * getInstance call; later changes are not seen here. login registers callbacks on a new
 * CallbackManager and starts the login. onSuccess stores the token string in a field and hands off
 * to getProfileInfo, whose asynchronous Graph callback reports completion with that stored string.
 * The cancel and error paths log out any existing session and report failure.
 */
package com.zaltevel.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zaltevel.common.HTLog;
import com.zaltevel.common.HTUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class HTFacebookLoginController {

    // Facebook
    private CallbackManager callbackManager;
    private static HTFacebookLoginController facebook;

    private HTFaceBookLoginListener mLoginListener;
    private String accessToken;

    private HTFacebookLoginController() {
        mLoginListener = HTFaceBook.getInstance().getmLoginListener();
    }

    public synchronized static HTFacebookLoginController getInstance() {
        if (null == facebook) {
            facebook = new HTFacebookLoginController();
        }
        return facebook;
    }

    /**
     * Returns null until login has run, and each login call replaces it, so callers must fetch it
     * after login to route activity results into the current one.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void login(Activity context) {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance()
                .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        HTLog.e("face book onSuccess");

                        // A success callback can still leave no current token; that case is
                        // reported as a failure instead of requesting the profile.
                        if (AccessToken.getCurrentAccessToken() == null) {
                            if (mLoginListener != null) {
                                mLoginListener.onHTFaceBookLoginFailed("face book token is null");
                            }
                        } else {
                            accessToken = AccessToken.getCurrentAccessToken().getToken();
                            getProfileInfo(AccessToken.getCurrentAccessToken(), context);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Clears any session left from an earlier login, so a cancelled attempt
                        // leaves the SDK logged out.
                        if (isFacebookLogined()) {
                            LoginManager.getInstance().logOut();
                        }
                        HTLog.e("face book onCancel");
                        if (mLoginListener != null) {
                            mLoginListener.onHTFaceBookLoginFailed("face book onCancel");
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (isFacebookLogined()) {
                            LoginManager.getInstance().logOut();
                        }

                        HTLog.e("face book onError: " + exception.getMessage());
                        HTUtils.doShowToast("face book onError: " + exception.getMessage());
                        if (mLoginListener != null) {
                            mLoginListener.onHTFaceBookLoginFailed(exception.getMessage());
                        }
                    }
                });
        LoginManager.getInstance()
                .logInWithReadPermissions(context, Arrays.asList("public_profile", "email", "user_friends"));
    }

    /**
     * True whenever the SDK holds a current access token, whether or not this controller obtained
     * it.
     */
    public static boolean isFacebookLogined() {
        return (AccessToken.getCurrentAccessToken() != null);
    }

    /**
     * 从faceboook上获取用户信息
     * @param accessToken
     * @param context
     */
    public void getProfileInfo(AccessToken accessToken, Activity context) {
/* make the API call */

        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object,GraphResponse response) {
                        if (object != null) {
                            HTLog.d("user=" + object.toString() + ",response=" + response);
                            if (mLoginListener != null) {
                                // Passes the token string saved in onSuccess, not the accessToken
                                // argument of getProfileInfo; in the onSuccess path both come from
                                // the same current token.
                                mLoginListener.onHTFaceBookLoginCompleted(object,HTFacebookLoginController.this.accessToken);
                            }
                        } else {
                            if (mLoginListener != null) {
                                mLoginListener.onHTFaceBookLoginFailed(HTUtils.getStringByR("htp_get_facebook_user_failed"));
                            }
                        }
                    }
                });

// 附带所需参数:

        Bundle parameters = new Bundle();
        // Requests exactly these fields for the /me call; the JSON object handed to the listener
        // carries what the Graph API returns for them.
        parameters.putString("fields", "id,email,first_name,gender,last_name,link,locale,name,timezone,updated_time");
        request.setParameters(parameters);
        GraphRequest.executeBatchAsync(request);
    }
}
