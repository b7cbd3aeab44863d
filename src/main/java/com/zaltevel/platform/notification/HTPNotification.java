package com.zaltevel.platform.notification;

/** A notification of the platform, e.g. "HTP_USER_REGISTER" with the new user id. */
public class HTPNotification {
	public String name;
	/**
	 * Its type depends on the name, so listeners cast it.
	 */
	public Object userObject;

	public HTPNotification(String name, Object userObject) {
		this.name = name;
		this.userObject = userObject;
	}
}
