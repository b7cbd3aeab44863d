package com.zaltevel.facebook;

import org.json.JSONObject;

/**
 * Cancel is reported apart from failure; each one carries a message string.
 */
public interface HTFaceBookLoginListener {
	/** user holds the Graph profile (id, name, email); token is the access token. */
	void onHTFaceBookLoginCompleted(JSONObject user, String token);

	void onHTFaceBookLoginFailed(String error);

	void onHTFaceBookLoginCancel(String error);
}
