/*
 * Banner callbacks for init, a load result with code and message, show, click and close.
 */
package com.lantavan.impl.listener;

/**
 * banner 回调
 */
public interface MsBannerListener {

    void initSuccess();

    void onAdLoaded();

    void onAdLoadedFailed(int code, String msg);

    void onAdShow();

    void onClick();

    void onAdClosed();
}
