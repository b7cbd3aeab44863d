/*
 * Forwards the host activity's lifecycle, intent, result, permission, configuration and focus
 * events to HTGameProxy one to one, as static calls with the arguments unchanged. Back presses and
 * saved instance state are accepted but not passed on, so the SDK never sees them through this
 * class.
 */
package com.zaltevel.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zaltevel.api.HTGameProxy;

public final class SPluginWrapper {
    public static void onStart() {
        HTGameProxy.onStart();
    }

    public static void onPause() {
        HTGameProxy.onPause();
    }

    public static void onResume() {
        HTGameProxy.onResume();
    }

    public static void onStop() {
        HTGameProxy.onStop();
    }

    public static void onDestroy() {
        HTGameProxy.onDestroy();
    }

    public static void onRestart() {
        HTGameProxy.onRestart();
    }

    public static void onNewIntent(Intent intent) {
        HTGameProxy.onNewIntent(intent);
    }

    /**
     * This is the path by which activity results reach the SDK; a host that skips this call leaves
     * the SDK without them.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        HTGameProxy.onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        HTGameProxy.onConfigurationChanged(newConfig);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        HTGameProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onBackPressed() {

    }

    public static void onSaveInstanceState(Bundle outState) {

    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        HTGameProxy.onWindowFocusChanged(hasFocus);
    }
}
