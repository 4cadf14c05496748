/*
 * Connects a game's ad calls to the ad SDK for a view-based native banner, a standard banner,
 * rewarded video, interstitial video, custom-view native ads and template native ads, with native
 * ads kept per tag. For each format the matching set...Listener call must come first, then init or
 * the first load, a ready check and show. SDK callbacks update ready flags and forward to the game
 * listener. They also send analytics through EventUtils and, for reward, interstitial and template
 * native, start or stop reload timers in TimerUtils. Showing is gated by EventUtils rule checks,
 * close times are stored with SharePreferenceUtils, and every ad view is added to the activity's
 * decor view.
 */
package com.lantavan.ms;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.lantavan.impl.AbstractADAdapter;
import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.impl.listener.MsRewardListener;
import com.lantavan.impl.listener.ReloadListener;
import com.lantavan.sdk.utils.CommonUitls;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.lantavan.unitybridge.UnityAdManager;
import com.lantavan.utils.EventUtils;
import com.lantavan.utils.MLog;
import com.lantavan.utils.TimerUtils;
import com.lantavan.utils.Utils;
import com.ms.io.shenron.jel.nearme.gamecenter.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one SDK object per format, except native ads, which live in maps keyed by tag. Every other
 * method reads the activity saved by init, so init must run first.
 */
public class MsADAdapter implements AbstractADAdapter {
    
    public static final String TAG = "OppoADAdapter";
    //banner
    private Activity activity;
    /**
     * Set when the SDK reports the banner ready; cleared at the start of loadBanner and when
     * showBanner makes the banner visible.
     */
    private boolean isBannerReady = false;
    /**
     * Set by onAdReady and cleared by loadInterstitial and right after showAd; isInterstitialReady
     * returns this value on both of its paths.
     */
    private boolean isIvReady = false;
    /**
     * Last answer from the SDK's isReady; isRewardReady returns it without asking again when
     * EventUtils.isReadyCanCall declines a fresh query.
     */
    private boolean isRvReady = false;
    /**
     * Must be set through setBannerListener before initBanner, because initBanner calls
     * initSuccess on it before returning.
     */
    private MsBannerListener msBannerListener;
    private MsInterstitialListener msInterstitialListener;
    private MsRewardListener msRewardListener;
    private BannerAd mBannerAd;
    private InterstitialVideoAd mInterstitialAd;
    private RewardVideoAd mRewardVideoAd;
    /**
     * Created only when the SDK hands back an ad view; showBanner, hideBanner and the close
     * callback only toggle its visibility.
     */
    private FrameLayout bannerLayout;

    /**
     * Passed as the fetch timeout on every loadReward; static, so all adapter instances share it.
     */
    private static int rvloadtime = 3000;

    private MsNativeBannerListener msNativeBannerListener;
    /**
     * One-shot timer from initNativeBanner that calls loadNativeBanner after 60000 ms;
     * loadNativeBanner cancels and nulls it once both rule checks pass.
     */
    private Timer nativeBannerAutoShowOnce;
    /**
     * Decor view cached by the first loadTemplateNative call and reused by the template show and
     * destroy paths; the other formats fetch the decor view afresh.
     */
    private ViewGroup rootView;

    /**
     * Built by initNativeBanner; every native banner method except isNativeBannerReady
     * dereferences it, so init must come first.
     */
    private MsNativeBannerView msNativeBannerView;

    //原生广告
    private Map<String, MsNativeView> msNativeViews = new HashMap<>();

    /**
     * Overwritten by each loadNative or loadTemplateNative call, so callbacks for every tag go to
     * the listener passed most recently.
     */
    private MsNativeListener msNativeListener;

    // 原生模板
    private Map<String, INativeTempletAdView> iNativeTempletAdViews = new HashMap<>();
    /**
     * Template ad per tag; a present entry means the container and ad object already exist, so a
     * later load for that tag only resets clickability and loads again.
     */
    private Map<String, NativeTempletAd> mNativeTempletAds = new HashMap<>();
    /**
     * Views delivered by the last successful load per tag; showTemplateNative takes element 0.
     */
    private Map<String, List<INativeTempletAdView>> mTemplatlist = new HashMap<>();
    /**
     * Per tag: true after onAdSuccess, false when a load starts, after a failure and after a show.
     */
    private Map<String, Boolean> isTemplatNativeReadys = new HashMap<>();
    private Map<String, RelativeLayout> tNativeTemplatContainers = new HashMap<>();
    /**
     * Whether a tag uses the shared overlay. It is set only when the ad object is built and is
     * never removed, so it also marks that the tag's config has already been saved.
     */
    private Map<String, Boolean> isTemplatbgcolor = new HashMap<>();
    /**
     * Load arguments per tag, replayed by loadTempletNative for timer retries, render failures and
     * destroy.
     */
    private Map<String, NativeCfg> templatNativeCfgMap = new HashMap<>();
    /**
     * Shared backdrop layout inflated for the first overlay tag; all overlay tags place their ads
     * in its one inner container.
     */
    private View overlayView;

    // 初始化方法，保存activity
    @Override
    public void init(Activity activity) {
        // Every SDK constructor, layout call and EventUtils or SharePreferenceUtils call uses this
        // activity or its application context.
        this.activity = activity;
    }

    @Override
    public void setNativeBannerListener(MsNativeBannerListener msNativeBannerListener) {
        MLog.tlog(TAG, "bannerAd", "infor setNativeBannerListener ");
        this.msNativeBannerListener = msNativeBannerListener;
    }

    /**
     * Shorthand that requests a 640 by 150 native banner anchored at the bottom.
     */
    @Override
    public void initNativeBanner(String unitId) {
        // Margins default to 0, and banner type 1 is passed through as is.
        initNativeBanner(unitId, 1, 640, 150, Gravity.BOTTOM, 0, 0, 0, 0);
    }

