/*
 * Reward video callbacks for load result, show, playback start, end and error, click, landing
 * page, reward and close.
 */
package com.lantavan.impl.listener;

/**
 * 激励视频回调
 */
public interface MsRewardListener {

    void initSuccess();

    void onAdLoaded();

    void onAdLoadedFailed(int code, String msg);

    void onAdShow();

    void onVideoPlayStart();

    void onVideoPlayEnd();

    void onVideoPlayError(int code, String msg);

    void onClick();

    void onLandingPageOpen();

    void onAdReward();

    void onAdClosed();
}
