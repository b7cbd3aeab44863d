package com.zaltevel.common;

import android.content.Context;

import com.zaltevel.listener.HTAppUpdateListener;
import com.zaltevel.listener.HTWeiXinListener;
import com.zaltevel.model.HTGameInfo;

/**
 * What HTGameProxy.init was given: the game's activity and its settings.
 */
public class HTDataCenter {
	/**
	 * One instance per process, created on first use.
	 */
	private static HTDataCenter mInstance = null;

	/** The game's Activity. */
	public Context mContext;
	public HTGameInfo mGameInfo;
	/**
	 * mRegion and mLanguage copy gameInfo's values at init; a later change to gameInfo is not seen
	 * here.
	 */
	public String mRegion;
	public String mLanguage;
	public HTAppUpdateListener mAppUpdateListener;
	public HTWeiXinListener mWeiXinListener;

	public static HTDataCenter getInstance() {
		if (mInstance == null) {
			mInstance = new HTDataCenter();
		}
		return mInstance;
	}
}