    /**
     * Configures an MsNativeBannerView on the decor view with the given type, gravity and size and
     * a close button. It then initialises the view with the unit id and reports initSuccess.
     * setNativeBannerListener must be called first, since the view and the initSuccess call both
     * use that listener.
     */
    @Override
    public void initNativeBanner(String unitId, int bannerType, int width, int height, int gravity, int topMargin, int bottomMargin, int leftMargin, int rightMargin) {
        MLog.tlog(TAG, "bannerAd", "infor initNativeBanner ");

        // Using the decor view as the root lets the banner sit over the whole window content.
        ViewGroup adContainer = (ViewGroup) activity.getWindow().getDecorView();

        msNativeBannerView = new MsNativeBannerView(activity.getApplicationContext());
        msNativeBannerView.setRootView(adContainer);
        msNativeBannerView.setAdListener(msNativeBannerListener);
        msNativeBannerView.setBannerType(bannerType);
        msNativeBannerView.setGravity(gravity);
        msNativeBannerView.setWidth(width);
        msNativeBannerView.setHeigth(height);
        msNativeBannerView.isShowCloseButton=true;
        msNativeBannerView.init(unitId);

        MLog.tlog(TAG, "bannerAd","unity ----------------call msNativeBannerListener.initSuccess");
        // initSuccess is reported as soon as init returns, without waiting for any SDK callback.
        msNativeBannerListener.initSuccess();

        //间隔时间后load
        nativeBannerAutoShowOnce = new Timer();
        // java.util.Timer runs this task on its own background thread, not the UI thread.
        // loadNativeBanner therefore first runs there after 60000 ms, unless an earlier successful
        // load has already cancelled the timer.
        nativeBannerAutoShowOnce.schedule(new TimerTask() {
            @Override
            public void run() {
                loadNativeBanner();
            }
        }, 60000);
    }

    /**
     * Either rule check failing reports onAdLoadedFailed(-1, ...) and returns before the timer is
     * touched, so the delayed auto-load is still pending. Only after both checks pass is the timer
     * cancelled, so a manual load and the delayed load do not both reach the view.
     */
    @Override
    public void loadNativeBanner() {
        MLog.tlog(TAG, "bannerAd", "infor loadNativeBanner ");
        //判断当天元素是否满足展示规则
        if(!EventUtils.todayBannerCanShow(activity.getApplicationContext())){
            MLog.tlog(TAG, "bannerAd", " unity --------------call mBannerListener.onAdLoadedFailed 受展示规则限制, 未load广告");
            msNativeBannerListener.onAdLoadedFailed(-1, "受展示规则限制, 未load广告");
            return;
        }

        //判断load之前是否触发点击
        if(!EventUtils.bannerCanShow(activity.getApplicationContext())){
            MLog.tlog(TAG, "bannerAd", " unity --------------call mBannerListener.onAdLoadedFailed 受展示规则限制, 未load广告");
            msNativeBannerListener.onAdLoadedFailed(-1, "受展示规则限制, 未load广告");
            return;
        }
        //无论当前是否reday,都需要取消间隔展示nativebanner的计时器
        if(nativeBannerAutoShowOnce!=null){
            nativeBannerAutoShowOnce.cancel();
            nativeBannerAutoShowOnce=null;
        }

        // The view is given a 30000 ms refresh interval before each load.
        msNativeBannerView.setRefreshTime(30000);
        msNativeBannerView.load();
    }

    /**
     * Applies the same two rule checks as loading. On success it stores the current time under
     * lastBannerShowTime before showing; either failure is reported through onAdShowFailed(-1,
     * ...).
     */
    @Override
    public void showNativeBanner() {
        MLog.tlog(TAG, "bannerAd", "infor showNativeBanner ");
        //判断当天元素是否满足展示规则
        if(EventUtils.todayBannerCanShow(activity.getApplicationContext())){
            if(EventUtils.bannerCanShow(activity.getApplicationContext())){
                SharePreferenceUtils.setParam(activity.getApplicationContext(), "lastBannerShowTime",System.currentTimeMillis());
                msNativeBannerView.show();
            }else {
                MLog.tlog(TAG, "bannerAd"," unity --------------call mBannerListener.onAdShowFailed 受展示规则限制, 未show广告");
                msNativeBannerListener.onAdShowFailed(-1, "受展示规则限制, 未show广告");
            }
        }else {
            MLog.tlog(TAG, "bannerAd"," unity --------------call mBannerListener.onAdShowFailed 受展示规则限制, 未show广告");
            msNativeBannerListener.onAdShowFailed(-1, "受展示规则限制, 未show广告");
        }
    }

    /**
     * Returns false before initNativeBanner has run, instead of dereferencing a null view.
     */
    @Override
    public boolean isNativeBannerReady() {
        if(msNativeBannerView!=null){
            boolean ready = msNativeBannerView.isReady();
            MLog.tlog(TAG, "bannerAd", "infor isNativeBannerReady return:" + ready);
            return ready;
        }else {
            MLog.tlog(TAG, "bannerAd", "isNativeBannerReady return: false, msNativeBannerView == null");
            return false;
        }
    }

    /**
     * Destroy and hide pass straight to the view and need initNativeBanner to have run.
     */
    @Override
    public void destoryNativeBanner() {
        MLog.tlog(TAG, "bannerAd", "infor destoryNativeBanner ");
        msNativeBannerView.destory(); //销毁广告
    }

    @Override
    public void hideNativeBanner() {
        MLog.tlog(TAG, "bannerAd", "infor hideNativeBanner ");
        msNativeBannerView.hide();
    }

    /**
     * Same as the full form with bottom gravity and all margins 0.
     */
    @Override
    public void initBanner(String unitId) {
        initBanner(unitId, Gravity.BOTTOM,0,0,0,0);
    }

