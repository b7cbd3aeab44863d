package com.facebook.share.model;

/** Stand-in for the Facebook SDK's ShareHashtag: the hashtag added to a share. */
public class ShareHashtag {
    String hashtag;

    private ShareHashtag() {
    }

    public static class Builder {
        private final ShareHashtag tag = new ShareHashtag();

        public Builder setHashtag(String hashtag) {
            tag.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return tag;
        }
    }
}
