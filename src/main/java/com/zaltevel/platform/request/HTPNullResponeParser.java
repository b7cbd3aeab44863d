/*
 * Sends a GET or a form POST to the account server on a new thread, parses the JSON body through
 * the overridable parse, and posts the result to the listener on the main looper. Subclasses
 * change only parse, so they share the networking and threading. Any exception becomes the same
 * network error: a connection failure, an HTTP error status, a body that is not JSON, or a failure
 * inside parse.
 */
package com.zaltevel.platform.request;

import android.os.Handler;
import android.os.Looper;

import com.zaltevel.platform.common.HTPJSONHelper;
import com.zaltevel.platform.common.HTPLog;
import com.zaltevel.platform.listener.HTPRequestListener;
import com.zaltevel.platform.model.HTPError;
import com.zaltevel.platform.model.HTPHttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * A request to the account server whose answer carries only code and msg. The request runs on its
 * own thread; the listener hears the answer on the main thread.
 */
public class HTPNullResponeParser {
	private static final String NETWORK_ERROR = "網路錯誤，請檢查網路後重試";

	/** Sends the parameters in the query string. */
	public void get(String url, Map<String, String> params, HTPRequestListener listener) {
		request(false, url, params, listener);
	}

	/** Sends the parameters form-encoded in the body. */
	public void post(String url, Map<String, String> params, HTPRequestListener listener) {
		request(true, url, params, listener);
	}

	/** The entity of an answer: completed when code is 0, with the server's msg. */
	protected HTPHttpEntity parse(JSONObject answer) {
		HTPHttpEntity entity = new HTPHttpEntity();
		// Compared with 0, so an answer whose code is absent and falls back to -1 counts as
		// failed.
		entity.isCompleted = HTPJSONHelper.getInt(answer, "code", -1) == 0;
		entity.message = HTPJSONHelper.getString(answer, "msg", "");
		return entity;
	}

	private void request(final boolean post, final String url, final Map<String, String> params,
			final HTPRequestListener listener) {
		// Bound to the main looper whatever the calling thread, so callbacks reach the UI thread
		// even when a request starts on a worker.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Parsing runs on the worker thread, and only the finished entity crosses to
					// the main thread.
					final HTPHttpEntity entity = parse(new JSONObject(fetch(post, url, params)));
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onCompleted(entity);
						}
					});
				} catch (Exception e) {
					HTPLog.e("request failed: " + url + " " + e);
					main.post(new Runnable() {
						@Override
						public void run() {
							// Every failure maps to code -1 with one fixed message, and the real
							// cause is only logged.
							listener.onFailed(new HTPError(-1, NETWORK_ERROR));
						}
					});
				}
			}
		}).start();
	}

	private static String fetch(boolean post, String url, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Pairs are joined with & in the map's iteration order, and each key and value is
			// URL-encoded; for example a=1 and b="x y" give a=1&b=x+y. A null value throws here
			// and ends as the network error.
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		// A GET appends the form as a query only when there are parameters, so an empty map leaves
		// the URL without a trailing ?.
		HttpURLConnection connection = (HttpURLConnection) new URL(post || form.length() == 0 ? url
				: url + "?" + form).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		// The body must be written before getInputStream, which is what sends the request and
		// reads the answer.
		if (post) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		// For an HTTP error status, getInputStream throws, and the listener hears a failure.
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			return body.toString("UTF-8");
		} finally {
			in.close();
			connection.disconnect();
		}
	}
}
