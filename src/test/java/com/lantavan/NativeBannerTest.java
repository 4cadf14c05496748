/*
 * Drives the native banner through UnityAdManager and through a bare MsNativeBannerView. It checks
 * which listener callbacks arrive and in what order, where the banner item sits, and how the
 * container's visibility changes. Each test reads the shared calls list filled by recorder
 * listeners and advances time with idle or idleFor, so loads, retries and refreshes happen inside
 * the test. Each test ends with a destroy call on its banner.
 */
package com.lantavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.lantavan.impl.listener.MsNativeBannerListener;
import com.lantavan.ms.MsNativeBannerView;
import com.lantavan.unitybridge.UnityAdManager;
import com.ms.io.shenron.jel.nearme.gamecenter.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;

public class NativeBannerTest extends AppTestBase {

    /**
     * Returns the first NativeAdvanceContainer under the game window. Its parent is the banner
     * item whose layout params and buttons the tests inspect.
     */
    private NativeAdvanceContainer container() {
        return find(game.getWindow().getDecorView(), NativeAdvanceContainer.class).get(0);
    }

    /**
     * Builds a banner attached to the game window's decor view with a recording listener.
     * setRefreshTime runs after init: the refresh test passes 100, and the other tests pass 30000
     * where no refresh is wanted.
     */
    private MsNativeBannerView bannerView(String unitId, int refreshTime) {
        MsNativeBannerView view = new MsNativeBannerView(game.getApplicationContext());
        view.setRootView((ViewGroup) game.getWindow().getDecorView());
        view.setAdListener(recorder(MsNativeBannerListener.class));
        view.setBannerType(1);
        view.init(unitId);
        view.setRefreshTime(refreshTime);
        return view;
    }

    @Test
    public void nativeBannerLoadsShowsAtTheBottomIsClickedHiddenAndClosed() {
        UnityAdManager ads = new UnityAdManager(game);
        ads.initNativeBanner(recorder(MsNativeBannerListener.class));
        // 61 seconds pass the one-minute mark, so the one-shot load that init scheduled has
        // already run before the explicit load.
        idleFor(61);
        ads.loadNativeBanner();
        idle();
        assertTrue(ads.isNativeBannerReady());
        ads.showNativeBanner();
        assertEquals(View.VISIBLE, container().getVisibility());
        View item = (View) container().getParent();
        // With the short init overload, the banner item is placed at the bottom of its frame.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) item.getLayoutParams()).gravity);
        item.findViewById(R.id.view_ad_view).performClick();
        ads.hideNativeBanner();
        assertEquals(View.GONE, container().getVisibility());
        // After hiding, half a minute passes and show only makes the container visible again; the
        // expected list holds a single onAdShow.
        idleFor(31);
        ads.showNativeBanner();
        assertEquals(View.VISIBLE, container().getVisibility());
        // The close button hides the container, fires onAdClosed and is counted once as a
        // click_dislike event.
        item.findViewById(R.id.nativebanner_close).performClick();
        assertEquals(View.GONE, container().getVisibility());
        assertEquals("[MsNativeBannerListener.initSuccess, MsNativeBannerListener.onAdLoaded, MsNativeBannerListener.onAdShow, "
                + "MsNativeBannerListener.onAdClicked, MsNativeBannerListener.onAdClosed]", calls.toString());
        assertEquals(1, umengEvents("click_dislike"));
        // After destroy, the manager no longer reports the banner ready.
        ads.destoryNativeBanner();
        assertFalse(ads.isNativeBannerReady());
    }

    @Test
    public void nativeBannerTakesTheSizeAndGravityAsked() {
        UnityAdManager ads = new UnityAdManager(game);
        // The long init overload lays out the item at once, before any load, with the gravity and
        // the 300 by 100 size asked; only those three values are asserted.
        ads.initNativeBanner(Gravity.TOP, 3, 300, 100, 0, 0, 0, 0, recorder(MsNativeBannerListener.class));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((View) container().getParent()).getLayoutParams();
        assertEquals(Gravity.TOP, params.gravity);
        assertEquals(300, params.width);
        assertEquals(100, params.height);
        // a load stops the one-shot load that init set a minute ahead
        idleFor(30);
        ads.loadNativeBanner();
        ads.destoryNativeBanner();
    }

    @Test
    public void showIsRefusedUntilReadyAndOnceShown() {
        // A show before any load fails with isReady=false. The second of two back-to-back loads
        // fails at once with -1 and an empty message, while the first completes on idle. Once
        // shown, the banner is no longer ready, so the repeated show fails the same way.
        MsNativeBannerView view = bannerView("1000003", 30000);
        view.show();
        view.load();
        view.load();
        idle();
        view.show();
        view.show();
        view.destory();
        assertEquals("[MsNativeBannerListener.onAdShowFailed[-1, don't show ad, isReady=false], MsNativeBannerListener.onAdLoadedFailed[-1, ], "
                + "MsNativeBannerListener.onAdLoaded, MsNativeBannerListener.onAdShow, MsNativeBannerListener.onAdShowFailed[-1, don't show ad, isReady=false]]", calls.toString());
        assertFalse(view.isReady());
    }

    @Test
    public void aShownBannerRefreshesItselfAfterItsRefreshTime() throws Exception {
        // With a refresh time of 100, waiting for a second onAdShow shows that a refresh ran by
        // itself; this unit id also produces the video start and end callbacks.
        MsNativeBannerView view = bannerView("1000003video", 100);
        view.load();
        idle();
        view.show();
        waitFor("MsNativeBannerListener.onAdShow", 2);
        assertTrue(called("MsNativeBannerListener.onAdVideoStart"));
        assertTrue(called("MsNativeBannerListener.onAdVideoEnd"));
        view.destory();
    }

    @Test
    public void aBannerLoadedAfterABackgroundLoadWaitsForShow() {
        MsNativeBannerView view = bannerView("1000003", 30000);
        // Robolectric's ActivityManager shadow reports the game process as cached, so the first
        // load is refused as a background load. Raising the same process object to foreground lets
        // the second load through.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(game.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ShadowActivityManager activityManager = shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.setProcesses(Collections.singletonList(process));
        view.load();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        view.load();
        idle();
        // The banner loaded by the second load stays GONE: loading alone does not show it.
        assertEquals(View.GONE, container().getVisibility());
        assertEquals("[MsNativeBannerListener.onAdLoadedFailed[-1, 后台运行,load失败], MsNativeBannerListener.onAdLoaded]", calls.toString());
        view.destory();
    }

    @Test
    public void aBannerWithoutPictureFailsToShowAndIsNotReady() {
        // This unit id yields an ad without a picture. Rendering fails during load and is reported
        // as onAdShowFailed, with no onAdLoaded, and the banner stays not ready.
        MsNativeBannerView view = bannerView("1000003text", 30000);
        view.load();
        idle();
        assertFalse(view.isReady());
        assertEquals("[MsNativeBannerListener.onAdShowFailed[-1, 图片渲染失败]]", calls.toString());
        view.destory();
    }

    @Test
    public void aFailedLoadIsRetriedAfterTenSeconds() throws Exception {
        // An empty unit id fails with 10400. A real 9 second sleep plus waitFor expects a second
        // identical failure from the retry about ten seconds after the first.
        MsNativeBannerView view = bannerView("", 30000);
        view.load();
        idle();
        Thread.sleep(9000);
        waitFor("MsNativeBannerListener.onAdLoadedFailed[10400, unit id is empty]", 2);
        view.destory();
    }
}