    /**
     * Builds the SDK banner and wraps its view in a hidden FrameLayout on the decor view. It then
     * attaches a listener that forwards SDK events and reports initSuccess right away. If the SDK
     * returns no view, no wrapper is created.
     */
    @Override
    public void initBanner(String unitId, int gravity, int top,int bottom,int left,int right) {
        mBannerAd = new BannerAd(activity, unitId);
        View adView = mBannerAd.getAdView();
        if (adView != null) {
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            bannerLayout = new FrameLayout(activity);
            // Full width, with the height fixed at 57 dp.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.height = Utils.dip2px(activity, 57.0F);
            lp.gravity = gravity;
            // Each margin is converted with Utils.dip2px, like the 57 dp height.
            lp.topMargin=Utils.dip2px(activity,top);
            lp.bottomMargin=Utils.dip2px(activity,bottom);
            lp.leftMargin=Utils.dip2px(activity,left);
            lp.rightMargin=Utils.dip2px(activity,right);
            bannerLayout.addView(adView, lp);
            rootView.addView(bannerLayout);
            // Added to the decor view but kept GONE until showBanner passes its rule checks.
            bannerLayout.setVisibility(View.GONE);
        }
        mBannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdReady() {
                // Stays true until loadBanner or showBanner clears it.
                isBannerReady = true;
                MLog.tlog(TAG, "--------------call mBannerListener.onAdLoaded");
                msBannerListener.onAdLoaded();
                EventUtils.sendEvent(activity.getApplicationContext(), "banner_filled", "oppo");
            }

            @Override
            public void onAdClose() {
                // The close time is stored under closeBannerTimmer and EventUtils updates its
                // close count before the listener is told and the wrapper hidden.
                SharePreferenceUtils.setParam(activity.getApplicationContext(), "closeBannerTimmer", System.currentTimeMillis());
                EventUtils.updateBannerCloseNumber(activity.getApplicationContext());
                msBannerListener.onAdClosed();
                MLog.tlog(TAG, "--------------call mBannerListener.onAdClosed");
                bannerLayout.setVisibility(View.GONE);
                EventUtils.sendEvent(activity.getApplicationContext(), "banner_close", "oppo");
            }

            @Override
            public void onAdShow() {
                MLog.tlog(TAG, "--------------call mBannerListener.onAdShow");
                msBannerListener.onAdShow();
                EventUtils.sendEvent(activity.getApplicationContext(), "banner_show", "oppo");
            }

            @Override
            public void onAdFailed(int code,String desc) {
                msBannerListener.onAdLoadedFailed(code,desc);
                MLog.tlog(TAG, "--------------call mBannerListener.onAdLoadedFailed code:"+code+":"+desc);
            }

            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdClick() {
                msBannerListener.onClick();
                MLog.tlog(TAG, "--------------call mBannerListener.onClick");
                EventUtils.sendEvent(activity.getApplicationContext(), "banner_click", "oppo");
            }

        });
        msBannerListener.initSuccess();
    }

    /**
     * The ready flag is cleared first, so a load blocked by either rule check leaves isBannerReady
     * false. Both blocks report onAdLoadedFailed(-1, ...) without calling the SDK.
     */
    @Override
    public void loadBanner() {
        MLog.tlog(TAG, "infor loadBanner");
        isBannerReady = false;
        //判断当天元素是否满足展示规则
        if(!EventUtils.todayBannerCanShow(activity.getApplicationContext())){
            MLog.tlog(TAG, "--------------call mBannerListener.onAdLoadedFailed 受展示规则限制, 未load广告");
            msBannerListener.onAdLoadedFailed(-1, "受展示规则限制, 未load广告");
            return;
        }

        //判断load之前是否触发点击
        if(!EventUtils.bannerCanShow(activity.getApplicationContext())){
            msBannerListener.onAdLoadedFailed(-1, "受展示规则限制, 未load广告");
            return;
        }

        mBannerAd.loadAd();
        EventUtils.sendEvent(activity.getApplicationContext(), "banner_load", "oppo");
    }

    /**
     * The ad already sits in the wrapper, so showing only changes visibility. If the daily check
     * fails, nothing changes and no callback fires; if only the second check fails, the wrapper is
     * hidden. A successful show stores lastBannerShowTime and clears the ready flag, so the next
     * show needs a new load.
     */
    @Override
    public void showBanner() {
        //判断当天元素是否满足展示规则
        if(EventUtils.todayBannerCanShow(activity.getApplicationContext())){
            if(EventUtils.bannerCanShow(activity.getApplicationContext())){
                SharePreferenceUtils.setParam(activity.getApplicationContext(), "lastBannerShowTime",System.currentTimeMillis());

                bannerLayout.setVisibility(View.VISIBLE);
                isBannerReady = false;
                MLog.tlog(TAG, "--------------call mBannerListener.onAdShow");
            }else {
                bannerLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isBannerReady() {
        MLog.tlog(TAG, "--------------call isBannerReady return:" + isBannerReady);
        return isBannerReady;
    }

    @Override
    public void destoryBanner() {
        // Only the SDK ad is destroyed; the wrapper stays in the decor view.
        mBannerAd.destroyAd();
        MLog.tlog(TAG, "destoryBanner success");
    }

    @Override
    public void hideBanner() {
        bannerLayout.setVisibility(View.GONE);
    }

    @Override
    public void setBannerListener(MsBannerListener msBannerListener) {
        this.msBannerListener = msBannerListener;
    }

    /**
     * Creates the single rewarded-video object with a listener that keeps it loaded. Each close
     * path calls loadReward again, a failure starts a reload timer through TimerUtils, and a fill
     * stops it. initSuccess is reported right after construction, so setRewardListener must come
     * first.
     */
    @Override
    public void initReward(String unitid) {
        MLog.tlog(TAG, "rewardAd", "infor initReward");
        mRewardVideoAd = new RewardVideoAd(activity, unitid, new IRewardVideoAdListener() {
            @Override
            public void onAdSuccess() {
                msRewardListener.onAdLoaded();
                MLog.tlog(TAG, "rewardAd", "--------------call msRewardListener.onAdLoaded");
                EventUtils.sendEvent(activity.getApplicationContext(), "rv_filled", "oppo");
                // A fill ends any reload timer started by an earlier failure.
                TimerUtils.stopRvReLoadTimerTask();

            }

            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdFailed(int i, String message) {
                msRewardListener.onAdLoadedFailed(i, message);
                MLog.tlog(TAG, "rewardAd", "--------------call onAdLoadedFailed code:" + i + ":" + message);
                try {
                    // TimerUtils gets a callback that reloads with the unit id captured at init.
                    // An exception while scheduling is only logged, which leaves the ad unloaded
                    // until the next load call.
                    TimerUtils.runRvReLoadTimerTask(new ReloadListener() {
                        @Override
                        public void reload() {
                            loadReward(unitid);
                        }
                    });
                }catch (Exception e){
                    MLog.tlog("rewardAd", "rv reload timer error:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClick(long l) {
                MLog.tlog(TAG, "rewardAd", "--------------call msRewardListener.onClick");
                msRewardListener.onClick();
                EventUtils.sendEvent(activity.getApplicationContext(), "rv_click", "oppo");
            }

            @Override
            public void onVideoPlayStart() {
                // Playback start doubles as the show event: the listener hears onAdShow, then
                // onVideoPlayStart, and EventUtils.showRv records the show.
                MLog.tlog(TAG, "rewardAd", "--------------call msRewardListener.show()");
                msRewardListener.onAdShow();
                EventUtils.sendEvent(activity.getApplicationContext(), "rv_show", "oppo");
                
                MLog.tlog(TAG, "rewardAd", "--------------call msRewardListener.onVideoPlayStart");
                msRewardListener.onVideoPlayStart();
                EventUtils.showRv(activity.getApplicationContext());
            }

            @Override
            public void onVideoPlayComplete() {
                MLog.tlog(TAG, "rewardAd", "--------------call msRewardListener.onVideoPlayEnd");
                msRewardListener.onVideoPlayEnd();
            }

            @Override
            public void onVideoPlayError(String msg) {
                MLog.tlog(TAG, "rewardAd", "--------------call msRewardListener.onVideoPlayError:" + msg);
                // The SDK supplies only a message here, so the code passed on is 0.
                msRewardListener.onVideoPlayError(0, msg);
            }

            @Override
            public void onVideoPlayClose(long l) {
                // Closing the video and closing the landing page each report onAdClosed and start
                // a fresh load.
                MLog.tlog(TAG, "rewardAd", "--------------call msRewardListener.onVideoPlayClose->onAdClosed");
                msRewardListener.onAdClosed();
                EventUtils.sendEvent(activity.getApplicationContext(), "rv_close", "oppo");
                loadReward(unitid);
            }

            @Override
            public void onLandingPageOpen() {
                MLog.tlog(TAG, "rewardAd", "--------------call msRewardListener.onLandingPageOpen");
                msRewardListener.onLandingPageOpen();
            }

            @Override
            public void onLandingPageClose() {
                MLog.tlog(TAG, "rewardAd", "--------------call msRewardListener.onLandingPageClose->onAdClosed");
                msRewardListener.onAdClosed();
                loadReward(unitid);

            }

            @Override
            public void onReward(Object... objects) {
                MLog.tlog(TAG, "rewardAd", "--------------call msRewardListener.onAdReward");
                // The reward arguments from the SDK are not passed on; the listener only learns
                // that a reward was earned.
                msRewardListener.onAdReward();
            }
        });
        msRewardListener.initSuccess();
    }

    /**
     * Loads the object built in initReward, so initReward must run first; the fetch timeout comes
     * from rvloadtime (3000).
     */
    @Override
    public void loadReward(String unitId) {
        MLog.tlog(TAG, "rewardAd", "infor loadReward ");
        RewardVideoAdParams rewardVideoAdParams = new RewardVideoAdParams.Builder().setFetchTimeout(rvloadtime).build();
        mRewardVideoAd.loadAd(rewardVideoAdParams);
        EventUtils.sendEvent(activity.getApplicationContext(), "rv_load", "oppo");
    }

    /**
     * EventUtils.isReadyCanCall is given 1500 and the key isRvReady. When it returns false, the
     * cached answer comes back without querying the SDK. Otherwise the SDK is asked and its answer
     * cached; before initReward that path returns false.
     */
    @Override
    public boolean isRewardReady(String unitId) {
        if(!EventUtils.isReadyCanCall(activity.getApplicationContext(), 1500,"isRvReady")){
            return isRvReady;
        }

        if (mRewardVideoAd == null) {
            MLog.tlog(TAG, "rewardAd", "infor isRewardReady return false");
            return false;
        }
        isRvReady = mRewardVideoAd.isReady();
        MLog.tlog(TAG, "rewardAd", "infor isRewardReady return " + isRvReady);
        return isRvReady;
    }

    /**
     * Unlike the interstitial and banner paths, no EventUtils rule check comes before this show.
     */
    @Override
    public void showReward(String unitId) {
        mRewardVideoAd.showAd();
    }

    @Override
    public void setRewardListener(MsRewardListener msRewardListener) {
        this.msRewardListener = msRewardListener;
    }

    @Override
    public void destoryReward(String unitId) {
        mRewardVideoAd.destroyAd();
        MLog.tlog(TAG, "rewardAd", "destoryReward success");
    }


    /**
     * Works like initReward: a close reloads at once, a failure schedules a reload through
     * TimerUtils and a fill cancels it. Video completion is forwarded as onAdReward.
     */
    @Override
    public void initInterstitial(String unitid) {
        MLog.tlog(TAG, "interstitialAd", "infor initInterstitial");
        mInterstitialAd = new InterstitialVideoAd(activity, unitid, new IInterstitialVideoAdListener() {
            @Override
            public void onVideoPlayComplete() {
                MLog.tlog(TAG, "interstitialAd", "--------------call mInterstitialListener.OnAdReward");
                msInterstitialListener.onAdReward();
            }

            @Override
            public void onAdReady() {
                isIvReady = true;
                msInterstitialListener.onAdLoaded();
                MLog.tlog(TAG, "interstitialAd", "--------------call mInterstitialListener.onAdLoaded");
                EventUtils.sendEvent(activity.getApplicationContext(), "iv_filled", "oppo");
                TimerUtils.stopIvReLoadTimerTask();
            }

            @Override
            public void onAdClose() {
                // The close time is stored under closeIvTimmer before the listener is told and the
                // next load starts.
                SharePreferenceUtils.setParam(activity.getApplicationContext(), "closeIvTimmer", System.currentTimeMillis());
                msInterstitialListener.onAdClosed();
                MLog.tlog(TAG, "interstitialAd", "--------------call mInterstitialListener.onAdClose");
                EventUtils.sendEvent(activity.getApplicationContext(), "iv_close", "oppo");
                loadInterstitial(unitid);
            }

            @Override
            public void onAdShow() {
                msInterstitialListener.onAdShow();
                MLog.tlog(TAG, "interstitialAd", "--------------call mInterstitialListener.onAdShow");
                EventUtils.showIv(activity.getApplicationContext());
                EventUtils.sendEvent(activity.getApplicationContext(), "iv_show", "oppo");
            }

            @Override
            public void onAdFailed(int code, String s) {
                MLog.tlog(TAG, "interstitialAd", "--------------call mInterstitialListener.onAdLoadedFailed:" + code + ":" + s);
                msInterstitialListener.onAdLoadedFailed(code, s);
                try {
                    TimerUtils.runIvReLoadTimerTask(new ReloadListener() {
                        @Override
                        public void reload() {
                            loadInterstitial(unitid);
                        }
                    });
                }catch (Exception e){
                    MLog.tlog("interstitialAd", "iv reload timer error:" + e.getMessage());
                    e.printStackTrace();
                }

            }
            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdClick() {
                msInterstitialListener.onClick();
                MLog.tlog(TAG, "interstitialAd", "--------------call mInterstitialListener.onClick");
                EventUtils.sendEvent(activity.getApplicationContext(), "iv_click", "oppo");
            }

        });
        msInterstitialListener.initSuccess();

    }

    /**
     * Clears the ready flag before loading; only onAdReady sets it again.
     */
    @Override
    public void loadInterstitial(String unitId) {
        MLog.tlog(TAG, "interstitialAd", "infor loadInterstitial");
        isIvReady = false;
        mInterstitialAd.loadAd();
        EventUtils.sendEvent(activity.getApplicationContext(), "iv_load", "oppo");
    }

    /**
     * Whatever isReadyCanCall (given 1500) returns, the callback-maintained flag comes back; the
     * check only decides whether the value is logged.
     */
    @Override
    public boolean isInterstitialReady(String unitId) {
        if(!EventUtils.isReadyCanCall(activity.getApplicationContext(), 1500,"isIvReady")){
            return isIvReady;
        }

        MLog.tlog(TAG, "interstitialAd", "infor isInterstitialReady return:" + isIvReady);
        return isIvReady;
    }

    /**
     * EventUtils.ivCanShow, given 30000, decides whether a show is allowed. When it is, the flag
     * is cleared after showAd so the same fill is not reported ready again; otherwise
     * onShowFailed(0, ...) is sent.
     */
    @Override
    public void showInterstitial(String unitId) {
        MLog.tlog(TAG, "interstitialAd", "infor showInterstitial");
        if(EventUtils.ivCanShow(activity.getApplicationContext(), 30000)){
            mInterstitialAd.showAd();
            isIvReady = false;
        }else {
            MLog.tlog(TAG, "interstitialAd", "--------------call mInterstitialListener.onShowFailed: 受展示规则限制, 未show广告");
            msInterstitialListener.onShowFailed(0,"受展示规则限制, 未show广告");
        }
    }

    @Override
    public void destoryInterstitial(String unitId) {
        if(mInterstitialAd!=null){
            mInterstitialAd.destroyAd();
        }
        MLog.tlog(TAG, "interstitialAd", "destoryInterstitial success");
    }

    @Override
    public void setInterstitialListener(MsInterstitialListener msInterstitialListener) {
        this.msInterstitialListener = msInterstitialListener;

    }

    /*
     *tag 原生标识符
     * */
    @Override
    public void loadNative(String unitId, String tag, final int width, int height, double gravity, boolean bgcolor, int topMargin, int bottomMargin, int leftMargin, int rightMargin, MsNativeListener msNativeListener) {
        // Each tag gets one MsNativeView, built on its first call and reused afterwards, so later
        // calls for that tag only reload it. width_real is the decor width minus both converted
        // margins, for example 1080 - 30 - 30 = 1020, and it is passed as both the view's width
        // and height.
        MLog.tlog("infor loadNative:" + tag);
        MLog.tlog("infor bgcolor:" + bgcolor);
        this.msNativeListener = msNativeListener;
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        int left = Utils.dip2px(activity, leftMargin);
        int right = Utils.dip2px(activity, rightMargin);
        final int width_real = rootView.getWidth() - left - right;
        if (!msNativeViews.containsKey(tag)) {
            MLog.tlog("init MsNativeView");
            MsNativeView msNativeView = new MsNativeView(activity, tag, unitId, gravity, width_real, width_real, bgcolor, msNativeListener);
            msNativeView.setMarge(topMargin, bottomMargin, leftMargin, rightMargin);
            
            msNativeView.setRootView(rootView);
            msNativeViews.put(tag, msNativeView);
        }
        msNativeViews.get(tag).load();

    }

    /**
     * Reads the tag's view directly, so loadNative must already have run for that tag.
     */
    @Override
    public boolean isNativeReady(String tag) {
        boolean isReady = msNativeViews.get(tag).isReady();
        MLog.tlog("infor isNativeReady: " + isReady);
        return isReady;
    }

    /**
     * A tag that is not ready is reported through onAdLoadedFailed(-1, ...) to the latest native
     * listener. A ready ad blocked by nativeCanShow (given 30000) is skipped with no callback.
     */
    @Override
    public void showNative(String tag) {
        MLog.tlog("infor showNative");
        if (!isNativeReady(tag)) {
            MLog.tlog(TAG, "nativeAd", "---------------------call msNativeListener.onAdLoadedFailed tag=" + tag + ", isReady=false");
            msNativeListener.onAdLoadedFailed(tag, -1, "isReady=false");
            return;
        }
        //判断当天元素是否满足展示规则
        if (EventUtils.nativeCanShow(activity.getApplicationContext(), 30000)){
            msNativeViews.get(tag).show();
        }
    }

    /**
     * The view is destroyed and then loaded again at once, so the tag stays loaded afterwards.
     */
    @Override
    public void destoryNative(String tag) {
        MLog.tlog("infor destoryNative");
        MsNativeView msNativeView = msNativeViews.get(tag);
        msNativeView.destory();
        msNativeView.load();
    }

    /**
     * Saves the load arguments so the retry paths can replay the same load from the tag alone.
     */
    private void initTemplatNative(String unitId, String tag, int width, int height, double gravity, boolean bgcolor, int topMargin, int bottomMargin, int leftMargin, int rightMargin, MsNativeListener msNativeListener) {
        NativeCfg nativeCfg = new NativeCfg(width, height, unitId, gravity, bgcolor, topMargin, bottomMargin, leftMargin, rightMargin, msNativeListener);
        templatNativeCfgMap.put(tag, nativeCfg);
    }

    /**
     * Called by the reload timer, by a render failure and by destoryTemplateNative to repeat a
     * load with the saved arguments.
     */
    private void loadTempletNative(String tag) {
        // Only tags that went through loadTemplateNative have a saved config; other tags log and do
        // nothing.
        if (templatNativeCfgMap.containsKey(tag)) {
            NativeCfg nativeCfg = templatNativeCfgMap.get(tag);
            loadTemplateNative(nativeCfg.getUnitid(), tag, nativeCfg.getWidth(), nativeCfg.getHeight(), nativeCfg.getGravity(), nativeCfg.isBgcolor(), nativeCfg.getMargeTop(), nativeCfg.getMargeBotom(), nativeCfg.getMargeLeft(), nativeCfg.getMargeRight(), nativeCfg.getAdListener());
        } else {
            MLog.tlog("nativeAd", "not save native configs, load failed");
        }
    }

    /**
     * @param gravity      大于1时为Gravity取值，否则为距屏幕顶部的高度比例
     * @param bgcolor      是否显示背景遮罩
     * @param topMargin    上边距
     * @param bottomMargin 下边距，px
     * @param leftMargin   左边距，dp
     * @param rightMargin  右边距，dp
     */
    public void loadTemplateNative(String unitId, String tag, int width, int height, double gravity, boolean bgcolor,
                                  int topMargin, int bottomMargin, int leftMargin, int rightMargin,
                                  MsNativeListener msNativeListener) {
        // On a tag's first call this saves its config and builds a container and the SDK template
        // ad. Later calls reuse them and only reset clickability before loading again. The ready
        // flag is cleared before every load.
        MLog.tlog(TAG, "nativeAd","infor loadNative tag:" + tag);
        MLog.tlog(TAG, "nativeAd","infor loadNative bgcolor:" + bgcolor);
        this.msNativeListener = msNativeListener;
        // Because isTemplatbgcolor keeps its entry across destroy, only the first call saves a
        // config, and every retry replays those first values even if later calls pass others.
        if (!isTemplatbgcolor.containsKey(tag)) {
            initTemplatNative(unitId, tag, width, height, gravity, bgcolor, topMargin, bottomMargin, leftMargin, rightMargin, msNativeListener);
        }
        isTemplatNativeReadys.put(tag, false);
        if (rootView == null) {
            rootView = (ViewGroup) activity.getWindow().getDecorView();
        }
        int left = Utils.dip2px(activity, leftMargin);
        int right = Utils.dip2px(activity, rightMargin);
        // The decor view's current width is read, so it must already be laid out for width_real to
        // be meaningful.
        final int width_real = rootView.getWidth() - left - right;

        //屏幕宽高比小于1.8时进行缩放
        final double screenRate = CommonUitls.getScreenRate(activity.getApplicationContext());
        int width_scaled=width_real;
        if (screenRate<1.8){
            // On screens whose ratio is below 1.8 the ad is scaled to 80%; for example, 1000 px
            // becomes 800 px. The slot is square, so width and height both use width_scaled.
            width_scaled = (int) (width_real * 0.8);
        }

        MLog.tlog("nativeAd", "infor loadNative width:" + width_scaled);
        MLog.tlog("nativeAd", "infor loadNative height:" + width_scaled);

        if (!mNativeTempletAds.containsKey(tag)) {
            // The overlay branch replaces this new layout with the container inside the inflated
            // overlay.
            RelativeLayout container = new RelativeLayout(activity.getApplicationContext());
            int height_real = width_scaled;
            if (bgcolor) {
                isTemplatbgcolor.put(tag, true);
                // Overlay ads take the full decor width as their height. With a 1080 px decor and
                // 30 px margins on a screen below ratio 1.8, the slot is 816 by 1080.
                height_real = rootView.getWidth();
                // The overlay is inflated once and shared by every overlay tag; the container
                // becomes its inner native_style2_view.
                if (overlayView == null) {
                    LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
                    overlayView = inflater.inflate(R.layout.native_style2, null);
                    rootView.addView(overlayView);
                }
                container = overlayView.findViewById(R.id.native_style2_view);
                container.getLayoutParams().height = height_real;
                overlayView.setBackground(null);
                overlayView.setClickable(false);//不可点击
            } else {
                isTemplatbgcolor.put(tag, false);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width_scaled, width_scaled);
                // Values above 1 are Gravity constants, such as Gravity.BOTTOM, combined with
                // horizontal centring. Otherwise the value is the top margin as a fraction of
                // decor height: 0.25 on a 2000 px decor gives 500 px. A value of exactly 1 takes
                // the fraction branch and yields the full height.
                if (gravity > 1) {
                    params.gravity = ((int) gravity) | Gravity.CENTER_HORIZONTAL;
                } else {
                    int screenHeight = rootView.getHeight();
                    int margeTop = (int) (screenHeight * gravity);
                    MLog.tlog("nativeAd", "屏幕高度：" + screenHeight);
                    MLog.tlog("nativeAd", "距离屏幕顶部高度：" + margeTop);
                    params.topMargin = margeTop;
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                }
                // bottomMargin is applied as given, while the side margins use the converted left
                // and right values.
                params.bottomMargin = bottomMargin;
                params.leftMargin = left;
                params.rightMargin = right;
                container.setLayoutParams(params);
                container.setClickable(false);//不可点击

                rootView.addView(container);
            }
            tNativeTemplatContainers.put(tag, container);
            // Sizes go to the SDK in dp through Utils.px2dp; outside the overlay branch width and
            // height are equal.
            NativeAdSize adSize
                    = new NativeAdSize.Builder().setWidthInDp(Utils.px2dp(activity, width_scaled)).setHeightInDp(Utils.px2dp(activity, height_real)).build();
            NativeTempletAd nativeAd = new NativeTempletAd(activity, unitId, adSize, new INativeTempletAdListener() {
                @Override
                public void onAdSuccess(List<INativeTempletAdView> list) {
                    // The delivered list is kept for showTemplateNative, the loading mark is
                    // cleared and any reload timer for the tag is stopped.
                    isTemplatNativeReadys.put(tag, true);
                    mTemplatlist.put(tag, list);
                    MLog.tlog(TAG, "nativeAd", "---------------------call msNativeListener.onAdLoaded tag=" + tag);
                    MsADAdapter.this.msNativeListener.onAdLoaded(tag);
                    EventUtils.sendEvent(activity.getApplicationContext(), "native_filled", "oppo");
                    // 停止重复的 timer task
                    UnityAdManager.isLoading.put(tag, false);
                    TimerUtils.stopNativeReLoadTimerTask(tag);
                }

                @Override
                public void onAdFailed(NativeAdError nativeAdError) {
                    // Marks the tag neither ready nor loading, then schedules a retry that replays
                    // the saved config.
                    isTemplatNativeReadys.put(tag, false);
                    MLog.tlog(TAG, "nativeAd", "---------------------call msNativeListener.onAdLoadedFailed tag=" + tag + "," + nativeAdError.getCode() + ":" + nativeAdError.getMsg());
                    MsADAdapter.this.msNativeListener.onAdLoadedFailed(tag, nativeAdError.getCode(), nativeAdError.getMsg());
                    UnityAdManager.isLoading.put(tag, false);
                    try {
                        TimerUtils.runNativeReLoadTimerTask(tag, new ReloadListener() {
                            @Override
                            public void reload() {
                                loadTempletNative(tag);
                            }
                        });
                    }catch (Exception e){
                        MLog.tlog("reload native error:" + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClick(INativeTempletAdView iNativeTempletAdView) {
                    MLog.tlog(TAG, "nativeAd", "---------------------call msNativeListener.onAdClicked tag=" + tag);
                    MsADAdapter.this.msNativeListener.onAdClicked(tag);
                    EventUtils.sendEvent(activity.getApplicationContext(), "native_click", "oppo");
                }

                @Override
                public void onAdShow(INativeTempletAdView iNativeTempletAdView) {
                    // An overlay tag fills the shared overlay with its backdrop colour and makes
                    // it clickable; any other tag makes its own container clickable. The ready
                    // flag is cleared so the same fill is not shown twice.
                    if (isTemplatbgcolor.get(tag)) {
                        overlayView.setBackgroundColor(Color.parseColor("#9C000000"));
                        overlayView.setClickable(true);//可点击
                    } else {
                        tNativeTemplatContainers.get(tag).setClickable(true);//可点击
                    }
                    tNativeTemplatContainers.get(tag).setVisibility(View.VISIBLE);
                    isTemplatNativeReadys.put(tag, false);
                    MLog.tlog(TAG, "nativeAd", "---------------------call msNativeListener.onAdShow tag=" + tag);
                    MsADAdapter.this.msNativeListener.onAdShow(tag);
                    EventUtils.sendEvent(activity.getApplicationContext(), "native_show", "oppo");
                    EventUtils.showNativeAd(activity.getApplicationContext());
                }

                @Override
                public void onAdClose(INativeTempletAdView iNativeTempletAdView) {
                    // A clickable overlay means it was active for the ad being closed; otherwise
                    // only the container is reset.
                    if (overlayView != null && overlayView.isClickable()) {
                        overlayView.setBackground(null);

                        overlayView.setClickable(false);//不可点击
                    } else {
                        tNativeTemplatContainers.get(tag).setClickable(false);
                    }

                    // Hiding the container and storing closeNativeTimmer happen for both overlay
                    // and plain tags.
                    tNativeTemplatContainers.get(tag).setVisibility(View.GONE);
          
                    SharePreferenceUtils.setParam(activity.getApplicationContext(), "closeNativeTimmer", System.currentTimeMillis());
                    MLog.tlog(TAG, "nativeAd", "---------------------call msNativeListener.onAdClosed tag=" + tag);
                    MsADAdapter.this.msNativeListener.onAdClosed(tag);
                    EventUtils.sendEvent(activity.getApplicationContext(), "native_close", "oppo");

                }

                @Override
                public void onRenderSuccess(INativeTempletAdView iNativeTempletAdView) {
                    MLog.tlog(TAG, "nativeAd", "---------------------call msNativeListener.onRenderSuccess tag=" + tag);
                    MsADAdapter.this.msNativeListener.onRenderSuccess(tag);
                }

                // A render failure is reported as both a render failure and a show failure. A new
                // load from the saved config then starts right away, without a timer.
                @Override
                public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView iNativeTempletAdView) {
                    MLog.tlog(TAG, "nativeAd", "---------------------call msNativeListener.onAdRenderFailed tag=" + tag + "," + nativeAdError.getCode());
                    MsADAdapter.this.msNativeListener.onAdRenderFailed(tag);
                    MLog.tlog(TAG, "nativeAd", "---------------------call msNativeListener.onAdShowFailed tag=" + tag + "," + nativeAdError.getCode() + "," + nativeAdError.getMsg());
                    MsADAdapter.this.msNativeListener.onAdShowFailed(tag, nativeAdError.getCode(), nativeAdError.getMsg());
                    loadTempletNative(tag);
                }
            });

            mNativeTempletAds.put(tag, nativeAd);
        }else {
            if (overlayView!=null){
                overlayView.setBackground(null);
                overlayView.setClickable(false);//不可点击
            }
            if (!isTemplatbgcolor.get(tag)){
                tNativeTemplatContainers.get(tag).setClickable(false);
            }
        }
        // The loading mark is set before loadAd; both onAdSuccess and onAdFailed clear it.
        UnityAdManager.isLoading.put(tag, true);
        mNativeTempletAds.get(tag).loadAd();
        EventUtils.sendEvent(activity.getApplicationContext(), "native_load", "oppo");
    }

    /**
     * A tag with no entry, never loaded or already destroyed, reports false.
     */
    public boolean isNativeTemplateReady(String tag) {
        boolean isReady = false;
        if (isTemplatNativeReadys.containsKey(tag)) {
            isReady = isTemplatNativeReadys.get(tag);
        }

        MLog.tlog("nativeAd", "infor isNativeReady tag=" + tag+","+isReady);
        return isReady;
    }

    /**
     * Shows element 0 of the last fill. The tag's previous view is destroyed, the container
     * emptied, and the new view added, rendered and made visible before the ready flag is cleared.
     * If nativeCanShow blocks, the list is empty or the view is null, the flag stays as it was.
     */
    public void showTemplateNative(String tag) {
        MLog.tlog(TAG, "nativeAd", "infor showNative");
        // Requires that loadTemplateNative already ran for this tag; an unknown tag has no Boolean
        // to unbox.
        if (!isTemplatNativeReadys.get(tag)) {//判断isReady是否为true
            MLog.tlog(TAG, "nativeAd", "---------------------call msNativeListener.onAdLoadedFailed tag=" + tag + ", isReady=false");
            msNativeListener.onAdLoadedFailed(tag, -1, "isReady=false");
            return;
        }
        if (EventUtils.nativeCanShow(activity.getApplicationContext(), 30000)) {
            if (mTemplatlist.get(tag).size() > 0) {
                if (iNativeTempletAdViews.containsKey(tag) && iNativeTempletAdViews.get(tag) != null) {
                    iNativeTempletAdViews.get(tag).destroy();
                }

                if (tNativeTemplatContainers.containsKey(tag) && tNativeTemplatContainers.get(tag) != null) {
                    RelativeLayout container = tNativeTemplatContainers.get(tag);
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }
                    iNativeTempletAdViews.put(tag, mTemplatlist.get(tag).get(0));
                    View adView = iNativeTempletAdViews.get(tag).getAdView();
                    if (adView != null) {
                        container.addView(adView);
                        iNativeTempletAdViews.get(tag).render();

                        container.setVisibility(View.VISIBLE);
                        isTemplatNativeReadys.put(tag, false);
                    }
                } else {
                    MLog.tlog("nativeAd", "容器获取失败 tag:" + tag);
                }
            }
        }
    }

    /**
     * Stops the tag's reload timer and detaches its container, plus the shared overlay if the tag
     * uses it. It then forgets the ad object and views and reloads from the saved config. With the
     * ad object gone, that reload takes the build path and creates a fresh container and ad; a tag
     * never loaded gets only the timer stop.
     */
    public void destoryTemplateNative(String tag) {
        MLog.tlog(TAG, "nativeAd", "infor destoryNative");
        TimerUtils.stopNativeReLoadTimerTask(tag);// 通过tag取消 timer task
        if (mNativeTempletAds.containsKey(tag) && mNativeTempletAds.get(tag) != null) {
            // The shared overlay is removed only when this tag used it, and is nulled so the
            // next overlay load inflates a fresh one.
            if (isTemplatbgcolor.get(tag)) {
                //容器回收
                if (overlayView != null) {
                    rootView.removeView(overlayView);
                    overlayView = null;
                }
            }
            // For an overlay tag the container's parent is the overlay, which was already detached
            // above.
            tNativeTemplatContainers.get(tag).setVisibility(View.GONE);
            rootView.removeView(tNativeTemplatContainers.get(tag));
            isTemplatNativeReadys.remove(tag);//清空isReady
            mTemplatlist.remove(tag); // 清空列表
            mNativeTempletAds.remove(tag);
            iNativeTempletAdViews.remove(tag);
            loadTempletNative(tag);
        }
    }
}
