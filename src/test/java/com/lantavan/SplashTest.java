/*
 * Exercises the splash paths: the manager calls that end the splash and report the init status,
 * the splash activity started by LantaVanSDK, and the MsSplash singleton that loads again on a
 * warm start. Splash ads are found as StandInAdView in a window and clicked through their body and
 * close views. Outcomes are read from the recorded listener calls, umengEvents counts and the
 * activity's finishing state. Tests that change settings rebuild them from the packaged config
 * with one key overridden.
 */
package com.lantavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.heytap.msp.mobad.api.StandInAdView;
import com.lantavan.base.setting.MSettings;
import com.lantavan.impl.MsSplashListener;
import com.lantavan.impl.SdkInitListener;
import com.lantavan.ms.MsSplash;
import com.lantavan.oppo.OppoSplashActivity;
import com.lantavan.sdk.LantaVanSDK;
import com.lantavan.unitybridge.UnityAdManager;
import com.lantavan.utils.PropertiesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.Properties;

public class SplashTest extends AppTestBase {

    /**
     * Starts the splash through the SDK and checks that the started intent targets
     * OppoSplashActivity. It then builds that activity with Robolectric from the same intent and
     * runs queued work so the ad loads.
     */
    private OppoSplashActivity startSplashActivity() {
        LantaVanSDK.startSplashActivity(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(OppoSplashActivity.class.getName(), intent.getComponent().getClassName());
        OppoSplashActivity splash = Robolectric.buildActivity(OppoSplashActivity.class, intent).setup().get();
        idle();
        return splash;
    }

    @Test
    public void sdkIsInitEndsTheSplashThenSendsTheInitStatus() {
        UnityAdManager ads = new UnityAdManager(game);
        // sdkIsInit with a splash listener ends the splash before reporting init success; the
        // one-argument form only reports success.
        ads.sdkIsInit(recorder(SdkInitListener.class), recorder(MsSplashListener.class));
        ads.sdkIsInit(recorder(SdkInitListener.class));
        assertEquals("[MsSplashListener.splashEnd, SdkInitListener.initSuccess, SdkInitListener.initSuccess]", calls.toString());

        // this build's splash has no show call for TP: the splash still ends
        Properties config = new Properties();
        config.putAll(PropertiesUtils.getInstance().configProperties);
        config.setProperty("platform", "TP");
        MSettings.getInstance().init(config);
        // With platform TP, startSplash still reports splashEnd as its last call.
        ads.startSplash(recorder(MsSplashListener.class));
        assertEquals("MsSplashListener.splashEnd", calls.get(calls.size() - 1));
    }

    @Test
    public void splashActivityShowsHoldsTheBackKeyAndFinishesOnSkip() {
        OppoSplashActivity splash = startSplashActivity();
        StandInAdView ad = find(splash.getWindow().getDecorView(), StandInAdView.class).get(0);
        assertEquals(1, umengEvents("splash_show"));
        // onKeyDown returns true for back, so the activity consumes the key while the splash is
        // up.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ad.body.performClick();
        assertEquals(1, umengEvents("splash_click"));
        // A click on the ad body is counted but leaves the activity running; only the close button
        // finishes it.
        assertFalse(splash.isFinishing());
        ad.close.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(1, umengEvents("splash_close"));
    }

    @Test
    public void splashActivityFinishesWhenTheSplashTimesOutOrFails() {
        OppoSplashActivity splash = startSplashActivity();
        // Five seconds with no interaction end the splash and finish the activity.
        idleFor(5);
        assertTrue(splash.isFinishing());

        Properties config = new Properties();
        config.putAll(PropertiesUtils.getInstance().configProperties);
        // An empty splash_id makes the load fail, so the second activity is already finishing.
        // splash_show stays at one, from the first start only.
        config.setProperty("splash_id", "");
        MSettings.getInstance().init(config);
        assertTrue(startSplashActivity().isFinishing());
        assertEquals(1, umengEvents("splash_show"));
    }

    @Test
    public void msSplashLoadsAgainOnAWarmStartFromTheLauncher() {
        MsSplash msSplash = MsSplash.getInstance();
        // init then startload shows the splash once, and five idle seconds close it.
        msSplash.init(game);
        msSplash.startload(game);
        idle();
        assertEquals(1, umengEvents("splash_show"));
        idleFor(5);
        assertEquals(1, umengEvents("splash_close"));

        // no task to read: not a warm start
        msSplash.onStop();
        msSplash.onResume();
        assertEquals(1, umengEvents("splash_load"));

        // A running task whose top activity is the launcher turns the next stop and resume into a
        // warm start, so splash_load and splash_show rise to two.
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));
        msSplash.onStop();
        msSplash.onResume();
        idle();
        assertEquals(2, umengEvents("splash_load"));
        assertEquals(2, umengEvents("splash_show"));
        // Clicking the warm-start splash counts splash_click.
        find(game.getWindow().getDecorView(), StandInAdView.class).get(0).body.performClick();
        assertEquals(1, umengEvents("splash_click"));
        // A resume without a fresh stop loads nothing, so splash_load stays at two.
        msSplash.onResume();
        assertEquals(2, umengEvents("splash_load"));
        idleFor(5);
        assertEquals(2, umengEvents("splash_close"));

        Properties config = new Properties();
        config.putAll(PropertiesUtils.getInstance().configProperties);
        config.setProperty("splash_id", "");
        MSettings.getInstance().init(config);
        // startload with an empty splash_id logs the failure under the LantaVan tag with code
        // 10400.
        msSplash.startload(game);
        idle();
        assertEquals(1, logged("LantaVan", "MsSplashActivity: onAdFailed code:10400,msg:unit id is empty"));
        msSplash.destory();
    }
}
