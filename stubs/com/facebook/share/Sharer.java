package com.facebook.share;

/** Stand-in for the Facebook SDK's Sharer: names the result type of a share. */
public interface Sharer {

    /** The result of a successful share. */
    final class Result {
    }
}
