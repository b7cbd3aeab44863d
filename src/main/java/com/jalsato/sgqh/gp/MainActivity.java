/*
 * Hooks the Unity game activity into TpSdkTools. Every callback passes its same arguments on to
 * the TpSdkTools singleton. Most callbacks let the Unity activity handle the event first. Key
 * presses are the one exception and go to TpSdkTools first.
 */
package com.jalsato.sgqh.gp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belsatec.tpsdktools.impl.TpSdkTools;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: starts TpSdkTools and forwards every activity callback to it.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init gives TpSdkTools this activity before the forwarded onCreate, so it is set up
        // before it handles any event.
        TpSdkTools.getInstance().init(this);
        TpSdkTools.getInstance().onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TpSdkTools.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TpSdkTools.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TpSdkTools.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TpSdkTools.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TpSdkTools.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TpSdkTools.getInstance().onDestory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TpSdkTools.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TpSdkTools.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TpSdkTools.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TpSdkTools.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        TpSdkTools.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TpSdkTools.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The Unity activity handles back first, and TpSdkTools is told afterwards whatever super
        // did.
        super.onBackPressed();
        TpSdkTools.getInstance().onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // TpSdkTools sees each key first. If it returns true, the || short-circuits and the Unity
        // activity never receives that key. Otherwise super's onKeyDown decides the result.
        return TpSdkTools.getInstance().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
