package com.zaltevel.model;

/**
 * The SDK settings of ht_proxy_config.json.
 */
public class HTSDKInfo {
	/**
	 * Filled by HTSDKInfoReader when the channel starts.
	 */
	public String appId;
	public String appKey;
	public String secretKey;
	/** Google Play's base64 public key. */
	public String payKey;
	public String extendKey;
	public String customChannelId;
}
