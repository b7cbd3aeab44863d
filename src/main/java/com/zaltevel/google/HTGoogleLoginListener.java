/*
 * Receives the outcome of a Google sign-in: an account or an error.
 */
package com.zaltevel.google;

import com.zaltevel.model.HTError;

public interface HTGoogleLoginListener {
	void onHTGoogleLoginCompleted(HTGoogleAccount account);

	void onHTGoogleLoginFailed(HTError error);
}
