/*
 * Null-tolerant accessors over org.json values: each getter first checks the container and the key
 * or index, catches any exception from the org.json call, and returns a default (0, null or the
 * given value) instead of throwing.
 */
package com.zaltevel.platform.common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：JSON读取帮助类
 */

public class HTPJSONHelper {

	public static int getInt(JSONObject node, String key) {
		return getInt(node, key, 0);
	}

	/**
	 * The isNull check makes an explicit JSON null give defVal; getInt coerces numeric strings, so
	 * "12" gives 12 and 3.7 gives 3, while "abc" throws and falls back to defVal.
	 */
	public static int getInt(JSONObject node, String key, int defVal) {
		if (node != null && !HTPUtils.isNullOrEmpty(key) && !node.isNull(key))
			try {
				return node.getInt(key);
			} catch (Exception ex) {
			}

		return defVal;
	}

	public static String getString(JSONObject node, String key) {
		return getString(node, key, null);
	}

	/**
	 * 从Json数据中获取一个字符串
	 * 
	 * @param node
	 * @param key
	 * @param defVal
	 * @return
	 */
	public static String getString(JSONObject node, String key, String defVal) {
		// getString converts non-string values, so a stored number 5 comes back as "5".
		if (node != null && !HTPUtils.isNullOrEmpty(key) && !node.isNull(key))
			try {
				return node.getString(key);
			} catch (Exception ex) {
			}
		return defVal;
	}

	public static JSONObject getJSONObject(JSONObject node, String key) {
		JSONObject ret = null;
		// There is no isNull check here, so a missing key or a JSON null makes getJSONObject
		// throw, and both end as null.
		if (node != null && !HTPUtils.isNullOrEmpty(key)) {
			try {
				ret = node.getJSONObject(key);
			} catch (Exception ex) {
				ret = null;
			}
		}
		return ret;
	}

	public static JSONObject getJSONObject(JSONArray node, int idx) {
		JSONObject ret = null;
		// Only indexes from 0 to length-1 are tried; for a length of 3, that is 0, 1 and 2.
		if (node != null && idx >= 0 && idx <= node.length() - 1) {
			try {
				ret = node.getJSONObject(idx);
			} catch (Exception ex) {
				ret = null;
			}
		}
		return ret;
	}

	public static String getString(JSONArray node, int idx) {
		String ret = null;
		if (node != null && idx >= 0 && idx <= node.length()) {
			// Any exception from getString leaves ret null.
			try {
				ret = node.getString(idx);
			} catch (Exception ex) {
				
			}
		}
		return ret;
	}

	/**
	 * 根据key从Json对象中获取一个数组
	 * @param node Json对象
	 * @param key 字符串键
	 * @return JsonArray
	 */
	public static JSONArray getJSONArray(JSONObject node, String key) {
		JSONArray ret = null;
		if (node != null && !HTPUtils.isNullOrEmpty(key)) {
			try {
				ret = node.getJSONArray(key);
			} catch (Exception ex) {
				ret = null;
			}
		}
		return ret;
	}

	public static boolean isNull(JSONObject node, String key) {
		// A missing container or key counts as null, so callers can use this as a guard before the
		// getters.
		if (node == null || HTPUtils.isNullOrEmpty(key)) {
			return true;
		}
		return node.isNull(key);
	}
}
