package com.zaltevel.channel;

/**
 * The third-party ids of ht_proxy_config.json.
 */
public class HTThirdInfo {
	/**
	 * Both are null until set.
	 */
	private String faceBookID;
	private String googleID;

	public String getFaceBookID() {
		return faceBookID;
	}

	public void setFaceBookID(String id) {
		faceBookID = id;
	}

	/** Google's server client id. */
	public String getGoogleID() {
		return googleID;
	}

	public void setGoogleID(String id) {
		googleID = id;
	}
}
