package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog: sends the content (as extras) to the Facebook app
 * with ACTION_SEND, for result with the registered request code (-1, no result, if none).
 */
public class ShareDialog {
    private final Activity activity;
    private int requestCode = -1;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** callbackManager must come from CallbackManager.Factory; RESULT_OK means shared, else cancelled. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback,
            int requestCode) {
        this.requestCode = requestCode;
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.facebook.katana").putExtras(content.toExtras());
        intent.setType(intent.getBooleanExtra("has_photo", false) ? "image/*" : "text/plain");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Without the app the SDK falls back to a web dialog; here it is an error.
            if (callback != null) {
                callback.onError(new FacebookException("Facebook app not installed"));
            }
        }
    }
}
