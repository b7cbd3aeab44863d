package com.zaltevel.platform.listener;

/** Hears a tap on a third-party login button of the login screens. */
public interface HTPThirdPartyLoginListener {

	enum HTPLoginFrom {
		Google, FackBook
	}

	/**
	 * platform tells which of the two third-party buttons was tapped.
	 */
	void onLoginButtonClicked(HTPLoginFrom platform);
}
