/*
 * Computes the screen's long-side to short-side ratio from display metrics, so the result does not
 * depend on orientation.
 */
package com.lantavan.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class CommonUitls {

    /**
     * 屏幕宽高比: 长边 / 短边
     */
    public static double getScreenRate(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // For example, 1080 × 2340 gives 2340 / 1080 ≈ 2.17.
        return (double) longSide / shortSide;
    }
}
