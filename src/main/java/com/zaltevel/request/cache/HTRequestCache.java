/*
 * A persisted request record that round-trips through JSON text. toJSON flattens key, mode, url
 * and params into one string, and fromJSON rebuilds a record with the same fields.
 */
package com.zaltevel.request.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request kept until the server accepts it.
 */
public class HTRequestCache {
	public enum HttpMode {
		Get
	}

	String key;
	HttpMode mode;
	String url;
	Map<String, String> params;

	HTRequestCache(String key, HttpMode mode, String url, Map<String, String> params) {
		this.key = key;
		this.mode = mode;
		this.url = url;
		this.params = params;
	}

	/**
	 * Params become a nested object, and mode is stored by its enum name so valueOf can read it
	 * back.
	 */
	String toJSON() throws JSONException {
		return new JSONObject().put("key", key).put("mode", mode.name()).put("url", url)
				.put("params", new JSONObject(params)).toString();
	}

	static HTRequestCache fromJSON(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		JSONObject paramsJSON = json.getJSONObject("params");
		Map<String, String> params = new HashMap<String, String>();
		for (Iterator<String> keys = paramsJSON.keys(); keys.hasNext();) {
			String name = keys.next();
			params.put(name, paramsJSON.getString(name));
		}
		// An unknown mode name makes valueOf throw IllegalArgumentException rather than
		// JSONException, so sendAll's catch does not handle it.
		return new HTRequestCache(json.getString("key"), HttpMode.valueOf(json.getString("mode")),
				json.getString("url"), params);
	}
}
