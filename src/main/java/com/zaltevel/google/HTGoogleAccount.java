/*
 * Google sign-in result. toString prints only accountName and leaves out the id and both tokens.
 */
package com.zaltevel.google;

public class HTGoogleAccount {
	public String id;
	public String accountName;
	public String accessToken;
	public String idToken;

	@Override
	public String toString() {
		return "HTGoogleAccount{accountName=" + accountName + "}";
	}
}
