package com.zaltevel.platform.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Random;

/**
 * Helpers of the platform: resources by name, toasts, the progress dialog, generated accounts,
 * MD5 and the snapshot of a screen.
 */
public class HTPUtils {
	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
	private static final String LETTERS_AND_DIGITS = LETTERS + "0123456789";
	private static final Random RANDOM = new Random();
	private static ProgressDialog progressDialog;

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/** A Taiwan mobile number (09 and 8 digits) or a mainland one (1[3-9] and 9 digits). */
	public static boolean isPhoneNumber(String number) {
		// A null number throws. A Taiwan number is 10 digits in all (09 plus 8). A mainland one is
		// 11 (1, a digit 3 to 9, plus 9).
		return number.matches("^(09\\d{8}|1[3-9]\\d{9})$");
	}

	public static int getLayoutByR(Context context, String name) {
		return getIdByR(context, name, "layout");
	}

	public static int getViewByR(Context context, String name) {
		return getIdByR(context, name, "id");
	}

	public static int getAnimByR(Context context, String name) {
		return getIdByR(context, name, "anim");
	}

	public static int getDrawByR(Context context, String name) {
		return getIdByR(context, name, "drawable");
	}

	public static int getColorByR(Context context, String name) {
		return getIdByR(context, name, "color");
	}

	public static int getStyleByR(Context context, String name) {
		return getIdByR(context, name, "style");
	}

	/** The string of that name, or "error" when there is none. */
	public static String getStringByR(Context context, String name) {
		int id = getIdByR(context, name, "string");
		// getIdentifier returns 0 when no resource of that name and type exists, so 0 means
		// missing.
		return id == 0 ? "error" : context.getResources().getString(id);
	}

	private static int getIdByR(Context context, String name, String type) {
		// Looks the name up in the app's own package, so a renamed or stripped resource gives 0
		// rather than an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static void doShowToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** Shows the one progress dialog, replacing the one shown before. */
	public static void doShowProgressDialog(Context context, String message) {
		// Dismissing first keeps one dialog at most; otherwise the earlier one would stay on
		// screen with nothing left to close it.
		doCancelProgressDialog(context);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		// The back key does not close it; only doCancelProgressDialog does.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog is shown. The context is not used.
	 */
	public static void doCancelProgressDialog(Context context) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** A guest name that passes the register rules: a letter and 9 letters or digits. */
	public static String getAutoCreateUserName() {
		// Always 10 characters: 1 of 26 letters, then 9 of 36 letters or digits.
		return random(LETTERS, 1) + random(LETTERS_AND_DIGITS, 9);
	}

	/** A password that passes the register rules: 8 letters or digits. */
	public static String getRandomPassword() {
		return random(LETTERS_AND_DIGITS, 8);
	}

	private static String random(String chars, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// nextInt(n) gives 0 to n-1, so the index is always inside chars.
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/** The MD5 of the UTF-8 bytes, in lower-case hex. */
	public static String getMD5(String value) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"))) {
				// & 0xff turns a negative byte into 0 to 255, so every byte gives exactly two hex
				// digits; -1 gives "ff", not "ffffffff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// The Java platform requires both MD5 and UTF-8, so this only turns the checked
			// exceptions into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Draws the activity's screen into a PNG of that name in the public Pictures folder; false
	 * when it cannot be written.
	 */
	public static boolean snapshoot(Activity activity, String fileName) {
		try {
			View view = activity.getWindow().getDecorView();
			// A view that is not laid out yet has width or height 0; createBitmap then throws, and
			// the catch returns false.
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// The result is ignored because an existing folder also gives false; a folder that
			// cannot be made fails at the stream instead.
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// Closed in finally, so the file is released even when compress throws.
				out.close();
			}
		} catch (Exception e) {
			HTPLog.e("snapshoot failed: " + e);
			return false;
		}
	}
}
