package com.zaltevel.request;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.zaltevel.common.HTDataCenter;
import com.zaltevel.common.HTJSONHelper;
import com.zaltevel.common.HTLog;
import com.zaltevel.common.HTSDKInfoReader;
import com.zaltevel.listener.HTRequestListener;
import com.zaltevel.model.HTSDKInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * A GET request to the SDK server, sent on a background thread.
 */
public class HTRequest {
	/**
	 * The api name is appended to this, so "order" requests BASE_API_URL + "order".
	 */
	public static final String BASE_API_URL = "http://api.sdk.example/";
	/**
	 * A cached pool: each concurrent request gets a thread, and idle threads are reused.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static HTSDKInfo sSDKInfo;

	private boolean mShowProgressDialog = true;
	private boolean mAddPubPars = true;
	private String mRequestURL;
	private Map<String, String> mParams;

	/** Whether a progress dialog shows on the game's activity until the answer. */
	public void setShowProgressDialog(boolean show) {
		mShowProgressDialog = show;
	}

	/** Whether the app's id and channel go with the parameters. */
	public void setAddPubPars(boolean add) {
		mAddPubPars = add;
	}

	/**
	 * Calls the api on the SDK server; the listener is called on the main looper when
	 * onMainLooper, else on the request's thread.
	 */
	public void get(String api, Map<String, String> params, HTRequestListener listener, boolean onMainLooper) {
		// Copied so that adding app_id and channel_id leaves the caller's map unchanged. These
		// keys replace caller keys of the same name.
		mParams = new HashMap<String, String>(params);
		if (mAddPubPars) {
			HTSDKInfo info = sdkInfo();
			// Without settings, the request goes out with only the caller's parameters.
			if (info != null) {
				mParams.put("app_id", info.appId);
				mParams.put("channel_id", info.customChannelId);
			}
		}
		send(BASE_API_URL + api, mParams, listener, onMainLooper);
	}

	/** The SDK settings, read once: reading them opens the config and scans the APK. */
	private static synchronized HTSDKInfo sdkInfo() {
		if (sSDKInfo == null) {
			// A null result is not kept, so the next request tries the file again.
			sSDKInfo = new HTSDKInfoReader().getSDKInfoFromFile(HTDataCenter.getInstance().mContext);
		}
		return sSDKInfo;
	}

	/** Whether the server accepted the request: its answer's errno is there and 0. */
	public static boolean isAccepted(JSONObject answer) {
		// isNull is true for a missing key and for JSON null, so both count as not accepted;
		// {"errno":0} is accepted, {"errno":3} is not.
		return !answer.isNull("errno") && HTJSONHelper.getInt(answer, "errno") == 0;
	}

	/** The requested URL, without the parameters. */
	public String getRequestURL() {
		return mRequestURL;
	}

	public Map<String, String> getParams() {
		return mParams;
	}

	/** Sends a GET of the url with the parameters as they are. */
	public void send(String url, final Map<String, String> params, final HTRequestListener listener,
			final boolean onMainLooper) {
		mRequestURL = url;
		final Handler main = new Handler(Looper.getMainLooper());
		// Created on the calling thread before the request starts. ProgressDialog needs the UI
		// thread, so calls that show one must come from the main thread.
		final ProgressDialog progress = mShowProgressDialog ? ProgressDialog.show(HTDataCenter.getInstance().mContext, null, null) : null;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String answer = null;
				Throwable error = null;
				try {
					answer = doGet(mRequestURL, params);
				} catch (IOException e) {
					HTLog.e("request " + mRequestURL + " failed: " + e);
					error = e;
				}
				final String result = answer;
				final Throwable failure = error;
				Runnable callback = new Runnable() {
					@Override
					public void run() {
						if (progress != null) {
							progress.dismiss();
						}
						if (failure == null) {
							listener.onSuccess(result);
						} else {
							listener.onFailure(failure);
						}
					}
				};
				// A dialog forces the main looper, because it has to be dismissed there.
				if (onMainLooper || progress != null) {
					main.post(callback);
				} else {
					// Otherwise the listener runs on the pool thread.
					callback.run();
				}
			}
		});
	}

	private static String doGet(String url, Map<String, String> params) throws IOException {
		StringBuilder query = new StringBuilder(url);
		// Uses & when the url already has a query.
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			query.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			separator = '&';
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
		// 10 seconds each for connecting and reading.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			// Any status other than 200 is a failure, even another 2xx.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
