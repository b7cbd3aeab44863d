/*
 * Null-tolerant getters over org.json's JSONObject that never throw: each returns the fallback
 * when the object is null, the key is null or empty, the key is absent or holds JSON null, or the
 * typed conversion fails and its exception is swallowed.
 */
package com.zaltevel.common;

import org.json.JSONObject;

/**
 * json操作辅助类
 */
public class HTJSONHelper {

	public static int getInt(JSONObject json, String key) {
		return getInt(json, key, 0);
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		int value = defaultValue;
		// isNull is also true for a missing key, so absent keys skip the lookup and keep the
		// default.
		if (json != null && !HTUtils.isNullOrEmpty(key) && !json.isNull(key)) {
			try {
				value = json.getInt(key);
			} catch (Exception e) {
			}
		}
		return value;
	}

	public static String getString(JSONObject json, String key) {
		return getString(json, key, null);
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		String value = defaultValue;
		if (json != null && !HTUtils.isNullOrEmpty(key) && !json.isNull(key)) {
			try {
				value = json.getString(key);
			} catch (Exception e) {

			}
		}
		return value;
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		JSONObject value = null;
		if (json != null && !HTUtils.isNullOrEmpty(key) && !json.isNull(key)) {
			try {
				value = json.getJSONObject(key);
			} catch (Exception e) {
			}
		}

		return value;
	}

	public static boolean isNull(JSONObject json, String key) {
		boolean isNull = true;
		// A null object or an empty key counts as null.
		if (json != null && !HTUtils.isNullOrEmpty(key)) {
			isNull = json.isNull(key);
		}
		return isNull;
	}
}
