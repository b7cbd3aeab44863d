package com.zaltevel.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.zaltevel.channel.HTBaseChannel;
import com.zaltevel.channel.HTChannelDispatcher;
import com.zaltevel.common.HTConsts;
import com.zaltevel.common.HTDataCenter;
import com.zaltevel.common.HTLog;
import com.zaltevel.common.HTOutListenerBridge;
import com.zaltevel.listener.HTProxyListener;
import com.zaltevel.model.HTGameInfo;
import com.zaltevel.model.HTPayInfo;
import com.zaltevel.request.cache.HTRequestCacheManager;

import java.util.Map;

/**
 * The SDK's entry point for the game: hands the game's calls and its activity's events to the
 * channel.
 */
public class HTGameProxy {
	private static final String SDK_VERSION = "1.1.0";

	/**
	 * This is always the dispatcher's one channel, because its field is final and set when the
	 * dispatcher is built.
	 */
	private static HTBaseChannel channel() {
		return HTChannelDispatcher.getInstance().getChannel();
	}

	/**
	 * gameInfo must not be null, since its region and language are read here. Call this before
	 * onCreate, because the SDK's helpers take the activity from HTDataCenter.
	 */
	public static void init(Activity activity, HTGameInfo gameInfo, HTProxyListener listener) {
		HTDataCenter dataCenter = HTDataCenter.getInstance();
		dataCenter.mContext = activity;
		dataCenter.mGameInfo = gameInfo;
		dataCenter.mRegion = gameInfo.region;
		dataCenter.mLanguage = gameInfo.language;
		HTOutListenerBridge.getInstance().init(listener);
	}

	/** Starts the channel and sends again the requests kept from before. */
	public static void onCreate(Activity activity) {
		// The channel reads its settings and starts the extensions first; only then are the cached
		// requests sent.
		channel().onCreate(activity);
		HTRequestCacheManager.getInstance().sendAll();
	}

	public static void onStart() {
		channel().onStart();
	}

	public static void onPause() {
		channel().onPause();
	}

	public static void onResume() {
		channel().onResume();
	}

	public static void onStop() {
		channel().onStop();
	}

	public static void onDestroy() {
		channel().onDestroy();
	}

	public static void onRestart() {
		channel().onRestart();
	}

	/** Nothing in the channel depends on a new intent. */
	public static void onNewIntent(Intent intent) {
		HTLog.d("onNewIntent " + intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		channel().onActivityResult(requestCode, resultCode, data);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		channel().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/** Nothing in the channel depends on the configuration. */
	public static void onConfigurationChanged(Configuration newConfig) {
		HTLog.d("onConfigurationChanged " + newConfig);
	}

	/** Nothing in the channel depends on the focus. */
	public static void onWindowFocusChanged(boolean hasFocus) {
		HTLog.d("onWindowFocusChanged " + hasFocus);
	}

	/** The game exits after a third-party exit: the channel lets go of its services. */
	public static void onConfirmExit() {
		// This goes through the same onDestroy, so extensions may hear it twice: here, and again
		// when the activity is destroyed.
		channel().onDestroy();
	}

	public static void setDebugEnable(boolean enable) {
		// One switch sets both the SDK flag and the log output.
		HTConsts.HTSDK_DEBUG = enable;
		HTLog.mLogEnable = enable;
	}

	public static String getSDKVersion() {
		return SDK_VERSION;
	}

	public static String getChannelSDKVersion() {
		return channel().getChannelSDKVersion();
	}

	public static void doLogin() {
		// No custom parameters are passed to the channel.
		channel().doLogin(null);
	}

	/** The user is logged out; the game then logs in again. */
	public static void doSwitchAccount() {
		channel().doLogout(null);
	}

	public static void doPay(HTPayInfo payInfo) {
		channel().doPay(payInfo);
	}

	public static void doExit() {
		channel().doExit();
	}

	public static void onGameLevelChanged(int newLevel) {
		channel().onGameLevelChanged(newLevel);
	}

	public static void onPlayerRoleNameChanged(boolean isNewRole, String roleName) {
		channel().onPlayerRoleNameChanged(isNewRole, roleName);
	}

	public static void onEnterGame(Map<String, String> customParsMap) {
		channel().onEnterGame(customParsMap);
	}
}
