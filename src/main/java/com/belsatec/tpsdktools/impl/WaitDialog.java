/*
 * Keeps at most one ProgressDialog open through a lazily created singleton. Both show methods do
 * nothing while a dialog is held, so a second call keeps the first message and cancel listener.
 * hideWaitDialog dismisses the dialog and clears the field, so the next show builds a fresh one.
 * The two show variants differ in their cancel listener and in the outside-touch setting.
 */
package com.belsatec.tpsdktools.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class WaitDialog {
    private ProgressDialog progressDialog = null;
    private static WaitDialog instance;

    public static WaitDialog getInstance() {
        if (instance == null) {
            instance = new WaitDialog();
        }
        return instance;
    }

    public void hideWaitDialog(Activity activity) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showWaitDialog(Activity activity, String waitTips) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(waitTips);
            // This variant blocks cancelling by an outside touch, and its empty cancel listener
            // means a back-press cancel runs no extra code.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            progressDialog.show();
        }
    }

    public void showWaitDialog(Activity activity, String waitTips, DialogInterface.OnCancelListener onCancelListener) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(waitTips);
            progressDialog.setOnCancelListener(onCancelListener);
            progressDialog.show();
        }
    }
}
