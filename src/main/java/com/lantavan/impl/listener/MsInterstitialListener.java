/*
 * Interstitial video callbacks for init, load and show results with code and message, click,
 * reward and close.
 */
package com.lantavan.impl.listener;

/**
 * 插屏视频回调
 */
public interface MsInterstitialListener {

    void initSuccess();

    void onAdLoaded();

    void onAdLoadedFailed(int code, String msg);

    void onAdShow();

    void onShowFailed(int code, String msg);

    void onClick();

    void onAdReward();

    void onAdClosed();
}
