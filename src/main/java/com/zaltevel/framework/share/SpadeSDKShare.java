/*
 * Singleton entry point that turns a share request map into Intent extras and starts
 * SpadeSDKShareActivity. That activity shows the share dialog and reports back through the
 * listener stored here. setListener must be called before doShare, because the activity calls
 * getShareListener when the share ends.
 */
package com.zaltevel.framework.share;

import android.content.Intent;

import com.zaltevel.common.HTDataCenter;
import com.zaltevel.framework.SpadeSDKListener;
import com.zaltevel.plugin.share.SIShareFinal;

import java.util.Map;

public final class SpadeSDKShare implements SIShareFinal {

    /**
     * Shared instance; the share activity reaches the listener through it via getInstance.
     */
    private static SpadeSDKShare instance = null;
    private SpadeSDKListener shareListener;

    public static SpadeSDKShare getInstance() {
        if (instance == null) {
            synchronized (SpadeSDKShare.class) {
                if (instance == null) {
                    instance = new SpadeSDKShare();
                }
            }
        }
        return instance;
    }

    public SpadeSDKShare() {
    }

    public void setListener(SpadeSDKListener listener) {
        this.shareListener = listener;
    }

    public SpadeSDKListener getShareListener() {
        return shareListener;
    }

    /**
     * Reads five optional entries from contents; a value that is present but not a String throws
     * ClassCastException at its cast.
     */
    public void doShare(Map<String,Object> contents, int toSocials) {
            Intent intent = new Intent(HTDataCenter.getInstance().mContext, SpadeSDKShareActivity.class);
            String shareTitle = (String) contents.get("title");
            String shareContent = (String)contents.get("text");
            String shareImageURL = (String)contents.get("image_url");
            String shareLinkURL = (String)contents.get("link_url");
            String shareExtend = (String)contents.get("extend");
            intent.putExtra("shareTitle", shareTitle);
            intent.putExtra("shareContent", shareContent);
            intent.putExtra("shareImageURL", shareImageURL);
            intent.putExtra("shareLinkURL", shareLinkURL);
            intent.putExtra("shareExtend", shareExtend);
            // Sent as the string "1" when image_url is non-empty, else "0". For example, image_url
            // "" gives "0", so the activity shares the link instead of a photo.
            intent.putExtra("isHasImage", "" + (shareImageURL != null && shareImageURL.length() > 0  ? 1 :0));
            HTDataCenter.getInstance().mContext.startActivity(intent);
    }
}
