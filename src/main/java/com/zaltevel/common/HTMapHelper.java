package com.zaltevel.common;

import java.util.Map;

public class HTMapHelper {

	/** Null when the map or the key is missing. */
	public static String getString(Map<String, String> map, String key) {
		return map == null ? null : map.get(key);
	}

	/** 0 when the value is missing or not a number. */
	public static int getInt(Map<String, String> map, String key) {
		try {
			// Integer.parseInt throws NumberFormatException on null too, so a missing key gives 0,
			// as does "12a".
			return Integer.parseInt(getString(map, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
