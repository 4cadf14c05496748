/*
 * Loads and shows one native ad from the ad SDK for the slot named by tag, inside a container view
 * added to a root view, and reports each outcome to an MsNativeListener. load() tears down any
 * earlier ad, inflates a card or background layout, adds it to the root view and starts an SDK
 * request with this object as the callback. onAdSuccess keeps the first returned ad and marks the
 * slot ready, and show() then binds that ad into the container and wires its close button. A load
 * failure is reported and starts a retry timer keyed by tag that calls load() again; success and
 * destory() stop that timer. The shared UnityAdManager.isLoading map records, per tag, whether a
 * request is in flight.
 */
package com.lantavan.ms;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.ReloadListener;
import com.lantavan.unitybridge.UnityAdManager;
import com.lantavan.utils.EventUtils;
import com.lantavan.utils.MLog;
import com.lantavan.utils.TimerUtils;
import com.lantavan.utils.Utils;
import com.ms.io.shenron.jel.nearme.gamecenter.R;

import java.util.List;

/**
 * Acts as its own SDK listener, so each load() request calls back into this same instance.
 */
public class MsNativeView extends  NativeRender implements INativeAdListener {
    private static final String TAG = "MsNativeView";
    /**
     * Set only by a successful onAdSuccess and not cleared by destory(), so show() also checks
     * isAdValid().
     */
    private INativeAdData mINativeAdData;
    private NativeAd mNativeAd;

    public MsNativeView(Activity activity, String tag, String unitid, double gravity, int width, int height, boolean bgcolor, MsNativeListener adListener) {
        this.activity = activity;
        this.tag = tag;
        this.unitid = unitid;
        this.gravity = gravity;
        this.bgcolor = bgcolor;
        this.adListener = adListener;

        this.width = width;
        this.height = height;
    }

    /**
     * load() converts left and right from dp to pixels but applies the bottom value as given.
     */
    public void setMarge(int margeTop, int margeBotom, int margeLeft, int margeRight)
    {
        this.margeBotom = margeBotom;
        this.margeTop = margeTop;
        this.margeLeft = margeLeft;
        this.margeRight = margeRight;
    }

