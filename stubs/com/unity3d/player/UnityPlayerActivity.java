package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity: a plain Activity, without the Unity engine and its view.
 */
public class UnityPlayerActivity extends Activity {
}
