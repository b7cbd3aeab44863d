/*
 * Callbacks that carry an activity's lifecycle, result, permission, key and state events, with the
 * same parameters as the matching Activity methods. onKeyDown alone returns a value.
 * ActivityCallBackAdapter gives empty versions of all of them.
 */
package com.belsatec.tpsdktools.interfaces;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Host activity callbacks that TpSdkTools forwards to each platform.
 */
public interface IActivityListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onRestoreInstanceState(Bundle savedState);

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();
}
