/*
 * Declares what an ad platform adapter offers, grouped by format. Banner and native banner calls
 * take no unit ID after init, so each adapter holds one of each. Reward and interstitial name the
 * unit ID on every load, ready check, show and destory call. Native ads are addressed by the tag
 * given to loadNative.
 */
package com.lantavan.impl;

import android.app.Activity;

import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;

/**
 * 广告平台适配器, AdManager 通过反射按方法名调用
 */
public interface AbstractADAdapter {

    void init(Activity activity);

    /*----------------------------Native Banner----------------------------------*/
    void setNativeBannerListener(MsNativeBannerListener msNativeBannerListener);

    void initNativeBanner(String unitId);

    /**
     * The long form adds banner type, size and gravity, then margins in top, bottom, left, right
     * order.
     */
    void initNativeBanner(String unitId, int bannerType, int width, int height, int gravity, int topMargin, int bottomMargin, int leftMargin, int rightMargin);

    void loadNativeBanner();

    void showNativeBanner();

    boolean isNativeBannerReady();

    void destoryNativeBanner();

    void hideNativeBanner();

    /*----------------------------Banner----------------------------------*/
    void initBanner(String unitId);

    /**
     * Margins follow the same top, bottom, left, right order as initNativeBanner.
     */
    void initBanner(String unitId, int gravity, int top, int bottom, int left, int right);

    void loadBanner();

    void showBanner();

    boolean isBannerReady();

    void destoryBanner();

    void hideBanner();

    void setBannerListener(MsBannerListener msBannerListener);

    /*----------------------------Reward----------------------------------*/
    void initReward(String unitid);

    void loadReward(String unitId);

    boolean isRewardReady(String unitId);

    void showReward(String unitId);

    void setRewardListener(MsRewardListener msRewardListener);

    void destoryReward(String unitId);

    /*----------------------------Interstitial----------------------------------*/
    void initInterstitial(String unitid);

    void loadInterstitial(String unitId);

    boolean isInterstitialReady(String unitId);

    void showInterstitial(String unitId);

    void destoryInterstitial(String unitId);

    void setInterstitialListener(MsInterstitialListener msInterstitialListener);

    /*----------------------------native----------------------------------*/
    void loadNative(String unitId, String tag, int width, int height, double gravity, boolean bgcolor, int topMargin, int bottomMargin, int leftMargin, int rightMargin, MsNativeListener msNativeListener);

    /**
     * Keyed by the tag passed to loadNative, not by unit ID. showNative and destoryNative take the
     * same tag.
     */
    boolean isNativeReady(String tag);

    void showNative(String tag);

    void destoryNative(String tag);
}
