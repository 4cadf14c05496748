/*
 * Shows a native banner ad inside a host layout and keeps it refreshed. init inflates the ad
 * layout into rootView, hidden, and creates the ad object with its load callbacks. load requests
 * an ad, the success callback fills the views through render and marks the banner ready, and show
 * makes the container visible. While the banner is on screen a single Timer schedules the next
 * load and posts each firing to the main thread. Shared flags (isReady, isLoading, isShow, isHide,
 * isShowFailed, isRefresh) decide which path each call takes, and each outcome is reported to
 * adListener.
 */
package com.lantavan.ms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.lantavan.base.BaseNativeBanner;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.lantavan.utils.EventUtils;
import com.lantavan.utils.MLog;
import com.lantavan.utils.Utils;
import com.ms.io.shenron.jel.nearme.gamecenter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MsNativeBannerView extends BaseNativeBanner {

    private static final String TAG = "OppoNativeBannerView";
    //banner广告
    private NativeAdvanceAd mNativeAdvanceAd;
    //宽高
    private int cHeight;
    /**
     * Size set through setWidth and setHeigth; init reads cWidth and cHeight only for banner type
     * 3.
     */
    private int cWidth;
    /**
     * Pending reload timer, or null; scheduleReload cancels the old one before making a new one,
     * so at most one exists.
     */
    private Timer mReloadTimer;


    /**
     * True while a reload timer is armed for a banner on screen. render() then shows the fresh ad
     * at once instead of waiting for show().
     */
    private boolean isRefresh = false;
    /**
     * Set by hide and cleared by show or destory; while set, the next show restores the kept ad
     * instead of requiring isReady.
     */
    private boolean isHide = false;
    /**
     * True after show, or after render auto-shows a refreshed ad; cleared by load and by the close
     * button. startReloadTimer schedules nothing while it is false.
     */
    private boolean isShow = false;
    /**
     * Result of the last render: true when the data was missing or invalid, or had neither image
     * nor icon.
     */
    private boolean isShowFailed = false;

    private MsNativeBannerListener adListener;

    /**
     * Its visibility doubles as the on-screen state: show only displays it from GONE, and
     * scheduleReload sets isRefresh from whether it is VISIBLE.
     */
    private NativeAdvanceContainer mAdContainer;
    private View mView;
    private Context mContext;
    /**
     * Data of the latest loaded ad; replaced on each successful load and cleared by destory.
     */
    private INativeAdvanceData iNativeAdvanceData;

    public MsNativeBannerView(Context context) {
        mContext = context;
    }

    @Override
    public void setRootView(ViewGroup layout) {
        this.rootView = layout;
    }

    @Override
    public void setRefreshTime(int time) {
        this.refreshTime = time;
    }

    @Override
    public void setBannerType(int type) {
        this.bannerType = type;
    }

    @Override
    public void setAdListener(MsNativeBannerListener listener) {
        adListener = listener;
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void init(final String bannerCodeId) {
        // Types 1 and 2 use 75dp and 50dp; type 3 uses setWidth/setHeigth, which must be called
        // before init. Any other type gets 120 raw pixels.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = 120;
        if (bannerType == 1) {
            height = Utils.dip2px(mContext, 75);
        } else if (bannerType == 2) {
            height = Utils.dip2px(mContext, 50);
        } else if (bannerType == 3) {
            width = cWidth;
            height = cHeight;
        }
        MLog.tlog("bannerAd", "--height:" + height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = mGravity;


        // Inflated with no parent so that rootView.addView applies layoutParams; the container
        // starts GONE until show or a refresh makes it visible.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_ad_list_item, null);
        mAdContainer = mView.findViewById(R.id.view_ad_container);
        mAdContainer.setVisibility(View.GONE);
        rootView.addView(mView, layoutParams);


        // After error 11001, a fresh init replaces both mView and this ad object.
        mNativeAdvanceAd = new NativeAdvanceAd(mContext, bannerCodeId,
                new INativeAdvanceLoadListener() {
                    @Override
                    public void onAdSuccess(List<INativeAdvanceData> list) {
                        EventUtils.sendEvent(mContext, "banner_filled", "oppo");
                        // Only the first ad of the list is used.
                        iNativeAdvanceData = list.get(0);
                        // render runs before isLoading is cleared and sets isShowFailed, which
                        // picks the branch below; with a refresh armed it has already shown the
                        // ad.
                        render();
                        //加载完成后可以显示banner
                        isLoading = false;
                        //获取广告数据成功
                        if (!isShowFailed) {
                            isReady = true;
                            //开启定时器
                            startReloadTimer();
                            MLog.tlog("bannerAd", "unity --------------------call msNativeBannerListener.onAdLoaded");
                            adListener.onAdLoaded();
                        } else {
                            // A failed render is not reported as a load failure here; the next ad
                            // is requested after refreshTime instead.
                            isReady = false;
                            //开启定时器，加载下一个广告
                            scheduleReload(refreshTime);
                        }
                    }

                    @Override
                    public void onAdFailed(int errorCode, String msg) {
                        isLoading = false;
                        MLog.tlog("bannerAd", "unity --------------------call msNativeBannerListener.onAdLoadedFailed:" + errorCode + ":" + msg);
                        // Retry after 10000 ms, but only if refreshTime > 0 (see scheduleReload).
                        scheduleReload(10000);//10s后重新加载
                        adListener.onAdLoadedFailed(errorCode, msg);
                        // On this code the view and ad object are discarded and rebuilt with the
                        // same code id; the reload already scheduled above then loads through the
                        // new ad object.
                        if (errorCode == 11001) {
                            rootView.removeView(mView);
                            mNativeAdvanceAd.destroyAd();
                            init(bannerCodeId);
                        }
                    }
                });
    }

    @Override
    public void load() {
        // Cleared so that this load's success arms the refresh timer only after show, unless
        // render auto-shows a refresh.
        isShow = false;
        // In the background no request is made; failure is reported and a retry is scheduled.
        if (Utils.isBackground(mContext)) {
            MLog.tlog(TAG, "bannerAd", "call unity -------------------- 后台运行,load失败");
            adListener.onAdLoadedFailed(-1, "后台运行,load失败");
            scheduleReload(10000);
            return;
        }
        if (!isLoading) {
            MLog.tlog("bannerAd", "mNativeAdvanceAd=" + mNativeAdvanceAd);
            // Before init there is no ad object: nothing is requested and no callback fires.
            if (mNativeAdvanceAd != null) {
                isReady = false;
                isLoading = true;
                mNativeAdvanceAd.loadAd();
                EventUtils.sendEvent(mContext, "banner_load", "oppo");
            }
        } else {
            // A second load during a pending request is rejected with an empty message and no
            // retry.
            MLog.tlog(TAG, "bannerAd", "--> ad is loading");
            adListener.onAdLoadedFailed(-1, "");
        }
    }

    @Override
    public void show() {
        // Set first so that startReloadTimer below can schedule.
        isShow = true;
        // A banner hidden by hide keeps its ad, so it comes back without checking isReady and
        // without another onAdShow.
        if (isHide) {
            if (isShowFailed) {
                MLog.tlog(TAG, "bannerAd", " unity --------------call mNativeBannerListener.onAdShowFailed: 渲染失败");
                adListener.onAdShowFailed(-1, "don't show ad, 渲染失败");
            } else {
                mAdContainer.setVisibility(View.VISIBLE);
                startReloadTimer();
            }
            isHide = false;
        } else {
            // A ready ad is shown only from GONE; isReady is then cleared, so each loaded ad
            // passes this branch once.
            if (isReady()) {
                if (mAdContainer.getVisibility() == View.GONE) {
                    mAdContainer.setVisibility(View.VISIBLE);
                    MLog.tlog(TAG, "bannerAd", " unity --------------call mNativeBannerListener.onAdShow111");
                    adListener.onAdShow();
                    EventUtils.sendEvent(mContext, "banner_show", "oppo");
                    startReloadTimer();
                    isReady = false;
                } else {
                    MLog.tlog(TAG, "bannerAd", " unity --------------call mNativeBannerListener.onAdShowFailed: 已经展示，show失效");
                    adListener.onAdShowFailed(-1, "已经展示，show失效");
                }
            } else {
                MLog.tlog(TAG, "bannerAd", " unity --------------call mNativeBannerListener.onAdShowFailed");
                adListener.onAdShowFailed(-1, "don't show ad, isReady=false");
            }
        }
    }

    @Override
    public void hide() {
        // The loaded ad and isReady are kept; only the container and the refresh timer stop.
        isHide = true;
        mAdContainer.setVisibility(View.GONE);
        stopReloadTimer();

    }

    @Override
    public void destory() {
        // isHide is reset after hide, so the next show takes the isReady path and needs a fresh
        // load; mView stays in rootView.
        hide();
        isReady = false;
        isHide = false;
        stopReloadTimer();
        if (mNativeAdvanceAd != null) {
            mNativeAdvanceAd.destroyAd();
            iNativeAdvanceData = null;
        }
    }

    @Override
    public void setWidth(int width) {
        this.cWidth = width;
    }

    @Override
    public void setHeigth(int height) {
        this.cHeight = height;
    }

    @Override
    public void setGravity(int gravity) {
        this.mGravity = gravity;
    }

    @Override
    public void render() {
        // Assumed failed until an image or icon is bound.
        isShowFailed = true;
        // Null or invalid data renders nothing and leaves isShowFailed set, so onAdSuccess does
        // not mark the ad ready.
        if (iNativeAdvanceData != null && iNativeAdvanceData.isAdValid()) {
            isShowFailed = false;
            TextView title = mView.findViewById(R.id.nativebanner_ad_title);
            TextView desc = mView.findViewById(R.id.nativebanner_ad_desc);
            ImageView iv_close = mView.findViewById(R.id.nativebanner_close);
            TextView action = mView.findViewById(R.id.nativebanner_ad_install_btn);
            ImageView icon = mView.findViewById(R.id.nativebanner_ad_image);
            ImageView iv_adlogo = mView.findViewById(R.id.nativebanner_self_adlogo);
            MediaView mediaView = mView.findViewById(R.id.view_video_container);

            //隐藏内容
            title.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
            iv_adlogo.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            mediaView.setVisibility(View.GONE);

            //展示图片
            if (iNativeAdvanceData.getImgFiles() != null && iNativeAdvanceData.getImgFiles().size() > 0) {
                String img = iNativeAdvanceData.getImgFiles().get(0).getUrl();
                showImage(img, icon);
                icon.setVisibility(View.VISIBLE);
            } else if (iNativeAdvanceData.getIconFiles() != null && iNativeAdvanceData.getIconFiles().size() > 0) {
                String img = iNativeAdvanceData.getIconFiles().get(0).getUrl();
                showImage(img, icon);
                icon.setVisibility(View.VISIBLE);
            } else {
                isShowFailed = true;
                MLog.tlog(TAG, "bannerAd", " unity --------------call mNativeBannerListener.onAdShowFailed: 图片渲染失败");
                adListener.onAdShowFailed(-1, "图片渲染失败");
                return;
            }

            // The ad logo is optional and stays hidden when absent.
            INativeAdFile logoFile = iNativeAdvanceData.getLogoFile();
            if (logoFile != null) {
                String logoUrl = iNativeAdvanceData.getLogoFile().getUrl();
                showImage(logoUrl, iv_adlogo);
                iv_adlogo.setVisibility(View.VISIBLE);
            }

            // Null title, description and button text are shown as empty strings.
            String titleStr = iNativeAdvanceData.getTitle() != null ? iNativeAdvanceData.getTitle() : "";
            title.setText(titleStr);
            title.setVisibility(View.VISIBLE);
            String desStr = iNativeAdvanceData.getDesc() != null ? iNativeAdvanceData.getDesc() : "";
            desc.setText(desStr);
            desc.setVisibility(View.VISIBLE);

            //关闭按钮
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing clears isShow and stops the timer, so no refresh is scheduled until
                    // show runs again; the close time in milliseconds is saved under
                    // closeBannerTimmer.
                    mAdContainer.setVisibility(View.GONE);
                    isShow = false;
                    stopReloadTimer();
                    MLog.tlog("bannerAd", "unity --------------------call msNativeBannerListener.onAdClosed");
                    SharePreferenceUtils.setParam(mContext, "closeBannerTimmer", System.currentTimeMillis());
                    EventUtils.updateBannerCloseNumber(mContext);
                    EventUtils.sendCloseEvent(mContext, "oppo");
                    adListener.onAdClosed();
                    EventUtils.sendEvent(mContext, "banner_close", "oppo");
                }
            });

            String actionStr = iNativeAdvanceData.getClickBnText() != null ? iNativeAdvanceData.getClickBnText() : "";
            action.setText(actionStr);
            action.setVisibility(View.VISIBLE);


            iNativeAdvanceData.setInteractListener(new INativeAdvanceInteractListener() {
                @Override
                public void onError(int i, String s) {
                    MLog.tlog("bannerAd", "原生广告出错");
                }

                @Override
                public void onClick() {
                    MLog.tlog("bannerAd", "unity --------------------call msNativeBannerListener.onAdClicked");
                    adListener.onAdClicked();
                    EventUtils.sendEvent(mContext, "banner_click", "oppo");
                }

                @Override
                public void onShow() {
                }
            });
            //绑定可点击区域
            View adView = mView.findViewById(R.id.view_ad_view);
            // Only view_ad_view is registered as clickable; its clicks reach adListener through
            // the interact listener set above.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(adView);
            iNativeAdvanceData.bindToView(mContext, mAdContainer, clickViews);

            //视频素材绑定MediaView
            int creativeType = iNativeAdvanceData.getCreativeType();
            MLog.tlog("bannerAd", "creativeType:" + creativeType);
            // Only creative type 13 gets the MediaView shown and bound; other types keep just the
            // image.
            if (creativeType == 13) {
                mediaView.setVisibility(View.VISIBLE);
                iNativeAdvanceData.bindMediaView(mContext, mediaView, new INativeAdvanceMediaListener() {
                    @Override
                    public void onVideoPlayStart() {
                        // The still image is hidden once the video plays, leaving the video in its
                        // place.
                        icon.setVisibility(View.GONE);
                        MLog.tlog(TAG, "bannerAd", "onVideoPlayStartReport");
                        MLog.tlog("unity --------------------call msNativeBannerListener.onAdVideoStart");
                        adListener.onAdVideoStart();
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        MLog.tlog(TAG, "bannerAd", "onVideoPlayComplete");
                        MLog.tlog("unity --------------------call msNativeBannerListener.onAdVideoEnd");
                        adListener.onAdVideoEnd();
                    }

                    @Override
                    public void onVideoPlayError(int i, String s) {
                        MLog.tlog(TAG, "bannerAd", " unity --------------call mNativeBannerListener.onAdShowFailed video play error" + i + ":" + s);
                        // Video errors go to adListener as show failures with the SDK's own code
                        // and message.
                        adListener.onAdShowFailed(i, s);
                    }
                });
            }

            // A refreshed ad on a visible banner is shown at once and isShow set again, so the
            // success callback re-arms the timer; onAdLoaded still follows.
            if (isRefresh) {
                isShow = true;
                mAdContainer.setVisibility(View.VISIBLE);
                MLog.tlog(TAG, "bannerAd", " unity --------------call mNativeBannerListener.onAdShow222");
                adListener.onAdShow();
                EventUtils.sendEvent(mContext, "banner_show", "oppo");
            }
        }
    }

    /**
     * Glide loads the URL asynchronously into the view, tied to mContext.
     */
    private void showImage(String url, final ImageView imageView) {
        Glide.with(mContext).load(url).into(imageView);
    }

    /**
     * Uses refreshTime as the delay; when the banner is not shown, for example after the close
     * button, nothing is scheduled.
     */
    private void startReloadTimer() {
        if (isShow) {
            scheduleReload(refreshTime);
        }
    }

    /**
     * The delay is in milliseconds. Any earlier timer is cancelled first, so at most one is
     * pending. Nothing is scheduled when refreshTime <= 0, and isRefresh then stays false.
     */
    private void scheduleReload(int delay) {
        try {
            stopReloadTimer();

            // refreshTime gates every reload, the 10000 ms retries included: with refreshTime 0 a
            // failed or background load is never retried, and with 30000 a shown banner reloads
            // every 30 s.
            if (refreshTime > 0) {
                isRefresh = mAdContainer.getVisibility() == View.VISIBLE;
                mReloadTimer = new Timer();
                mReloadTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Handed from the Timer's own thread to the UI thread, where the load
                        // callbacks and show/hide change the same flags.
                        new Handler(Looper.getMainLooper()).post(() -> onReloadTimer());
                    }
                }, delay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If a load is already in flight, the timer is re-armed for another refreshTime instead of
     * starting a second request, but only while isShow is true.
     */
    private void onReloadTimer() {
        if (!isLoading) {
            load();
        } else {
            startReloadTimer();
        }
    }

    private void stopReloadTimer() {
        // Cleared so that a load finishing after the timer was stopped does not auto-show its ad.
        isRefresh = false;
        if (mReloadTimer != null) {
            mReloadTimer.cancel();
            mReloadTimer = null;
        }
    }


}
