/*
 * Reads ht_extension_config.json through HTFileReader.openTextFile and turns its JSON array into
 * HTExtension entries, one for each element and in the same order. Any key an element lacks
 * becomes an empty string. The result is null when the file text is null or empty, and an empty
 * list when the JSON cannot be parsed.
 */
package com.zaltevel.extension;

import android.content.Context;

import com.zaltevel.common.HTFileReader;
import com.zaltevel.common.HTJSONHelper;
import com.zaltevel.common.HTLog;
import com.zaltevel.common.HTUtils;
import com.zaltevel.model.HTExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTExtensionInfoReader extends HTFileReader
{
    private final String SDK_EXTENSION_CONFIG_FILE_NAME = "ht_extension_config.json";
   
    public List<HTExtension> getExtensionInfoFromFile(Context context)
    {
        String fileValue = this.openTextFile(context, SDK_EXTENSION_CONFIG_FILE_NAME);
        List<HTExtension> extensionList = null;
        
        if (!HTUtils.isNullOrEmpty(fileValue))
        {
            extensionList = new ArrayList<HTExtension>();
            try
            {
                JSONArray itemJSONArray = new JSONArray(fileValue);
                for (int index = 0; index < itemJSONArray.length(); index++)
                {
                    // getJSONObject throws when an element is not an object, so any malformed
                    // element sends control to the catch below.
                    JSONObject dataJSONObject = itemJSONArray.getJSONObject(index);
                    HTExtension extension = new HTExtension();
                    extension.appId = HTJSONHelper.getString(dataJSONObject, "app_id", "");
                    extension.appKey = HTJSONHelper.getString(dataJSONObject, "app_key", "");
                    extension.channelId = HTJSONHelper.getString(dataJSONObject, "channel_id", "");
                    extension.extKey = HTJSONHelper.getString(dataJSONObject, "ext_key", "");
                    extension.name = HTJSONHelper.getString(dataJSONObject, "name", "");
                    extension.description = HTJSONHelper.getString(dataJSONObject, "description", "");
                    extension.className = HTJSONHelper.getString(dataJSONObject, "class_name", "");
                    extensionList.add(extension);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // Clearing the list discards entries already parsed before the error. A broken
                // file therefore yields an empty list, so no extension loads at all, rather than a
                // partial one.
                extensionList.clear();
                HTLog.e("解析插件配置信息异常");
            }
        }
        else
        {
            HTLog.w("读取插件配置信息为空");
        }
        return extensionList;
    }
}
