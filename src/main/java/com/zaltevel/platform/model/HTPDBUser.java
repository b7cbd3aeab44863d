package com.zaltevel.platform.model;

/** An account saved on this device. */
public class HTPDBUser {
	/**
	 * The same fields as HTPUser, minus the per-login token and time.
	 */
	public String userId;
	public String userName;
	public String password;
	/** Time and token of the quick login. */
	public String ltime;
	public String ltoken;
	public String mobile;
}
