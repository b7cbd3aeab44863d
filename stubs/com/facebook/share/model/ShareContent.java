package com.facebook.share.model;

import android.os.Bundle;

/** Stand-in for the Facebook SDK's ShareContent: common base of link and photo content. */
public abstract class ShareContent {
    ShareHashtag shareHashtag;

    /** The share intent extras: "hashtag" here; subclasses add "link", "quote" and "has_photo". */
    public Bundle toExtras() {
        Bundle extras = new Bundle();
        extras.putString("hashtag", shareHashtag == null ? null : shareHashtag.hashtag);
        return extras;
    }
}
