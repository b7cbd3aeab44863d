/*
 * Shows short Android toast messages; getInstance lazily creates a shared instance, though the
 * constructor is public too.
 */
package com.belsatec.tpsdktools.impl;

import android.content.Context;
import android.widget.Toast;

public class ToastText {
    private static ToastText instance = null;

    public static ToastText getInstance() {
        if (instance == null) {
            instance = new ToastText();
        }
        return instance;
    }

    public ToastText() {

    }

    public void toastText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
