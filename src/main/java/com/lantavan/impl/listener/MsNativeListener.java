/*
 * Native ad callbacks. Each one carries the tag given at load, so a single listener can tell
 * several ad slots apart.
 */
package com.lantavan.impl.listener;

/**
 * 原生广告回调, tag 为广告位标识
 */
public interface MsNativeListener {

    void onAdLoaded(String tag);

    void onAdLoadedFailed(String tag, int code, String msg);

    void onRenderSuccess(String tag);

    void onAdRenderFailed(String tag);

    void onAdShow(String tag);

    void onAdShowFailed(String tag, int code, String msg);

    void onAdClicked(String tag);

    void onAdClosed(String tag);
}
