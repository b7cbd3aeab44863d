package com.facebook;

import android.content.Intent;

/** Stand-in for the Facebook SDK's CallbackManager: routes activity results to registered callbacks. */
public interface CallbackManager {

    /** Returns true when a callback is registered for requestCode (it is then called), false otherwise. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Creates working CallbackManager instances. */
    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
