package com.zaltevel.model;

/**
 * The SDK user the SDK server answered for a verified login.
 */
public class HTUser extends HTBaseEntity {
	public String userId;
	public String platformUserId;
	public String token;
	public String platformId;
	/**
	 * custom is "" rather than null when the server sends none.
	 */
	public String custom;
}
