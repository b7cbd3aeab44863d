package com.zaltevel.listener;

public interface HTRequestListener {
	/** The server's answer, as text. */
	void onSuccess(String result);

	/**
	 * HTBaseChannel treats every failure of the login request as a failed login.
	 */
	void onFailure(Throwable error);
}
