package com.zaltevel.platform.api;

import android.content.Context;
import android.content.Intent;

import com.zaltevel.platform.activity.HTPPermissionChecker;
import com.zaltevel.platform.activity.HTPQuickLoginActivity;
import com.zaltevel.platform.common.HTPConsts;
import com.zaltevel.platform.common.HTPDataCenter;
import com.zaltevel.platform.common.HTPLog;
import com.zaltevel.platform.listener.HTPLoginListener;
import com.zaltevel.platform.listener.HTPThirdPartyLoginListener;

/**
 * Entry point of the account platform: the game's channel initialises it and asks it to log in.
 */
public class HTPlatform {

	/** The game's screen direction, applied to the platform's screens. */
	public enum HTPlatformDirection {
		Portrait, Landscape
	}

	private static HTPlatform instance;

	/**
	 * Synchronized, so two threads can never create two instances.
	 */
	public static synchronized HTPlatform getInstance() {
		if (instance == null) {
			instance = new HTPlatform();
		}
		return instance;
	}

	/**
	 * Keeps the game's activity and settings, and asks for the permissions the platform uses.
	 */
	public void init(Context context, HTPlatformDirection direction, String appKey, String secretKey,
			String channelId, String region, String language) {
		HTPDataCenter dataCenter = HTPDataCenter.getInstance();
		// The context is kept for doLogin's startActivity, and HTPDBHelper takes its application
		// context. Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
		dataCenter.mContext = context;
		dataCenter.mDirection = direction;
		dataCenter.mAppKey = appKey;
		dataCenter.mSecretKey = secretKey;
		dataCenter.mChannelId = channelId;
		dataCenter.mRegion = region;
		dataCenter.mLanguage = language;
		// Permissions are asked once, at init; the answer comes back through onPermisionsResult.
		HTPPermissionChecker.getInstance().checkPhonePermission(context);
	}

	public static void setDebugEnable(boolean enable) {
		// This switch and setLogEnable are separate, unlike HTGameProxy.setDebugEnable.
		HTPConsts.HTPlatformSDK_DEBUG = enable;
	}

	public static void setLogEnable(boolean enable) {
		HTPLog.mLogEnable = enable;
	}

	public static void setThirdPartyLoginListener(HTPThirdPartyLoginListener listener) {
		HTPDataCenter.getInstance().mThirdPartyLoginListener = listener;
	}

	public static void setUserIDForLoginFromGoogle(String userId) {
		// Only stored; nothing here checks or uses the id.
		HTPDataCenter.getInstance().mGoogleUserId = userId;
	}

	public void onPermisionsResult(int requestCode, String[] permissions, int[] grantResults) {
		HTPPermissionChecker.getInstance().onPermisionsResult(HTPDataCenter.getInstance().mContext,
				requestCode, permissions, grantResults);
	}

	/**
	 * Opens the quick-login screen, which logs the last saved account in or opens the login
	 * screens; the listener hears the result.
	 */
	public void doLogin(HTPLoginListener listener) {
		HTPDataCenter dataCenter = HTPDataCenter.getInstance();
		// The listener is stored before the screen opens, so it is in place for the result.
		dataCenter.mLoginListener = listener;
		// This throws NullPointerException if init has not run.
		dataCenter.mContext.startActivity(new Intent(dataCenter.mContext, HTPQuickLoginActivity.class));
	}

	public void doLogout() {
		// Only the in-memory user is cleared; the accounts saved in HTPDBHelper stay.
		HTPDataCenter.getInstance().mUser = null;
	}
}
