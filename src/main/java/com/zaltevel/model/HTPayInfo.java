package com.zaltevel.model;

public class HTPayInfo {
	/** Unit price; a float, as the ad managers read price*count back as a Float. */
	public float price;
	public int rate;
	public int count;
	public int fixedMoney;
	public String unitName;
	public String productId;
	public String name;
	public String description;
	public String serverId;
	/** JSON; its "is_pay_month" becomes the order's pay type. */
	public String custom;
	/** The game's own order id. */
	public String cpExtendInfo;
	public int type;
}
