package com.zaltevel.platform.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述：SharedPreferences 字符串读写工具
 */

public class HTPSharePreferenceUtils {
	public static final String PREFS_NAME = "com.spade.inc";
	private static SharedPreferences prefs;
	
	/**
	 * 保存数据
	 * @param ctx 上下文
	 * @param key 键
	 * @param val 值
	 */
	public static void saveString(Context ctx,String key,String val){
		// prefs is reassigned on every call, so the static field only holds the most recently
		// fetched instance.
		prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);     
		SharedPreferences.Editor editor = prefs.edit();   
		editor.putString(key, val);    
		// commit writes synchronously, so the value is stored before this method returns.
		editor.commit();
	}
	/**
	 * 读取保存的数据
	 * @param ctx 上下文
	 * @param key 键名
	 * @param defaultVal 未找到的时候返回的默认值
	 * @return
	 */
	public static String loadString(Context ctx,String key,String defaultVal){
		prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		return prefs.getString(key, defaultVal);
	}
}
