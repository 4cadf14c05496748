/*
 * Hands Java code the Activity that the Unity player keeps in its static currentActivity field.
 */
package com.lantavan.unitybridge;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Unity 侧的入口工具
 */
public class UnityPlugins {

    /**
     * Unity 当前的 Activity
     */
    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }
}
