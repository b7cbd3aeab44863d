/*
 * The game's logout callback. Completion receives the user held before logout, or null if there
 * was none.
 */
package com.zaltevel.listener;

import com.zaltevel.model.HTError;
import com.zaltevel.model.HTUser;

import java.util.Map;

public interface HTLogoutListener {
	void onHTLogoutCompleted(HTUser user, Map<String, String> customParsMap);

	void onHTLogoutFailed(HTError error);
}
