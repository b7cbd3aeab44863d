/*
 * Reports whether the process runs on an emulator by checking Build fields for known emulator
 * names and the qemu pipe device file.
 */
package com.belsatec.unity.impl;

import android.app.Activity;
import android.os.Build;

import java.io.File;

public class EmulatorDetectorImpl {

	/**
	 * True when the build properties name an emulator image or the emulator's qemu pipe exists.
	 */
	public static boolean detectSimulator(Activity activity) {
		// Any single match returns true, and the checks short-circuit, so the file is checked only
		// when no Build field matched.
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| Build.HARDWARE.contains("goldfish")
				|| Build.HARDWARE.contains("ranchu")
				|| Build.PRODUCT.startsWith("sdk")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| new File("/dev/qemu_pipe").exists();
	}
}
