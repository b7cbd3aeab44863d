package com.zaltevel.google;

/**
 * The product an order buys on Google Play.
 */
public class HTGooglePayInfo {
	/**
	 * sku is the product id on Google Play.
	 */
	public String sku;
	/** 0 in-app product, 1 subscription. */
	public int type;
	public int amount;

	@Override
	public String toString() {
		return "HTGooglePayInfo{sku=" + sku + ", type=" + type + ", amount=" + amount + "}";
	}
}
