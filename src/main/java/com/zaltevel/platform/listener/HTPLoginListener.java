/*
 * Callback pair through which a login reports either the logged-in user or an error.
 */
package com.zaltevel.platform.listener;

import com.zaltevel.platform.model.HTPError;
import com.zaltevel.platform.model.HTPUser;

/** Hears the result of HTPlatform.doLogin. */
public interface HTPLoginListener {
	void onLoginCompleted(HTPUser user);

	void onLoginFailed(HTPError error);
}
