/*
 * Callbacks an extension implements. HTBaseChannel calls them on each lifecycle step, on the
 * game's login, logout, pay and exit requests, and on outcomes after the game's listener.
 */
package com.zaltevel.extension;

import android.content.Context;

import com.zaltevel.model.HTError;
import com.zaltevel.model.HTPayInfo;
import com.zaltevel.model.HTPayResult;
import com.zaltevel.model.HTUser;

import java.util.Map;

/**
 * The channel's events as the extensions receive them.
 */
public interface HTExtensionApi {
	void onCreate(Context context);

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onRestart();

	void onDestroy();

	void doLogin();

	void onHTLoginCompleted(HTUser user);

	void onHTLoginFailed(HTError error);

	void doLogout();

	void onHTLogoutCompleted();

	void onHTLogoutFailed(HTError error);

	void doPay(HTPayInfo payInfo);

	/**
	 * customOrderNumber is the channel's own order number, passed alongside the result because
	 * HTPayResult does not carry it.
	 */
	void onHTPayCompleted(HTPayResult payResult, String customOrderNumber);

	void onHTPayFailed(HTError error);

	void doExit();

	void onHTGameExit();

	void onHTThirdPartyExit();

	void onEnterGame(Map<String, String> customParsMap);

	void onGameLevelChanged(int newLevel);
}
