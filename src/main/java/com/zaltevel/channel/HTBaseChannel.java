/*
 * Shared base for a channel. On creation it loads the SDK settings and the third-party ids, then
 * creates the extensions. Lifecycle, login, logout, pay, exit and game-progress events go on to
 * the extension API that HTExtensionDispatcher holds. Subclasses report outcomes through the
 * do...Completed and do...Failed methods. Each of these calls the matching listener in
 * HTChannelDispatcher, when one is set, and then the extensions.
 */
package com.zaltevel.channel;

import android.content.Context;
import android.content.Intent;

import com.zaltevel.common.HTJSONHelper;
import com.zaltevel.common.HTSDKInfoReader;
import com.zaltevel.extension.HTExtensionApi;
import com.zaltevel.extension.HTExtensionDispatcher;
import com.zaltevel.extension.HTExtensionHandler;
import com.zaltevel.listener.HTRequestListener;
import com.zaltevel.model.HTError;
import com.zaltevel.model.HTPayInfo;
import com.zaltevel.model.HTPayResult;
import com.zaltevel.model.HTSDKInfo;
import com.zaltevel.model.HTUser;
import com.zaltevel.request.HTRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a channel. It keeps the same game state as an extension handler (user, pay info, server
 * and role), reads the SDK settings, reports results to the listeners the game set through
 * HTChannelDispatcher and hands every event on to the extensions.
 */
public abstract class HTBaseChannel extends HTExtensionHandler {
	/**
	 * Stays null until onCreate reads the settings file.
	 */
	protected HTSDKInfo mSDKInfo;
	protected HTThirdInfo mThirdSDKInfo;
	protected String mCustomServerId;
	protected JSONObject mCustomOrderData;

	private static HTExtensionApi extensions() {
		return HTExtensionDispatcher.getInstance().extensionApi;
	}

	private static HTChannelDispatcher dispatcher() {
		return HTChannelDispatcher.getInstance();
	}

	@Override
	public void onCreate(Context context) {
		super.onCreate(context);
		mSDKInfo = new HTSDKInfoReader().getSDKInfoFromFile(context);
		mThirdSDKInfo = new HTThirdReader().getSDKInfoFromFile(context);
		extensions().onCreate(context);
	}

	@Override
	public void onStart() {
		extensions().onStart();
	}

	@Override
	public void onResume() {
		extensions().onResume();
	}

	@Override
	public void onPause() {
		extensions().onPause();
	}

	@Override
	public void onStop() {
		extensions().onStop();
	}

	@Override
	public void onRestart() {
		extensions().onRestart();
	}

	@Override
	public void onDestroy() {
		extensions().onDestroy();
	}

	/**
	 * Does nothing here, although HTGameProxy forwards activity results to it. A subclass must
	 * override it to see them.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public abstract String getChannelKey();

	public abstract String getChannelSDKVersion();

	public void doLogin(Map<String, String> customParsMap) {
		extensions().doLogin();
	}

	public void doLogout(Map<String, String> customParsMap) {
		extensions().doLogout();
	}

	@Override
	public void doPay(HTPayInfo payInfo) {
		mPayInfo = payInfo;
		extensions().doPay(payInfo);
	}

	@Override
	public void doExit() {
		extensions().doExit();
	}

	@Override
	public void onEnterGame(Map<String, String> customParsMap) {
		super.onEnterGame(customParsMap);
		extensions().onEnterGame(customParsMap);
	}

	@Override
	public void onGameLevelChanged(int newLevel) {
		super.onGameLevelChanged(newLevel);
		extensions().onGameLevelChanged(newLevel);
	}

	/**
	 * Unlike the other game events, this one only updates the fields and never reaches the
	 * extensions. The flag is stored as the string "1" or "0".
	 */
	public void onPlayerRoleNameChanged(boolean isNewRole, String roleName) {
		mRoleName = roleName;
		mIsNewRole = isNewRole ? "1" : "0";
	}

	protected abstract void doCreateFuntionMenu(boolean isShow);

	/**
	 * Asks the SDK server to verify a login of the platform, Google or Facebook (loginParsMap says
	 * which); the server answers the SDK user. isVerify: every caller has the login verified.
	 */
	protected void doLoginCompleted(Map<String, String> loginParsMap, final Map<String, String> customParsMap,
			boolean isVerify) {
		new HTRequest().get("login", loginParsMap, new HTRequestListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					JSONObject data = HTJSONHelper.getJSONObject(json, "data");
					// A reply that HTRequest.isAccepted rejects, or one without a data object,
					// reports error code "11". A body that is not JSON reports the same error.
					if (!HTRequest.isAccepted(json) || data == null) {
						doLoginFailed(HTError.getLoginFailError());
						return;
					}
					HTUser user = new HTUser();
					user.userId = HTJSONHelper.getString(data, "userid");
					user.platformUserId = HTJSONHelper.getString(data, "platform_userid");
					user.token = HTJSONHelper.getString(data, "token");
					user.platformId = HTJSONHelper.getString(data, "platform_id");
					// Only custom gets a default (""). The other fields take whatever the
					// two-argument getString yields.
					user.custom = HTJSONHelper.getString(data, "custom", "");
					// mUser is set before the listeners run, so a listener calling back into the
					// channel already sees the new user.
					mUser = user;
					if (dispatcher().mLoginListener != null) {
						dispatcher().mLoginListener.onHTLoginCompleted(user, customParsMap);
					}
					// The extensions hear of the login after the game's listener, and without the
					// customParsMap.
					extensions().onHTLoginCompleted(user);
				} catch (JSONException e) {
					doLoginFailed(HTError.getLoginFailError());
				}
			}

			@Override
			public void onFailure(Throwable error) {
				doLoginFailed(HTError.getLoginFailError());
			}
		}, true);
	}

	protected void doLoginFailed(HTError error) {
		if (dispatcher().mLoginListener != null) {
			dispatcher().mLoginListener.onHTLoginFailed(error);
		}
		extensions().onHTLoginFailed(error);
	}

	/** The user is forgotten, so a later login starts afresh. */
	protected void doLogoutCompleted(Map<String, String> customParsMap) {
		// The old user is kept in a local, so the listener still receives it after mUser is
		// cleared. It is null if nobody was logged in.
		HTUser user = mUser;
		mUser = null;
		if (dispatcher().mLogoutListener != null) {
			dispatcher().mLogoutListener.onHTLogoutCompleted(user, customParsMap);
		}
		extensions().onHTLogoutCompleted();
	}

	protected void doPayCompleted(HTPayResult result) {
		if (dispatcher().mPayListener != null) {
			dispatcher().mPayListener.onHTPayCompleted(result);
		}
		// mCustomOrderNumber goes only to the extensions; the game's listener gets just the
		// result.
		extensions().onHTPayCompleted(result, mCustomOrderNumber);
	}

	protected void doPayFailed(HTError error) {
		if (dispatcher().mPayListener != null) {
			dispatcher().mPayListener.onHTPayFailed(error);
		}
		extensions().onHTPayFailed(error);
	}

	protected void doGameExit() {
		if (dispatcher().mExitListener != null) {
			dispatcher().mExitListener.onHTGameExit();
		}
		extensions().onHTGameExit();
	}

	protected void doThirdPartyExit() {
		if (dispatcher().mExitListener != null) {
			dispatcher().mExitListener.onHTThirdPartyExit();
		}
		extensions().onHTThirdPartyExit();
	}
}
