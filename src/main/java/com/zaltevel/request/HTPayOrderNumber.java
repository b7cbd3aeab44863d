/*
 * Asks the SDK server's order api for an order and turns the answer into one of the listener's two
 * callbacks. An accepted answer with data gives the order number, server id and custom object;
 * anything else gives a failure.
 */
package com.zaltevel.request;

import com.zaltevel.common.HTJSONHelper;
import com.zaltevel.listener.HTPayOrderListener;
import com.zaltevel.listener.HTRequestListener;
import com.zaltevel.model.HTError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an order on the SDK server; its answer names the product to buy.
 */
public class HTPayOrderNumber {

	public void doCreatePayOrderNumber(Map<String, String> parsMap, final HTPayOrderListener listener) {
		// The true flag delivers both callbacks on the main looper.
		new HTRequest().get("order", parsMap, new HTRequestListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					JSONObject data = HTJSONHelper.getJSONObject(json, "data");
					// A rejected answer, or one without data, reports the server's errmsg. A body
					// that is not JSON, or a network error, reports the generic pay failure
					// instead.
					if (!HTRequest.isAccepted(json) || data == null) {
						listener.onHTPayOrderNumberFailed(HTError.getCustomError(HTJSONHelper.getString(json, "errmsg")));
					} else {
						listener.onHTPayOrderNumberCompleted(HTJSONHelper.getString(data, "order_number"),
								HTJSONHelper.getString(data, "server_id"), HTJSONHelper.getJSONObject(data, "custom"));
					}
				} catch (JSONException e) {
					listener.onHTPayOrderNumberFailed(HTError.getPayFailError());
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onHTPayOrderNumberFailed(HTError.getPayFailError());
			}
		}, true);
	}
}
