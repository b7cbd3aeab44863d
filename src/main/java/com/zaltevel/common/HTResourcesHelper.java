/*
 * Looks up generated resource IDs by name at runtime, mapping the HTResType enum to the type names
 * Resources.getIdentifier expects and searching the app's own package.
 */
package com.zaltevel.common;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源文件读取辅助类
 */
public class HTResourcesHelper {
	/**
	 * 根据资源名称和类型从生成的资源ID类中获得相应的ID
	 * 
	 * @param context
	 * @param name
	 *            资源名称
	 * @param resType
	 *            资源类型
	 * @return
	 */
	public static int getResourcesId(Context context, String name, HTResType resType) {
		Resources res = context.getResources();
		// getIdentifier returns 0 when no resource of that name and type exists, for example an
		// unknown layout name.
		return res.getIdentifier(name, getResourcesTypeString(resType), context.getPackageName());
	}

	/**
	 * 返回资源类型的字符串表示
	 * 
	 * @param resType
	 * @return
	 */
	private static String getResourcesTypeString(HTResType resType) {
		String rst = null;
		// Each of the seven constants has a case; a null resType throws NullPointerException at
		// this switch.
		switch (resType) {
		case Id:
			rst = "id";
			break;
		case Layout:
			rst = "layout";
			break;
		case String:
			rst = "string";
			break;
		case Drawable:
			rst = "drawable";
			break;
		case Style:
			rst = "style";
			break;
		case Color:
			rst = "color";
			break;
		case Array:
			rst = "array";
			break;
		}
		return rst;
	}

	public enum HTResType {
		Drawable, Layout, String, Style, Id, Color, Array;
	}
}
