/*
 * Reads the text file ht_proxy_config.json through the inherited openTextFile and copies its
 * face_book_id and google_id values into a new HTThirdInfo, returning null when the text is empty
 * or the JSON fails to parse.
 */
package com.zaltevel.channel;

import android.content.Context;

import com.zaltevel.common.HTFileReader;
import com.zaltevel.common.HTJSONHelper;
import com.zaltevel.common.HTLog;
import com.zaltevel.common.HTUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HTThirdReader extends HTFileReader {
	private final String SDK_CONFIG_FILE_NAME = "ht_proxy_config.json";

	public HTThirdInfo getSDKInfoFromFile(Context context) {
		String text = openTextFile(context, SDK_CONFIG_FILE_NAME);
		if (HTUtils.isNullOrEmpty(text)) {
			HTLog.w("读取SDK配置信息为空");
			return null;
		}
		HTThirdInfo thirdSDKInfo = null;
		try {
			thirdSDKInfo = new HTThirdInfo();
			JSONObject proxyObj = new JSONObject(text);
			thirdSDKInfo.setFaceBookID(HTJSONHelper.getString(proxyObj,
					"face_book_id", ""));
			thirdSDKInfo.setGoogleID(HTJSONHelper.getString(proxyObj,
					"google_id", ""));
		} catch (JSONException e) {
			e.printStackTrace();
			HTLog.e("解析third SDK配置信息异常");
			// Drops the partly filled object, so callers get null both for an empty file and for
			// malformed JSON.
			thirdSDKInfo = null;
		}
		return thirdSDKInfo;
	}
}
