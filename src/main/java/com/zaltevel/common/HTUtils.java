package com.zaltevel.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

/**
 * Helpers that show things on the game's activity (HTDataCenter.mContext).
 */
public class HTUtils {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/** The app's string resource of that name; "" when there is none. */
	public static String getStringByR(String name) {
		// This needs HTGameProxy.init to have run first; a null context throws
		// NullPointerException.
		Context context = HTDataCenter.getInstance().mContext;
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// getIdentifier returns 0 when no resource has that name.
		return id == 0 ? "" : context.getString(id);
	}

	public static void doShowToast(final String message) {
		final Context context = HTDataCenter.getInstance().mContext;
		// The toast is posted to the main looper, so this may be called from any thread.
		doRunnableOnMainLooper(context, new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** A dialog with one button, titled "sure". */
	public static void doShowDialog(String title, String message, DialogInterface.OnClickListener listener) {
		doShowDialog(title, message, getStringByR("ht_sure"), listener);
	}

	/** A dialog that only its one button closes. */
	public static void doShowDialog(String title, String message, String buttonTitle,
			DialogInterface.OnClickListener listener) {
		// Unlike the toast, this is not posted, so call it from the main thread.
		new AlertDialog.Builder(HTDataCenter.getInstance().mContext).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton(buttonTitle, listener).show();
	}

	public static void doRunnableOnMainLooper(Context context, Runnable runnable) {
		// The runnable always runs later, even when the caller is already on the main thread.
		new Handler(context.getMainLooper()).post(runnable);
	}
}
