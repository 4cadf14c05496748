/*
 * Native banner callbacks for init, load and show results with code and message, click, video
 * start and end, and close.
 */
package com.lantavan.impl.listener;

/**
 * 原生banner回调
 */
public interface MsNativeBannerListener {

    void initSuccess();

    void onAdLoaded();

    void onAdLoadedFailed(int code, String msg);

    void onAdShow();

    void onAdShowFailed(int code, String msg);

    void onAdClicked();

    void onAdVideoStart();

    void onAdVideoEnd();

    void onAdClosed();
}
