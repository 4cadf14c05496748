/*
 * Shows a full-screen splash ad from the imported ad SDK, then closes itself so the screen beneath
 * it comes back. onCreate builds the ad request, and the ad object reports back through this
 * activity's own ISplashAdListener callbacks. Dismissal, a coded failure or a setup exception each
 * end in finish. onResume and onPause share the mCanJump flag, and analytics events are sent on
 * load, show, click and close.
 */
package com.lantavan.oppo;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.lantavan.base.setting.MSettings;
import com.lantavan.utils.EventUtils;
import com.lantavan.utils.MLog;
import com.ms.io.shenron.jel.nearme.gamecenter.R;

public class OppoSplashActivity extends Activity implements ISplashAdListener {

    private static final String TAG = "OppoSplashActivity";

    private static final int FETCH_TIME_OUT = 3000;
    /**
     * Stays null if building the ad request throws, which is why onDestroy checks it.
     */
    private LandSplashAd mLandSplashAd;

    private boolean mCanJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 28 and above the cutout mode is set on the window before super.onCreate and
        // setContentView, so the splash layout can extend into a short-edge display cutout.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oppo_splash);
        fetchSplashAd();
    }

    /**
     * 获取开屏广告
     */
    private void fetchSplashAd() {
        try {
            MSettings settings = MSettings.getInstance();
            SplashAdParams splashAdParams = new SplashAdParams.Builder()
                    .setFetchTimeout(FETCH_TIME_OUT)
                    .setTitle(settings.getAppName())
                    .setDesc(settings.getDesc())
                    .build();
            MLog.elog(TAG,"start load oppo splash");
            // Constructing the ad with this activity as listener starts the load; results arrive
            // later through the callbacks below.
            mLandSplashAd = new LandSplashAd(this, settings.getSplashId(), this,
                    splashAdParams);
            EventUtils.sendEvent(getApplicationContext(),"splash_load","oppo");
        } catch (Exception e) {
            // A failure while reading settings or building the ad closes the splash at once
            // instead of waiting for callbacks.
            MLog.elog(TAG,"fetchSplashAd error",e);
            backToGameMainActivty();
        }
    }


    /**
     * 跳转回原游戏的MainActivity
     */
    private void backToGameMainActivty() {
        // Only finishes this activity and starts nothing, so whatever is beneath it in the task
        // shows again.
        finish();
    }

    @Override
    protected void onResume() {
        MLog.tlog(TAG, "onResume");
        super.onResume();
        MLog.tlog(TAG, "mCanJump=" + mCanJump);
        // The first resume only sets the flag and onPause clears it, so a resume finishes the
        // screen only if the flag is still set from an earlier resume with no pause between them.
        if (mCanJump) {
            backToGameMainActivty();
        }
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MLog.tlog(TAG, "onPause");
        mCanJump = false;
    }

    @Override
    protected void onDestroy() {
        if (mLandSplashAd != null) {
            mLandSplashAd.destroyAd();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so Back cannot leave the splash before an ad callback
        // finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAdShow() {
        MLog.tlog(TAG, "onAdShow");
    }


    @Override
    public void onAdShow(String s) {
        // Unlike the no-argument overload, this one also records the show event.
        Log.d(TAG, "onAdShow:"+s);
        EventUtils.sendEvent(getApplicationContext(),"splash_show","oppo");

    }

    @Override
    public void onAdFailed(String s) {
        // This overload only logs and leaves the splash open; the coded overload below is the one
        // that closes it.
        MLog.tlog(TAG, "onAdFailed:" + s);
    }

    @Override
    public void onAdFailed(int code, String msg) {
        MLog.tlog(TAG, "onAdFailed code:" + code + ",msg:" + msg);
        backToGameMainActivty();
    }

    @Override
    public void onAdClick() {
        MLog.tlog(TAG, "onAdClick");
        EventUtils.sendEvent(getApplicationContext(),"splash_click","oppo");
    }

    @Override
    public void onAdDismissed() {
        MLog.tlog(TAG, "onAdDismissed");
        EventUtils.sendEvent(getApplicationContext(),"splash_close","oppo");
        backToGameMainActivty();
    }

}
