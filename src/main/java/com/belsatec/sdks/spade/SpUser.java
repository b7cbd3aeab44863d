/*
 * Implements the user interface by delegating each call to the SpSdk singleton. Its constructor is
 * the only shown caller of initSdk, so SpSdk's activity and platform name stay unset until a
 * SpUser is built.
 */
package com.belsatec.sdks.spade;

import android.app.Activity;

import com.belsatec.tpsdktools.impl.ShareData;
import com.belsatec.tpsdktools.interfaces.IUser;
import com.belsatec.tpsdktools.utils.SdkConfig;

public class SpUser implements IUser {

	public SpUser(Activity activity, String platform) {
		 SpSdk.getInstance().initSdk(activity, platform);
	}

	@Override
	public void login() {
		SpSdk.getInstance().login();
	}

	@Override
	public void logout() {
		SpSdk.getInstance().logout();
	}

	@Override
	public void share(ShareData shareData) {
		 SpSdk.getInstance().share(shareData);
	}

	@Override
	public void exit() {
		SpSdk.getInstance().exit();
	}

	@Override
	public void switchAccount() {
		SpSdk.getInstance().switchAccount();
	}

	@Override
	public void showAccountCenter() {
		SpSdk.getInstance().showAccountCenter();
	}

	/**
	 * The same config value the login result carries as its channel.
	 */
	@Override
	public String channelType() {
		return SdkConfig.getString("channel");
	}

	@Override
	public void verified() {
		SpSdk.getInstance().verified();
	}

	/**
	 * Custom login data is ignored.
	 */
	@Override
	public void loginCustom(String customData) {
		// do nothing
	}

}
