package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/** Stand-in for the Facebook SDK's ShareLinkContent: a link with a quote and a hashtag. */
public class ShareLinkContent extends ShareContent {
    private Uri contentUrl;
    private String quote;

    private ShareLinkContent() {
    }

    @Override
    public Bundle toExtras() {
        Bundle extras = super.toExtras();
        extras.putString("link", contentUrl == null ? null : contentUrl.toString());
        extras.putString("quote", quote);
        extras.putBoolean("has_photo", false);
        return extras;
    }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            content.quote = quote;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            content.shareHashtag = shareHashtag;
            return this;
        }

        /**
         * Returns the builder's own object, so later setters change it; the Facebook SDK builds a
         * new one.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
