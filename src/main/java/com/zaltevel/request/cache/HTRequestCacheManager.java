/*
 * Persists requests by key in SharedPreferences and sends each through HTRequest without a
 * progress dialog. Until an answer with errno 0 removes its entry, the request is rescheduled a
 * minute later on the main looper. sendAll replays every persisted entry, for example after a
 * restart. The preferences entry is the only record of pending work; send checks it first, so an
 * accepted request ends its retry chain.
 */
package com.zaltevel.request.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.zaltevel.common.HTDataCenter;
import com.zaltevel.common.HTLog;
import com.zaltevel.listener.HTRequestListener;
import com.zaltevel.request.HTRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps requests the server has not accepted yet (in the app's preferences, so they outlive a
 * restart) and sends each again, every minute and at each start, until the server accepts it.
 */
public class HTRequestCacheManager {
	private static final String PREFS_NAME = "ht_request_cache";
	private static final long RETRY_DELAY = 60 * 1000;
	private static HTRequestCacheManager mInstance = null;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static HTRequestCacheManager getInstance() {
		if (mInstance == null) {
			mInstance = new HTRequestCacheManager();
		}
		return mInstance;
	}

	public void add(String key, HTRequestCache.HttpMode mode, String url, Map<String, String> params) {
		HTRequestCache cache = new HTRequestCache(key, mode, url, params);
		try {
			// commit writes synchronously before the first send, so the request is on disk even if
			// the process dies mid-request. Adding under an existing key overwrites the earlier
			// request.
			prefs().edit().putString(key, cache.toJSON()).commit();
		} catch (JSONException e) {
			HTLog.e("cannot keep request " + key + ": " + e);
			return;
		}
		send(cache);
	}

	/** Sends every kept request again. */
	public void sendAll() {
		// Treats every value in this preferences file as a JSON string written by add.
		for (Object text : prefs().getAll().values()) {
			try {
				send(HTRequestCache.fromJSON((String) text));
			} catch (JSONException e) {
				HTLog.e("kept request unreadable: " + e);
			}
		}
	}

	private void send(final HTRequestCache cache) {
		// A key removed after acceptance stops any retry that is still scheduled for it.
		if (!prefs().contains(cache.key)) {
			return;
		}
		HTRequest request = new HTRequest();
		request.setShowProgressDialog(false);
		// The true flag runs these callbacks on the main looper, where the handler posts the
		// retries.
		request.send(cache.url, cache.params, new HTRequestListener() {

			@Override
			public void onSuccess(String result) {
				try {
					if (HTRequest.isAccepted(new JSONObject(result))) {
						prefs().edit().remove(cache.key).commit();
						return;
					}
				} catch (JSONException e) {
					HTLog.e("kept request " + cache.key + ": " + e);
				}
				// A rejected or unreadable answer is retried just like a network failure.
				retryLater(cache);
			}

			@Override
			public void onFailure(Throwable error) {
				retryLater(cache);
			}
		}, true);
	}

	private void retryLater(final HTRequestCache cache) {
		// Retries have no limit, and only acceptance removes the key.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				send(cache);
			}
		}, RETRY_DELAY);
	}

	private SharedPreferences prefs() {
		return HTDataCenter.getInstance().mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
