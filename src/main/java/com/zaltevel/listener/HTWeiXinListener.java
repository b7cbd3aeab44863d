/*
 * Held in HTDataCenter.mWeiXinListener; reports whether a WeiXin account is bound.
 */
package com.zaltevel.listener;

import org.json.JSONObject;

public interface HTWeiXinListener {
	void onHTWeiXinBindQueryCompleted(boolean isBind, String weixinID, JSONObject extend);
}
