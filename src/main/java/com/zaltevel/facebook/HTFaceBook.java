/*
 * Keeps one lazily created shared instance that holds the Facebook login listener; both setters
 * write the same field, and the getter reads it back.
 */
package com.zaltevel.facebook;

public class HTFaceBook {

    private HTFaceBookLoginListener mLoginListener;
    private static HTFaceBook mInstance = null;

    public HTFaceBookLoginListener getmLoginListener() {
        return this.mLoginListener;
    }

    public void setmLoginListener(HTFaceBookLoginListener listener) {
        mLoginListener = listener;
    }

    public static HTFaceBook getInstance() {
        if (mInstance == null) {
            mInstance = new HTFaceBook();
        }
        return mInstance;
    }

    public void setLoginListener(HTFaceBookLoginListener listener) {
        this.setmLoginListener(listener);
    }
}