    /**
     * Each call inflates and adds a new container; the previous ad and its container are destroyed
     * first. setRootView() must come before this.
     */
    public void load() {
        MLog.tlog(TAG, "load");
        // Reset first so isReady() reports false until this request's onAdSuccess.
        isNativeReady = false;
        // Stops any pending retry timer and removes the previous ad and container before a new
        // container is inflated.
        destory();
        int leftPX = Utils.dip2px(activity, margeLeft);
        int rightPX = Utils.dip2px(activity, margeRight);

        // bgcolor picks the layout: false gives a sized card placed in the root view, true gives a
        // layout that is added hidden.
        if (!bgcolor)
        {
            container = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.native_ad_item2, null);
        }else{
            container = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.native_ad_item3, null);
        }
        MLog.tlog(TAG, "load");
        if (!bgcolor) {
            FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams (this.width, this.height);
            // A gravity above 1 is read as Gravity flags, e.g. 80 (Gravity.BOTTOM) gives
            // CENTER_HORIZONTAL|BOTTOM; 1 or less is a fraction of the root view's height.
            if (gravity > 1) {
                cardParams.gravity = Gravity.CENTER_HORIZONTAL | (int)gravity;
            }
            else {
                // Root height 1920 with gravity 0.25 gives a 480 px top margin; a root view not
                // yet laid out has height 0, so the card sits at the top.
                int screenHeight = rootView.getHeight();
                int topMargin = (int) (screenHeight * gravity);
                MLog.tlog("nativeAd", "屏幕高度：" + screenHeight);
                MLog.tlog("nativeAd", "距离屏幕顶部高度：" + topMargin);
                cardParams.topMargin = topMargin;
                cardParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            cardParams.bottomMargin = margeBotom;

            cardParams.leftMargin = leftPX;
            cardParams.rightMargin = rightPX;
            container.setLayoutParams(cardParams);
            container.setClickable(false);
            rootView.addView(container);
        }
        else{
            container.setVisibility(View.GONE);
            rootView.addView(container);
        }

        // Passing this as the listener routes the result to onAdSuccess, onAdFailed or onAdError.
        mNativeAd = new NativeAd(activity, unitid, this);
        EventUtils.sendEvent(activity.getApplicationContext(),"native_load", "oppo");
        // Cleared in onAdFailed and onAdSuccess.
        UnityAdManager.isLoading.put(tag, true);
        mNativeAd.loadAd();
    }

    /**
     * True only between a successful onAdSuccess and the next load(); show() does not clear it.
     */
    public boolean isReady() {
        return isNativeReady;
    }

    public void show() {
        // A missing ad and an ad the SDK reports as invalid both end in onAdShowFailed with code
        // -1.
        if (mINativeAdData == null) {
            MLog.tlog("mINativeAdData == null");
            MLog.tlog(TAG,"nativeAd", "---------------------call msNativeListener.onAdError");
            adListener.onAdShowFailed(tag, -1, "show error");
            return;
        }
        if (!mINativeAdData.isAdValid()){
            MLog.tlog("mINativeAdData == null");
            MLog.tlog(TAG,"nativeAd", "---------------------call msNativeListener.onAdError");
            adListener.onAdShowFailed(tag, -1, "show error");
            return;
        }
        // A false result from the init methods hides the container and reports a render error
        // instead of an exposure.
        boolean initView = false;
        if (!bgcolor)
        {
            initView = initCardView(activity, mINativeAdData);
        }else {
            initView = initBgView(activity, mINativeAdData);
        }
        if (initView){
            ImageView real_close = container.findViewById(R.id.native_realclose);
            // Closing hides the container, then destory() destroys the ad and removes the
            // container, so nothing shows again until the next load().
            real_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventUtils.sendEvent(activity.getApplicationContext(),"native_close", "oppo");
                    container.setVisibility(View.GONE);
                    destory();
                }
            });

            EventUtils.sendEvent(activity.getApplicationContext(),"native_show", "oppo");
            EventUtils.showNativeAd(activity.getApplicationContext());
            mINativeAdData.onAdShow(container);
        }
        else {
            container.setVisibility(View.GONE);
            MLog.tlog(TAG,"nativeAd", "---------------------call msNativeListener.onAdShowFailed render error");
            adListener.onAdShowFailed(tag, -1, "render error");
        }
    }

    public void setRootView(ViewGroup rootView)
    {
        this.rootView = rootView;
    }


    /**
     * Called from load() and the close button; the container is removed only once an ad object
     * exists, so rootView must be set by then.
     */
    public void destory() {
        TimerUtils.stopNativeReLoadTimerTask(this.tag);
        if (mNativeAd != null) {
            mNativeAd.destroyAd();
            rootView.removeView(container);
        }
    }

    @Override
    public void onAdSuccess(List<INativeAdData> list) {
        // Only the first ad in the list is kept; an empty list counts as a load failure with code
        // -1.
        if (list.size() > 0) {
            // Success stops any retry timer started by an earlier onAdFailed.
            TimerUtils.stopNativeReLoadTimerTask(this.tag);
            mINativeAdData = list.get(0);
            isNativeReady = true;
            MLog.tlog(TAG,"nativeAd", "--------------call mNativeListener.onAdLoaded tag:"+tag);
            EventUtils.sendEvent(activity.getApplicationContext(), "native_filled", "oppo");
            UnityAdManager.isLoading.put(tag, false);
            adListener.onAdLoaded(tag);
        }else {
            MLog.tlog(TAG,"nativeAd", "--------------call mNativeListener.onAdLoadedFailed return ad null tag:"+tag);
            UnityAdManager.isLoading.put(tag, false);
            adListener.onAdLoadedFailed(tag, -1,"return ad null");
        }
    }

    @Override
    public void onAdFailed(NativeAdError nativeAdError) {
        MLog.tlog(TAG,"nativeAd", "---------------------call msNativeListener.onAdLoadedFailed tag="
                +nativeAdError.getCode()+","+nativeAdError.getMsg());
        // isLoading is cleared before the listener runs, so the listener already sees the slot as
        // idle.
        UnityAdManager.isLoading.put(tag, false);
        adListener.onAdLoadedFailed(tag, nativeAdError.getCode(), nativeAdError.getMsg());

        // Bound to the main looper, so the runnable runs on the main thread, whatever thread this
        // callback comes on.
        Handler handler = new Handler(Looper.getMainLooper());
        // Even with a delay of 0, the timer start runs as a later main-thread message, after this
        // callback returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The retry timer is keyed by tag. Each retry calls load() again, which
                    // replaces the container.
                    TimerUtils.runNativeReLoadTimerTask(tag, new ReloadListener() {
                        @Override
                        public void reload() {
                            // 重新请求
                            load();
                        }
                    });

                }catch (Exception e)
                {
                    MLog.tlog("reload native error:"+e.getMessage());
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    @Override
    public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
        MLog.tlog(TAG,"nativeAd", "---------------------call msNativeListener.onAdError tag:"+tag+","
                +nativeAdError.getCode()+","+nativeAdError.getMsg());
        adListener.onAdShowFailed(tag, nativeAdError.getCode(), nativeAdError.getMsg());
    }

}
