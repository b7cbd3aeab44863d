/*
 * Loads the SDK's JSON configuration from the app's assets: getSDKOriginData reads a fixed asset
 * name through openTextFile, which opens the stream via openFile and joins its lines, then parses
 * the text into a JSONObject. A null context, a rejected file name, a missing asset or unparsable
 * JSON gives null instead of an exception.
 */
package com.zaltevel.platform.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**   
 * 类描述：读取文件助手类
 */
public class HTPFileReader {
	
	private final String SDK_CONFIG_FILE_NAME="ht_proxy_config.json";
	/**
	 * 读取资源包中的Json文件，返回JSONObject
	 * @param ctx
	 * @return
	 */
	public JSONObject getSDKOriginData(Context ctx ) {
        String text= openTextFile(ctx,SDK_CONFIG_FILE_NAME);
        // Null here means the asset could not be opened; an empty asset yields "", which
        // JSONObject rejects, so obj stays null.
        if (text == null) {
            return null;
        }

        JSONObject obj = null;
		try {
			obj = new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
	public static InputStream openFile(Context ctx, String fileName) {
		InputStream is=null;
		if(ctx==null){
			HTPLog.e("HTFileReader openFile context is null");
			return is;
		}
		if(HTPUtils.isNullOrEmpty(fileName)){
			HTPLog.e("HTFileReader openFile fileNmae is null");
			return is;
		}
		try {
			
			// The stream belongs to the caller; openTextFile closes it by closing the wrapping
			// reader.
			is=ctx.getAssets().open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
			is=null;
		} 
		return is;
	}
	public static String openTextFile(Context ctx, String fileName) {
		InputStream is=openFile(ctx,fileName);
		if (is==null) {
			return null;
		}
		String string = "";
		
		InputStreamReader isR = new InputStreamReader(is);
		BufferedReader bufR = new BufferedReader(isR);
		String line = null;

		try {
			// readLine drops line terminators and lines are joined with no separator, so
			// "{\n\"a\":1\n}" becomes "{\"a\":1}".
			while ((line = bufR.readLine()) != null) {
				string += line;
			}
		} catch (IOException e) {
			// On a read error the text gathered so far is still returned.
			e.printStackTrace();
		} finally {
			try {
				bufR.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return string;
	}
	
}
