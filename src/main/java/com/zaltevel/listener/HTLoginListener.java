/*
 * The game's login callback. It gets the verified user and the customParsMap passed with that
 * login.
 */
package com.zaltevel.listener;

import com.zaltevel.model.HTError;
import com.zaltevel.model.HTUser;

import java.util.Map;

public interface HTLoginListener {
	void onHTLoginCompleted(HTUser user, Map<String, String> customParsMap);

	void onHTLoginFailed(HTError error);
}
