package com.zaltevel.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Json文件读取基类
 *
 */
public class HTFileReader {

	/**
	 * 按相对路径打开文件
	 * 
	 * @param context
	 * @param fileNmae
	 * @return
	 */
	public InputStream openFile(Context context, String fileNmae) {
		if (context == null) {
			HTLog.e("HTFileReader openFile context is null");
			return null;
		}
		if (HTUtils.isNullOrEmpty(fileNmae)) {
			HTLog.e("HTFileReader openFile fileNmae is null");
			return null;
		}
		// Null is returned when the asset cannot be opened, so callers must check before reading.
		InputStream is = null;
		try {
			is = context.getAssets().open(fileNmae);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * 读取一个文件文本
	 * 
	 * @param context
	 * @param fileNmae
	 *            必须是相对工程目录的相对路径
	 * @return
	 */
	public String openTextFile(Context context, String fileNmae) {
		InputStream is = openFile(context, fileNmae);
		if (is == null) {
			return null;
		}
		String tmp_json = "";
		InputStreamReader isr = new InputStreamReader(is);
		// BufferedReader代替Reader,如果stream比较大的话 速度快,readline方法快
		BufferedReader br = new BufferedReader(isr);
		try {
			String line;
			while ((line = br.readLine()) != null) {
				// Line breaks are dropped, so the text comes back as one joined line; fine for
				// JSON, not for line-sensitive content.
				tmp_json += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// On a read error the lines read so far are returned, not null.
		return tmp_json;
	}
}
