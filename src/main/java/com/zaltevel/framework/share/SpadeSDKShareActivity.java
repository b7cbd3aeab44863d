/*
 * Activity with no layout that, on creation, shows a Facebook share dialog for either a photo or a
 * link, chosen by the isHasImage extra. It reports the outcome to the listener held by
 * SpadeSDKShare. Each share method creates a CallbackManager and ShareDialog and registers a
 * callback. onActivityResult forwards results to that CallbackManager, which is how the callbacks
 * run. Each of the three callbacks sends code 0 on success or 1 on cancel or error, then finishes
 * the activity.
 */
package com.zaltevel.framework.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享Activity
 */
public class SpadeSDKShareActivity extends Activity {
    private static final String TAG = "SpadeSDKShareActivity";

    /**
     * Request codes passed to registerCallback, one for the photo dialog and one for the link
     * dialog.
     */
    public static int FACEBOOK_SHARE_PHOTO_REQUEST_CODE = 9991;
    public static int FACEBOOK_SHARE_LINK_REQUEST_CODE = 9992;

    /**
     * Assigned by whichever share method initView picks during onCreate, before any result can
     * reach onActivityResult, which dereferences it.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    /**
     * Overwritten from the "isHasImage" extra; only the exact string "1" selects photo sharing, so
     * a missing extra (null) falls to the link path.
     */
    private String isHasImage = "0";

    /**
     * Kept in a field so the success callbacks can echo it back under the "extend" key.
     */
    private String shareExtend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        isHasImage = intent.getStringExtra("isHasImage");
        shareExtend = intent.getStringExtra("shareExtend");
        if ("1".equals(isHasImage)) {
            String  title = intent.getStringExtra("shareTitle");
            String  imageURL = intent.getStringExtra("shareImageURL");
            doSharePhoto(title, imageURL);
        } else {
            String  title = intent.getStringExtra("shareTitle");
            String  content = intent.getStringExtra("shareContent");
            String  contentURL = intent.getStringExtra("shareLinkURL");
            doShareLink(title, content, contentURL);
        }
    }

    /**
     * Builds link content: contentURL becomes the content URL, content becomes the quote, and
     * title becomes a hashtag.
     */
    private void doShareLink(String title, String content, String contentURL) {
        Log.e(TAG, "doShareLink");
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onCancel() {
                        Log.e(TAG, "share link onCancel");
                        Map<String, String> result = new HashMap<String, String>();
                        result.put("msg", "user cancel");
                        // Failure shape is code 1 with a "msg" entry; success below uses code 0
                        // with "social_id" and "extend".
                        SpadeSDKShare.getInstance().getShareListener().onCallBack(1, result);
                        SpadeSDKShareActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.e(TAG, "share link onSuccess");
                        Map<String, String> successResult =  new HashMap<String, String>();
                        successResult.put("social_id", "3");
                        successResult.put("extend", shareExtend);
                        SpadeSDKShare.getInstance().getShareListener().onCallBack(0, successResult);
                        SpadeSDKShareActivity.this.finish();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e(TAG, "share link onError: " + error.getMessage());
                        Map<String, String> result = new HashMap<String, String>();
                        result.put("msg", error.getMessage());
                        SpadeSDKShare.getInstance().getShareListener().onCallBack(1, result);
                        SpadeSDKShareActivity.this.finish();
                    }
                },
                FACEBOOK_SHARE_LINK_REQUEST_CODE);

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        if (!TextUtils.isEmpty(contentURL)) {
            builder.setContentUrl(Uri.parse(contentURL));
        } else {
            Log.e(TAG, "share link onError: link null");
            Map<String, String> result = new HashMap<String, String>();
            SpadeSDKShare.getInstance().getShareListener().onCallBack(1, result);
        }
        builder.setQuote(content);
        // The title is prefixed with "#" as given; for example "Spade" gives "#Spade", and a null
        // title gives "#null" through string concatenation.
        builder.setShareHashtag(new ShareHashtag.Builder().setHashtag("#" + title).build());

        shareDialog.show(builder.build());
    }

    /**
     * imageURL is read as a local file path by BitmapFactory.decodeFile, which returns null when
     * the file cannot be decoded; the title again becomes a hashtag.
     */
    private void doSharePhoto(String title, String imageURL) {
        Log.e(TAG, "doSharePhoto");
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onCancel() {
                        Log.e(TAG, "share photo onCancel");
                        Map<String, String> result = new HashMap<String, String>();
                        result.put("msg", "user cancel");
                        SpadeSDKShare.getInstance().getShareListener().onCallBack(1, result);
                        SpadeSDKShareActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.e(TAG, "share photo onSuccess");
                        Map<String, String> successResult =  new HashMap<String, String>();
                        successResult.put("social_id", "3");
                        // shareExtend comes from the launching intent, so the caller gets back the
                        // same extend string it passed to doShare.
                        successResult.put("extend", shareExtend);
                        SpadeSDKShare.getInstance().getShareListener().onCallBack(0, successResult);
                        SpadeSDKShareActivity.this.finish();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e(TAG, "share photo onError: " + error.getMessage());
                        Map<String, String> result = new HashMap<String, String>();
                        result.put("msg", error.getMessage());
                        SpadeSDKShare.getInstance().getShareListener().onCallBack(1, result);
                        SpadeSDKShareActivity.this.finish();
                    }
                },
                FACEBOOK_SHARE_PHOTO_REQUEST_CODE);

        SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
        if (!"".equals(imageURL) && imageURL != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageURL);
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            builder.addPhoto(photo);
        } else {
            Log.e(TAG, "share photo onError: imageURL null");
            Map<String, String> result = new HashMap<String, String>();
            SpadeSDKShare.getInstance().getShareListener().onCallBack(1, result);
        }
        builder.setShareHashtag(new ShareHashtag.Builder().setHashtag("#" + title).build());

        shareDialog.show(builder.build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the registered FacebookCallback receive the dialog's outcome; without it
        // none of the callbacks run and the activity is never finished.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
