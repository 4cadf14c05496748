/*
 * Stand-in for Unity's player (the host engine, not rebuilt): the current activity only.
 * See README.md.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
