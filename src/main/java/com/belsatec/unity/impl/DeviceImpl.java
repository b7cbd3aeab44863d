/*
 * Static helpers that act on the Android device through an Activity: they read and write the
 * system screen brightness, play a one-shot vibration pattern, guess the CPU family from
 * /proc/cpuinfo, and save a bitmap to the media store's image collection. The system keeps
 * brightness on a 0–255 scale, but the getter returns a 0–1 fraction while the setter takes a
 * 0–100 percentage, so the two values do not round-trip directly. The byte-array photo save
 * decodes the bytes and then calls the Bitmap overload.
 */
package com.belsatec.unity.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceImpl {

	public static float GetBrightness(Activity activity){
		int current = Settings.System.getInt(activity.getContentResolver(), 
                Settings.System.SCREEN_BRIGHTNESS, 0);  
		// A stored 255 gives 1.0 and 128 gives about 0.502; a missing setting falls back to 0.
		return current / 255.0F;
	}

    public static void SetBrightness(Activity activity,int val){
    	// For example, val 50 gives fraction 0.5, and the int cast truncates 127.5 to 127.
    	float fraction= val / 100.0F;
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, (int)(255 * fraction)); 
    }

	// 按固定节奏震动
	public static void SetVibrate(Activity activity) {
		Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(activity.VIBRATOR_SERVICE);
		// 等待100ms，震动10ms，再等待100ms，震动1000ms，-1表示不重复
		if (vibrator != null) {
			vibrator.vibrate(new long[] { 100, 10, 100, 1000 }, -1);
		}
	}

	// 查看设备CPU信息
	public static String getCpuArch() {
		// "ARM" is what gets returned if the file cannot be read or no line matches.
		String cpuArch = "ARM";
		try {
			InputStream inputStream = new FileInputStream("/proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(inputStream);
			BufferedReader br = new BufferedReader(ir);
			try {
				String nameProcessor = "Processor";
				String nameModel = "model name";
				while (true) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					String[] pair = line.split(":");
					// A line with no colon, or with extra colons that split it into more than two
					// parts, is skipped.
					if (pair.length != 2)
						continue;
					String key = pair[0].trim();
					String val = pair[1].trim();
					// "Processor" is matched case-sensitively, and an ARM match here does not end
					// the loop, so a later "model name" line can still change the result to INTEL.
					if (key.compareTo(nameProcessor) == 0) {
						if (val.contains("ARMv") || val.contains("AArch64")) {
							cpuArch = "ARM";
						}
					} else if (key.compareToIgnoreCase(nameModel) == 0) {
						if (val.contains("Intel")) {
							cpuArch = "INTEL";
							break;
						} else if (val.contains("ARMv")) {
							cpuArch = "ARM";
							break;
						}
					}
				}
			} finally {
				// This runs in finally, so all three readers are closed even when reading throws.
				br.close();
				ir.close();
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cpuArch;
	}

	public static void SavePhotoToAlbum(Activity curActivity, Bitmap bmp) {
		MediaStore.Images.Media.insertImage(curActivity.getContentResolver(), bmp, "BelsaTec.jpg", "BelsaTec");
	}

	public static void SavePhotoToAlbum(Activity curActivity, byte[] photoData, int length) {
		// Only the first length bytes of photoData, counted from index 0, are decoded.
		Bitmap bmp = BitmapFactory.decodeByteArray(photoData, 0, length);
		SavePhotoToAlbum(curActivity, bmp);
	}

	
}
