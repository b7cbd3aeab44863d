/*
 * Reads the proxy configuration JSON from the app's assets, either as a raw JSONObject or mapped
 * into an HTSDKInfo. The channel id in HTSDKInfo comes from a marker entry in the installed APK's
 * META-INF folder when one exists, and from the JSON's custom_channel_id otherwise.
 */
package com.zaltevel.common;

import android.content.Context;

import com.zaltevel.model.HTSDKInfo;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK配置文件读取辅助类，前置代理配置文件为json格式
 */
public class HTSDKInfoReader extends HTFileReader {
	/** SDK信息文件名 */
	private final String SDK_CONFIG_FILE_NAME = "ht_proxy_config.json";

	/**
	 * 环境检查与读取SDK信息
	 * 
	 * @param context
	 * @return
	 */
	public JSONObject getSDKOriginData(Context context) {
		// Returns null when the asset cannot be opened or its text is not valid JSON, which
		// includes an empty file.
		String jsonValue = openTextFile(context, SDK_CONFIG_FILE_NAME);
		if (jsonValue == null) {
			return null;
		}
		JSONObject jsonProxy = null;
		try {
			jsonProxy = new JSONObject(jsonValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonProxy;
	}

	/**
	 * 环境检查与读取SDK信息
	 * 
	 * @param context
	 * @return
	 */
	public HTSDKInfo getSDKInfoFromFile(Context context) {
		String jsonValue = openTextFile(context, SDK_CONFIG_FILE_NAME);
		HTSDKInfo sdkInfo = null;
		if (HTUtils.isNullOrEmpty(jsonValue)) {
			HTLog.w("读取SDK配置信息为空");
		} else {
			try {
				sdkInfo = new HTSDKInfo();
				JSONObject jsonProxy = new JSONObject(jsonValue);
				// Missing or null keys become empty strings, so a parsed config leaves none of
				// these fields null.
				sdkInfo.appId = HTJSONHelper.getString(jsonProxy, "app_id", "");
				sdkInfo.appKey = HTJSONHelper.getString(jsonProxy, "app_key", "");
				sdkInfo.secretKey = HTJSONHelper.getString(jsonProxy, "secret_key", "");
				sdkInfo.payKey = HTJSONHelper.getString(jsonProxy, "pay_key", "");
				sdkInfo.extendKey = HTJSONHelper.getString(jsonProxy, "extend_key", "");

				String metaInfChannel = attainChannelFromMETAINF(context);
				if (HTUtils.isNullOrEmpty(metaInfChannel)) {
					sdkInfo.customChannelId = HTJSONHelper.getString(jsonProxy, "custom_channel_id", "");
				} else {
					sdkInfo.customChannelId = metaInfChannel;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Discards the partly filled object so callers see null for any parse failure.
				sdkInfo = null;
				HTLog.e("解析SDK配置信息异常");
			}
		}
		return sdkInfo;
	}

	/**
	 * 从APK中以META-INF/channel开头的文件名读取渠道号，取第二个'-'之后的部分
	 */
	private static String attainChannelFromMETAINF(Context context) {
		String channel_id = "";
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
			Enumeration<?> enumeration = zipFile.entries();
			while (enumeration.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) enumeration.nextElement();
				// Only the first matching entry in ZIP order is used.
				if (entry.getName().startsWith("META-INF/channel")) {
					channel_id = entry.getName();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Keeps everything after the second dash: "META-INF/channel-a-b1" splits into 3 parts and
		// substring(16 + 1 + 2) gives "b1"; later dashes stay, while no match or a name with fewer
		// than three non-trailing parts gives "".
		String[] split = channel_id.split("-");
		if (split.length >= 3) {
			channel_id = channel_id.substring(split[0].length() + split[1].length() + 2);
		} else {
			channel_id = "";
		}

		return channel_id;
	}
}
