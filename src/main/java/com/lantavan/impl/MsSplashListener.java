/*
 * One callback, splashEnd, for the end of the splash step.
 */
package com.lantavan.impl;

/**
 * 闪屏结束回调
 */
public interface MsSplashListener {

    void splashEnd();
}
