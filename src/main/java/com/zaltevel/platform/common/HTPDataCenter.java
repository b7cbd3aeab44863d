package com.zaltevel.platform.common;

import android.content.Context;

import com.zaltevel.platform.api.HTPlatform.HTPlatformDirection;
import com.zaltevel.platform.listener.HTPLoginListener;
import com.zaltevel.platform.listener.HTPThirdPartyLoginListener;
import com.zaltevel.platform.model.HTPUser;

/**
 * What the platform keeps while the game runs: the game's activity, the init settings, the
 * listeners and the logged-in user.
 */
public class HTPDataCenter {
	/**
	 * The one data center; getInstance creates it on first use and returns the same object after.
	 */
	private static HTPDataCenter instance;

	/** The game's activity given to HTPlatform.init. */
	public Context mContext;
	public HTPUser mUser;
	public HTPLoginListener mLoginListener;
	public HTPThirdPartyLoginListener mThirdPartyLoginListener;
	public HTPlatformDirection mDirection;
	public String mAppKey;
	public String mSecretKey;
	public String mChannelId;
	public String mRegion;
	public String mLanguage;
	/** The user id of a Google or Facebook login, given by the channel. */
	public String mGoogleUserId;

	/**
	 * Synchronized so two threads asking first at the same time still share one instance.
	 */
	public static synchronized HTPDataCenter getInstance() {
		if (instance == null) {
			instance = new HTPDataCenter();
		}
		return instance;
	}
}
