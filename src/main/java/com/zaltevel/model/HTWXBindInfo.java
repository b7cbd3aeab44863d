/*
 * Answer to a WeiXin bind query: whether the account is bound, its id, and extra data.
 */
package com.zaltevel.model;

import org.json.JSONObject;

public class HTWXBindInfo extends HTBaseEntity {
	public boolean isBind;
	public String weixinID;
	public JSONObject extend;
}
