/*
 * Keeps one process-wide controller that loads a landscape splash ad from the ad SDK and logs its
 * lifecycle events. init() builds the shared listener that startload() passes to each new
 * LandSplashAd, so init() must run first. onStop() and onResume() form a warm-start path: a return
 * to the launcher sets inForeBackground, and the next onResume() reloads the splash with the
 * shorter timeout and clears the flag. isShow records whether the current ad has been shown, and
 * that decides whether destory() or onAdDismissed destroys it.
 */
package com.lantavan.ms;

import android.app.Activity;
import android.content.Context;

import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.lantavan.base.setting.MSettings;
import com.lantavan.utils.EventUtils;
import com.lantavan.utils.MLog;
import com.lantavan.utils.Utils;

public class MsSplash {
    private static final String TAG = "MsSplashActivity";
    /**
     * Created lazily by getInstance() and kept for the life of the process.
     */
    private static MsSplash msSplash;
    private boolean isShow = false;
    private LandSplashAd mLandSplashAd;
    private ISplashAdListener iSplashAdListener;
    private Activity activity;

    private Context mContext;

    /**
     * Set by onStop() on a launcher return and cleared by onResume() after the reload; startload()
     * reads it to choose the fetch timeout.
     */
    boolean inForeBackground;
    /**
     * Fetch timeout in milliseconds for warm starts; cold loads use 3000.
     */
    private int WARM_BOOST_TIMEOUT = 1000;

    public static MsSplash getInstance()
    {
        if (msSplash == null)
        {
            msSplash = new MsSplash();
        }
        return msSplash;
    }

    public void init(Context context)
    {
        this.mContext = context;
        initView();
    }

    private void initView()
    {
        iSplashAdListener = new ISplashAdListener() {
            @Override
            public void onAdDismissed() {
                MLog.tlog(TAG, "onAdDismissed");
                EventUtils.sendEvent(mContext, "splash_close", "oppo");
                // A dismissed ad has already shown, so destory() would skip it; it is destroyed
                // here instead.
                if (mLandSplashAd != null) {
                    mLandSplashAd.destroyAd();
                }
            }

            @Override
            public void onAdShow(String s) {
                // Marks the current ad as shown, so a later destory() leaves it to onAdDismissed.
                isShow = true;
                MLog.tlog(TAG, "onAdShow:"+s);
                EventUtils.sendEvent(mContext, "splash_show", "oppo");
            }

            @Override
            public void onAdShow() {
                MLog.tlog(TAG, "onAdShow");
            }

            @Override
            public void onAdFailed(String s) {
                MLog.tlog(TAG, "onAdFailed:"+s);
            }

            @Override
            public void onAdFailed(int i, String s) {
                MLog.tlog(TAG, "onAdFailed code:"+i+",msg:"+s);
            }

            @Override
            public void onAdClick() {
                MLog.tlog(TAG, "onAdClick");
                EventUtils.sendEvent(mContext, "splash_click", "oppo");
            }
        };
    }

    public void startload(Activity act)
    {
        activity = act;
        int fetchTimeout = 3000;

        try {
            MSettings settings = MSettings.getInstance();
            if (inForeBackground)
            {
                fetchTimeout = WARM_BOOST_TIMEOUT;
            }
            SplashAdParams params = new SplashAdParams.Builder().setFetchTimeout(fetchTimeout).setTitle(settings.getAppName()).setDesc(settings.getDesc()).build();
            MLog.tlog(TAG, "start load oppo splash");
            // Destroys the previous ad only if it never showed; isShow is reset afterwards for the
            // new ad.
            destory();
            isShow = false;
            // No separate load call follows the constructor; any exception from settings or the
            // SDK is only logged and is not retried.
            mLandSplashAd = new LandSplashAd(act, settings.getSplashId(), iSplashAdListener, params);
            EventUtils.sendEvent(act.getApplicationContext(), "splash_load", "oppo");
        } catch (Exception exception) {
            MLog.tlog(TAG, "fetchSplashAd error", exception);
        }
    }

    public void destory()
    {
        MLog.tlog(TAG, "destory");
        if (!isShow && mLandSplashAd != null)
        {
            mLandSplashAd.destroyAd();
        }
    }

    // 回到桌面时标记为热启动，onResume 时重新加载闪屏
    public void onStop()
    {
        // Needs startload() to have run so activity is set. Only an exact "Launcher" result marks
        // a warm start; no task to read (null) does not.
        String packageName = Utils.getTopActivityNameAndProcessName(activity);
        MLog.tlog(TAG, "topActivityNameAndProcessName="+packageName);
        if ("Launcher".equals(packageName)){
            inForeBackground = true;
        }

        MLog.tlog(TAG, "Game onStop: inForeBackground=" + inForeBackground);
    }

    public void onResume()
    {
        MLog.tlog(TAG, "onResume");
        // Only a warm start reloads here; a resume without a prior launcher return does nothing.
        if (inForeBackground) {
            MLog.tlog(TAG, "inForeBackground ="+inForeBackground);
            startload(activity);
            inForeBackground = false;
        }
    }
}
