package com.zaltevel.platform.model;

/** A logged-in account, as the account server answers it. */
public class HTPUser {
	public String userId;
	public String userName;
	/** Token and time of this login, for the game server's verification. */
	public String token;
	public String time;
	/** Token and time of the next quick login. */
	public String ltime;
	public String ltoken;
	/**
	 * The login parser defaults this to an empty string when the answer has none.
	 */
	public String mobile;
}
