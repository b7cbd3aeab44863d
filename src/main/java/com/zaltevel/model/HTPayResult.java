/*
 * A successful payment result. getPayCompleteResult stores the given customParsMap reference as it
 * is.
 */
package com.zaltevel.model;

import java.util.Map;

public class HTPayResult extends HTBaseEntity {
	public Map<String, String> customParsMap;

	public static HTPayResult getPayCompleteResult(Map<String, String> customParsMap) {
		HTPayResult result = new HTPayResult();
		result.customParsMap = customParsMap;
		return result;
	}
}
