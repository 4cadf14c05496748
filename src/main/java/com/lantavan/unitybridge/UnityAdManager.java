/*
 * Bridges ad calls from a Unity plugin to AdManager, with methods for banner, native banner,
 * interstitial, reward, native and splash ads. init() copies the ad ids from MSettings, parses the
 * native id setting as a JSON object keyed by place key, builds AdManager on the activity and
 * starts its adapter init. The init* methods and sdkIsInit run init() lazily, and the init*
 * methods register their listener only when their id is non-empty. Load, show, ready and destroy
 * calls go straight to adManager. Native calls look up each place key in nativeJson to get its id
 * and useTemplate flag.
 */
package com.lantavan.unitybridge;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantavan.base.AdManager;
import com.lantavan.base.setting.MSettings;
import com.lantavan.impl.InitAdapterListener;
import com.lantavan.impl.MsSplashListener;
import com.lantavan.impl.SdkInitListener;
import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;
import com.lantavan.utils.EventUtils;
import com.lantavan.utils.MLog;
import com.lantavan.utils.Reflect;
import com.lantavan.utils.TimerUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdManager {

    public final static String TAG = "UnityAdManager";

    /**
     * Set by the one-argument constructor, or lazily from UnityPlugins by getActivity().
     * startSplash reads this field directly and relies on init() having filled it through
     * getActivity().
     */
    private Activity mActivity;

    private MSettings mSettings;

    private AdManager adManager;

    private String bannerId;
    private String rewardId;
    private String interstitialId;
    private String nativeBannerId;
    private JSONObject nativeJson;

    /**
     * Set true only in the adapter's initSuccess callback. Until that callback runs, each method
     * that checks this flag calls init() again, which copies the ids again and builds a new
     * AdManager.
     */
    private boolean isInit = false;
    /**
     * The short loadNative overload raises this flag around its call to the long overload, which
     * forwards it to adManager.loadNative.
     */
    private boolean bgcolor = false;

    /**
     * Static, so it is shared by every instance. A true entry for a place key makes loadNative
     * return without loading.
     */
    public static Map<String,Boolean> isLoading=new HashMap<String,Boolean>();

    public UnityAdManager() {
    }

    public UnityAdManager(Activity activity) {
        this.mActivity = activity;
    }

    public Activity getActivity() {
        if (null == mActivity) {
            mActivity = UnityPlugins.getActivity();
        }
        return mActivity;
    }

    /**
     * 返回sdk是否初始化完成
     */
    public void sdkIsInit(final SdkInitListener splashLister) {
        MLog.tlog(TAG, "call sdkIsInit");
        if (!isInit) {
            init();
        }
        mSettings.sendInitStatus(splashLister);
    }

    /**
     * 返回sdk是否初始化完成
     */
    public void sdkIsInit(final SdkInitListener splashLister, final MsSplashListener msSplashLister) {
        MLog.tlog(TAG, "call sdkIsInit");
        if (!isInit) {
            init();
        }
        startSplash(msSplashLister);
        mSettings.sendInitStatus(splashLister);
    }

    /**
     * Reads mSettings, so init() must have run first. With platform "O", splashEnd is called after
     * the destroy call, even if it fails; with "TP", the splash ends it, or a failed show call does.
     * Any other platform ends the splash at once.
     */
    public void startSplash(final MsSplashListener msSplashLister) {
        // Reflect looks up the splash class by name at run time. Any exception, including a
        // missing class, is logged and caught, so the caller never sees it.
        if (mSettings.getPlatform().equals("TP")) {
            try {
                Reflect.on("com.lantavan.ms.MsSplash").call("getInstance").call("startShow", mActivity, msSplashLister).unwrap();
            } catch (Exception e) {
                MLog.tlog(TAG, "call show splash error:" + e.getMessage());
                msSplashLister.splashEnd();
            }
        } else if (mSettings.getPlatform().equals("O")) {
            try {
                Reflect.on("com.lantavan.ms.MsSplash").call("getInstance").call("destory").unwrap();
            } catch (Exception e) {
                MLog.tlog(TAG, "call destory error:" + e.getMessage());
            }
            msSplashLister.splashEnd();
        } else {
            MLog.tlog(TAG, "---------------------------call splashListener.splashEnd " + mSettings.getPlatform());
            msSplashLister.splashEnd();
        }
    }

    public void init() {
        // Once isInit is true, this only logs. The ids are copied from MSettings at this point, so
        // the other methods use these copies.
        if (!isInit) {
            mSettings = MSettings.getInstance();
            bannerId = mSettings.getBannerId();
            rewardId = mSettings.getRewardId();
            interstitialId = mSettings.getInterstitialId();
            nativeBannerId = mSettings.getNativeBannerId();
            try {
                // If parsing fails, nativeJson keeps its previous value, which is null on the
                // first run. Every native call then ends in its own catch block.
                nativeJson = new JSONObject(mSettings.getNativeId());
            } catch (JSONException e) {
                MLog.elog(TAG, "nativeId json 解析失败");
            }
            adManager = new AdManager(getActivity());
            adManager.init(new InitAdapterListener() {
                @Override
                public void initSuccess() {
                    isInit = true;
                }

                // A failure is ignored and isInit stays false, so the next method that checks the
                // flag runs init() again.
                @Override
                public void initFaile(String s) {

                }
            });
        } else {
            MLog.tlog(TAG, "is init");
        }
    }

    /**
     * init the nativeBanner
     */
    public void initNativeBanner(MsNativeBannerListener mNativeBannerListener) {
        // Defaults: bottom gravity, template 1, a 640 by 150 size and no margins.
        initNativeBanner(Gravity.BOTTOM, 1, 640, 150, 0, 0, 0, 0, mNativeBannerListener);
    }

    /**
     * init the nativeBanner
     *
     * @param gravity               gravity of the Ad
     * @param templateType          template type
     * @param nativeWidth           the Ad width
     * @param nativeHeight          the Ad height
     */
    public void initNativeBanner(int gravity, int templateType, int nativeWidth, int nativeHeight, int marginLeft, int marginTop, int marginRight, int marginBottom, MsNativeBannerListener mNativeBannerListener) {
        MLog.tlog(TAG, "bannerAd", "call initNativeBanner");
        if (!isInit) {
            init();
        }
        // An empty nativeBannerId silently skips both the listener registration and the adManager
        // init call.
        if (!TextUtils.isEmpty(nativeBannerId)) {
            adManager.setNativeBannerListener(mNativeBannerListener);
            // Gravity moves after the size here: adManager.initNativeBanner takes the id,
            // template, size, gravity, then the margins in left, top, right, bottom order.
            adManager.initNativeBanner(nativeBannerId, templateType, nativeWidth, nativeHeight, gravity, marginLeft, marginTop, marginRight, marginBottom);
        }
    }

    /**
     * load nativeBanner
     */
    public void loadNativeBanner() {
        MLog.tlog(TAG, "bannerAd", "call loadNativeBanner");
        MLog.tlog(TAG, "load 之前需调用 initNativeBanner，传入Listener对象");
        // adManager is created only in init(). This call, like the other load, show, ready and
        // destroy calls here, throws NullPointerException if no init method has run.
        adManager.loadNativeBanner();
    }

    /**
     * show nativeBanner
     */
    public void showNativeBanner() {
        adManager.showNativeBanner();
    }

    /**
     * if the ad isReady
     */
    public boolean isNativeBannerReady() {
        return adManager.isNativeBannerReady();
    }

    /**
     * destory nativeBanner
     */
    public void destoryNativeBanner() {
        adManager.destoryNativeBanner();
    }

    /**
     * hide nativeBanner
     */
    public void hideNativeBanner() {
        adManager.hideNativeBanner();
    }

    /**
     * init the banner
     */
    public void initBanner(MsBannerListener mBannerListener) {
        // Bottom gravity with zero margins.
        initBanner(Gravity.BOTTOM, 0, 0, 0, 0, mBannerListener);
    }

    /**
     * init the banner
     *
     * @param gravity         gravity of the Ad
     */
    public void initBanner(int gravity, int marginLeft, int marginTop, int marginRight, int marginBottom, MsBannerListener mBannerListener) {
        MLog.tlog(TAG, "call initBanner");
        if (!isInit) {
            init();
        }
        if (!TextUtils.isEmpty(bannerId)) {
            adManager.setBannerListener(mBannerListener);
            // The margins go to adManager in top, bottom, left, right order, unlike this method's
            // left, top, right, bottom parameters.
            adManager.initBanner(bannerId, gravity, marginTop, marginBottom, marginLeft, marginRight);
        }
    }

    /**
     * load banner
     */
    public void loadBanner() {
        MLog.tlog(TAG, "call loadBanner");
        MLog.tlog(TAG, "load 之前需调用 initBanner，传入Listener对象");
        adManager.loadBanner();
    }


    /**
     * if the ad isReady
     */
    public boolean isBannerReady() {
        MLog.tlog(TAG, "call isBannerReady");
        return adManager.isBannerReady();
    }

    public void showBanner() {
        MLog.tlog(TAG, "call showBanner");
        adManager.showBanner();
    }

    public void hideBanner() {
        MLog.tlog(TAG, "call hideBanner");
        adManager.hideBanner();
    }

    public void destoryBanner() {
        MLog.tlog(TAG, "call destoryBanner");
        adManager.destoryBanner();
    }

    /**
     * initInterstitial
     */
    public void initInterstitial(MsInterstitialListener mInterstitialListener) {
        MLog.tlog(TAG, "interstitialAd", "call initInterstitial");
        if (!isInit) {
            init();
        }
        if (!TextUtils.isEmpty(interstitialId)) {
            adManager.setInterstitialListener(mInterstitialListener);
            adManager.initInterstitial(interstitialId);
        }
    }

    /**
     * loadInterstitial
     */
    public void loadInterstitial() {
        MLog.tlog(TAG, "interstitialAd", "call loadInterstitial");
        MLog.tlog(TAG, "load 之前需调用 initInterstitial，传入Listener对象");
        // The interstitial calls all pass the interstitialId copied in init(), so they name the
        // same id that initInterstitial registered.
        adManager.loadInterstitial(interstitialId);
    }

    /**
     * showInterstitial
     */
    public void showInterstitial() {
        MLog.tlog(TAG, "interstitialAd", "call showInterstitial=");
        adManager.showInterstitial(interstitialId);
    }

    /**
     * if the ad isReady
     */
    public boolean isInterstitialReady() {
        MLog.tlog(TAG, "interstitialAd", "call isInterstitialReady");
        return adManager.isInterstitialReady(interstitialId);
    }

    /**
     * closeInterstitial
     */
    public void closeInterstitial() {
        MLog.tlog(TAG, "interstitialAd", "call closeInterstitial");
        adManager.closeInterstitial(interstitialId);
    }

    /**
     * destoryInterstitial
     */
    public void destoryInterstitial() {
        MLog.tlog(TAG, "interstitialAd", "call destoryInterstitial");
        adManager.destoryInterstitial(interstitialId);
    }

    /**
     * initReward
     */
    public void initReward(MsRewardListener mRewardListener) {
        MLog.tlog(TAG, "rewardAd", "call initReward");
        if (!isInit) {
            init();
        }
        if (!TextUtils.isEmpty(rewardId)) {
            adManager.setRewardListener(mRewardListener);
            adManager.initReward(rewardId);
        }
    }

    /**
     * loadReward
     */
    public void loadReward() {
        MLog.tlog(TAG, "rewardAd", "call loadReward");
        MLog.tlog(TAG, "rewardAd", "load 之前需调用 initReward，传入Listener对象");
        // The reward calls likewise pass the rewardId copied in init().
        adManager.loadReward(rewardId);
    }

    /**
     * showReward
     */
    public void showReward() {
        MLog.tlog(TAG, "rewardAd", "call showReward");
        adManager.showReward(rewardId);
    }

    /**
     * if the ad isReady
     */
    public boolean isRewardReady() {
        MLog.tlog(TAG, "rewardAd", "call isRewardReady");
        return adManager.isRewardReady(rewardId);
    }


    public void loadNative(final String adPlaceKey,MsNativeListener
            mNativeListener) {
        // Only this overload turns bgcolor on. The call fills the width, wraps the height, centres
        // the ad and puts 10 on every margin.
        bgcolor=true;
        loadNative(adPlaceKey, FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER,
                10, 10, 10, 10, mNativeListener);
        bgcolor = false;
    }

    /**
     * loadNative
     */
    public void loadNative(final String adPlaceKey,int width, int height, double gravity
            , int marginLeft, int marginTop, int marginRight, int marginBottom, MsNativeListener
                                   mNativeListener) {

        // gravity arrives as a double and is forwarded unchanged.
        MLog.tlog(TAG, "nativeAd", "call loadNative tag:" + adPlaceKey);
        // An absent key or false lets the load proceed.
        if (isLoading.containsKey(adPlaceKey) && isLoading.get(adPlaceKey)) {
            //如果广告正在加载  直接返回
            MLog.tlog("nativeAd", "infor loadNative ad isLoading tag:" + adPlaceKey);
            return;
        }
        if (!isInit) {
            init();
        }
        try {
            // Throws JSONException when the place key or its "id" is missing, and NullPointerException
            // when the native id setting did not parse; either ends the load in the catch below.
            JSONObject obj = nativeJson.getJSONObject(adPlaceKey);
            // An empty id ends the load quietly, before isNativeReloaded is touched and without
            // calling adManager.
            String nativeId = obj.getString("id");
            if (TextUtils.isEmpty(nativeId)) {
                return;
            }
            // Marks this place key as not yet reloaded in TimerUtils before the request starts.
            TimerUtils.isNativeReloaded.put(adPlaceKey, false);
            // useTemplate must be present in the place entry. If it is missing, getBoolean throws
            // and the catch ends the load before adManager is called, although isNativeReloaded
            // has already been set. The margins go in top, bottom, left, right order.
            adManager.loadNative(nativeId, adPlaceKey, obj.getBoolean("useTemplate") ,
                   width, height,  gravity, bgcolor  , marginTop,  marginBottom,  marginLeft,  marginRight  ,mNativeListener);
            // Cleared after the request reaches adManager; the short overload also clears it
            // after an early return.
            bgcolor = false;
        } catch (Exception e) {
            // The same message is logged for any exception, including one thrown inside
            // adManager.loadNative.
            MLog.tlog("nativeAd", "nativeId not find in json tag:" + adPlaceKey);

        }

    }

    /**
     * showNative
     */
    public void showNative(String adPlaceKey) {
        MLog.tlog(TAG, "nativeAd", "call showNative");
        try {
            // The place entry is read only for its useTemplate flag. A missing entry, a missing
            // flag or a null nativeJson makes the call do nothing after the first log line.
            JSONObject obj = nativeJson.getJSONObject(adPlaceKey);
            adManager.showNative(adPlaceKey,obj.getBoolean("useTemplate"));
        } catch (Exception e) {

        }

    }

    /**
     * if the ad isReady
     */
    public boolean isNativeReady(String adPlaceKey) {
        MLog.tlog(TAG, "nativeAd", "call isNativeReady ");
        try {
            JSONObject obj = nativeJson.getJSONObject(adPlaceKey);
            // Any failure in the lookup or inside adManager reports false instead of throwing.
            return adManager.isNativeReady(adPlaceKey,obj.getBoolean("useTemplate"));
        } catch (Exception e) {
            return false;
        }

    }

    public void destoryNative(String adPlaceKey) {
        MLog.tlog(TAG, "nativeAd", "call destoryNative ");
        try {
            JSONObject obj = nativeJson.getJSONObject(adPlaceKey);
            // As in showNative, a missing entry or flag means nothing is destroyed and nothing is
            // logged.
            adManager.destoryNative(adPlaceKey,obj.getBoolean("useTemplate"));
        } catch (Exception e) {

        }
    }

    public void reportCustomEvent(String eventKey, String eventJsonStr){
        try{
            MLog.tlog(TAG, "reportCustomEvent", "eventKey:" + eventKey + " eventJsonStr:" + eventJsonStr);
            // Uses the activity's application context, taken from mActivity or from UnityPlugins.
            // Any exception, such as one from a null activity, is printed and dropped.
            EventUtils.reportCustomEvent(getActivity().getApplicationContext(), eventKey, eventJsonStr);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
