/*
 * Asks an Activity for four runtime permissions: external storage write, phone state, accounts and
 * external storage read. It also handles the user's answer. checkPhonePermission checks each one
 * in turn. A permission that is missing and whose rationale flag is true gets a blocking dialog at
 * once; the others are gathered into one request under a private request code. The Activity must
 * pass its permission result to onPermisionsResult, which ignores other codes and shows the same
 * dialog for each denied permission whose rationale flag is true. Every method casts the context
 * to Activity, so an Activity must be passed.
 */
package com.zaltevel.platform.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.zaltevel.platform.common.HTPLog;
import com.zaltevel.platform.common.HTPUtils;

import java.util.ArrayList;
import java.util.List;

public class HTPPermissionChecker {

	/**
	 * Lazily created shared instance behind getInstance; the constructor is public, so other
	 * instances can still be made.
	 */
	private static HTPPermissionChecker checker;
	/**
	 * Links the request in checkPhonePermission to the match in onPermisionsResult; a result
	 * carrying any other code falls to the default branch and is ignored.
	 */
	private final int PERMISSION_REQUEST_CODE1 = 1235;

	public HTPPermissionChecker() {

	}

	public synchronized static HTPPermissionChecker getInstance() {
		if (checker == null) {
			checker = new HTPPermissionChecker();
		}
		return checker;
	}

	/**
	 * permissions and grantResults are read as parallel arrays by index. A denial with a false
	 * rationale flag shows nothing, so the denial stands without a prompt.
	 */
	public void onPermisionsResult(final Context context, int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE1 : {
				for (int i = 0; i < permissions.length; i++) {
					if (permissions[i].equals("android.permission.READ_PHONE_STATE")) {
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[i])) {
								// 没有获得权限,且之前被拒绝过
								showMissingPermissionDialog(context, HTPUtils.getStringByR(context, "htp_get_phone_permission_failed"));
							}
						}
					} else if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							//没有获得权限
							if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[i])) {
								//没有获得权限,且之前被拒绝过
								showMissingPermissionDialog(context, HTPUtils.getStringByR(context, "htp_get_write_permission_failed"));
							}
						}
					} else if (permissions[i].equals("android.permission.GET_ACCOUNTS")) {
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							//没有获得权限
							if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[i])) {
								//没有获得权限,且之前被拒绝过
								showMissingPermissionDialog(context, HTPUtils.getStringByR(context, "htp_get_google_permission_failed"));
							}
						}
					} else if (permissions[i].equals("android.permission.READ_EXTERNAL_STORAGE")) {
						// Read storage reuses the write-storage failure message, so both storage
						// denials show the same text.
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							//没有获得权限
							if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[i])) {
								//没有获得权限,且之前被拒绝过
								showMissingPermissionDialog(context, HTPUtils.getStringByR(context, "htp_get_write_permission_failed"));
							}
						}
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Shows a dialog with one button, and that button ends the activity, so the user can only
	 * close it. The title comes from the "tip" string resource and the button label is fixed text.
	 */
	private void showMissingPermissionDialog(final Context context, String msg) {
		HTPLog.e("showMissingPermissionDialog");
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).setTitle(HTPUtils.getStringByR(context, "tip")).setPositiveButton("Close game", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				((Activity) context).finish();
			}
		}).create();
		dialog.show();
	}


	/**
	 * The four checks run in a fixed order and each can open its own dialog, so several dialogs
	 * may stack up. Only permissions that are not yet granted and have a false rationale flag
	 * reach the request list.
	 */
	public void checkPhonePermission(Context context) {
		List<String> permissionsList = new ArrayList<String>();
		if (ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			//未获取到权限
			if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
				//没有获得权限,且之前被拒绝过
				showMissingPermissionDialog(context, HTPUtils.getStringByR(context, "htp_get_write_permission_failed"));
			} else {
				permissionsList.add("android.permission.WRITE_EXTERNAL_STORAGE");
			}
		}
		if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
			//未获取到权限
			if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, "android.permission.READ_PHONE_STATE")) {
				//没有获得权限,且之前被拒绝过
				showMissingPermissionDialog(context, HTPUtils.getStringByR(context, "htp_get_phone_permission_failed"));
			} else {
				permissionsList.add("android.permission.READ_PHONE_STATE");
			}
		}
		if (ActivityCompat.checkSelfPermission(context, "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED) {
			//未获取到权限
			if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, "android.permission.GET_ACCOUNTS")) {
				//没有获得权限,且之前被拒绝过
				showMissingPermissionDialog(context, HTPUtils.getStringByR(context, "htp_get_google_permission_failed"));
			} else {
				permissionsList.add("android.permission.GET_ACCOUNTS");
			}
		}
		if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			//未获取到权限
			if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, "android.permission.READ_EXTERNAL_STORAGE")) {
				//没有获得权限,且之前被拒绝过
				showMissingPermissionDialog(context, HTPUtils.getStringByR(context, "htp_get_write_permission_failed"));
			} else {
				permissionsList.add("android.permission.READ_EXTERNAL_STORAGE");
			}
		}
		// Skips the system request when nothing was gathered. For example, all four may already be
		// granted, or every missing one may have shown a dialog instead.
		if (permissionsList.size() > 0) {
			ActivityCompat.requestPermissions((Activity) context, permissionsList.toArray(new String[permissionsList.size()]), PERMISSION_REQUEST_CODE1);
		}
	}
}
