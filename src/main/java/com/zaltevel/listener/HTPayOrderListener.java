package com.zaltevel.listener;

import com.zaltevel.model.HTError;

import org.json.JSONObject;

public interface HTPayOrderListener {
	/** customData holds the product to buy: sku, type (0 in-app, 1 subscription) and amount. */
	void onHTPayOrderNumberCompleted(String orderNumber, String serverId, JSONObject customData);

	void onHTPayOrderNumberFailed(HTError error);
}
