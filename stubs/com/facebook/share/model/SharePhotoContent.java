package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's SharePhotoContent: photos with a hashtag. */
public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos = new ArrayList<>();

    private SharePhotoContent() {
    }

    /** "has_photo" is true when at least one photo holds a bitmap. */
    @Override
    public Bundle toExtras() {
        Bundle extras = super.toExtras();
        boolean hasPhoto = false;
        for (SharePhoto photo : photos) {
            hasPhoto |= photo != null && photo.bitmap != null;
        }
        extras.putBoolean("has_photo", hasPhoto);
        return extras;
    }

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            content.photos.add(photo);
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            content.shareHashtag = shareHashtag;
            return this;
        }

        /**
         * Returns the builder's own object, so later calls change it; the Facebook SDK builds a
         * new one.
         */
        public SharePhotoContent build() {
            return content;
        }
    }
}
