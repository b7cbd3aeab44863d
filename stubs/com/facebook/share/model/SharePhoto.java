package com.facebook.share.model;

import android.graphics.Bitmap;

/** Stand-in for the Facebook SDK's SharePhoto: one picture to share. */
public class SharePhoto {
    Bitmap bitmap;

    private SharePhoto() {
    }

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return photo;
        }
    }
}
