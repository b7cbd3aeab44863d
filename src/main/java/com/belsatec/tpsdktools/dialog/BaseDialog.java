/*
 * Base dialog style: no title bar, a fullscreen window with a transparent background, and
 * self-dismissal on cancel or on the Back or Home key; subclasses like RealNameDialog only add
 * their content.
 */
package com.belsatec.tpsdktools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base Dialog 样式
 */
public class BaseDialog extends Dialog {

    private Context mContext;

    public BaseDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The mask covers both flags but the value holds only FULLSCREEN, so FULLSCREEN is set and
        // ALT_FOCUSABLE_IM is cleared.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK | keyCode == KeyEvent.KEYCODE_HOME) {
                    dismiss();
                }
                // Returning false leaves the key unconsumed, so the default dialog key handling
                // still runs after dismiss().
                return false;
            }
        });
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }
}
