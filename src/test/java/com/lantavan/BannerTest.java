/*
 * Checks the banner path through UnityAdManager and MsADAdapter in the started game activity:
 * loading, showing at the requested gravity and margins, clicks and closes reaching the listener,
 * and the timing and daily-close rules, read through EventUtils and the shared preferences while
 * the Robolectric clock is advanced.
 */
package com.lantavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.StandInAdView;
import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.ms.MsADAdapter;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.lantavan.unitybridge.UnityAdManager;
import com.lantavan.utils.EventUtils;

import org.junit.Test;

public class BannerTest extends AppTestBase {

    private StandInAdView banner() {
        // The first StandInAdView in the window tree; it exists once initBanner has run, even
        // before a load, and get(0) throws if there is none.
        return find(game.getWindow().getDecorView(), StandInAdView.class).get(0);
    }

    @Test
    public void bannerLoadsShowsIsClickedAndClosed() {
        UnityAdManager ads = new UnityAdManager(game);
        ads.initBanner(recorder(MsBannerListener.class));
        // A load right after start is refused by the show rules, so 61 more seconds pass first.
        idleFor(61);
        ads.loadBanner();
        idle();
        assertTrue(ads.isBannerReady());
        ads.showBanner();
        View layout = (View) banner().getParent();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
        // body and close are the ad view's click targets; the five callbacks must arrive in
        // exactly this order.
        banner().body.performClick();
        banner().close.performClick();
        assertEquals("[MsBannerListener.initSuccess, MsBannerListener.onAdLoaded, MsBannerListener.onAdShow, "
                + "MsBannerListener.onClick, MsBannerListener.onAdClosed]", calls.toString());
        assertEquals(View.GONE, layout.getVisibility());
        // Each close adds one to the closeBannerNum preference and counts a banner_close event.
        assertEquals(1, (int) SharePreferenceUtils.getParam(game, "closeBannerNum", 0));
        assertEquals(1, umengEvents("banner_close"));

        ads.showBanner();
        ads.destoryBanner();
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void aBannerThatFailsToLoadTellsTheGame() {
        MsADAdapter adapter = new MsADAdapter();
        adapter.init(game);
        adapter.setBannerListener(recorder(MsBannerListener.class));
        // An empty unit id still initialises, and the load then fails with code 10400 instead of
        // reporting ready.
        adapter.initBanner("");
        idleFor(61);
        adapter.loadBanner();
        idle();
        assertEquals("[MsBannerListener.initSuccess, MsBannerListener.onAdLoadedFailed[10400, unit id is empty]]", calls.toString());
        assertFalse(adapter.isBannerReady());
    }

    @Test
    public void bannerTakesTheGravityAndMarginsAsked() {
        UnityAdManager ads = new UnityAdManager(game);
        // Of the four numbers, the second, 10, becomes the top margin.
        ads.initBanner(Gravity.TOP, 0, 10, 0, 0, recorder(MsBannerListener.class));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
        assertEquals(Gravity.TOP, params.gravity);
        assertEquals(10, params.topMargin);
        assertEquals(0, params.bottomMargin);
    }

    @Test
    public void bannerRulesWaitAfterStartShowAndClose() {
        Context context = game.getApplicationContext();
        UnityAdManager ads = new UnityAdManager(game);
        ads.initBanner(recorder(MsBannerListener.class));
        // Timeline from the 31 s start: a load at once is refused; 61 s on, it is allowed; right
        // after a show it is refused, and 31 s later allowed again; 31 s after a close it is still
        // refused and at 61 s allowed, so the wait after a close is longer than after a show.
        ads.loadBanner();
        assertTrue(called("MsBannerListener.onAdLoadedFailed[-1, 受展示规则限制, 未load广告]"));
        idleFor(61);
        assertTrue(EventUtils.bannerCanShow(context));
        ads.loadBanner();
        idle();
        ads.showBanner();
        assertFalse(EventUtils.bannerCanShow(context));
        idleFor(31);
        assertTrue(EventUtils.bannerCanShow(context));
        banner().close.performClick();
        idleFor(31);
        assertFalse(EventUtils.bannerCanShow(context));
        idleFor(30);
        assertTrue(EventUtils.bannerCanShow(context));
    }

    @Test
    public void fiveClosesStopBannersForTheDay() {
        Context context = game.getApplicationContext();
        UnityAdManager ads = new UnityAdManager(game);
        ads.initBanner(recorder(MsBannerListener.class));
        // Four closes are counted directly, so the click below is the fifth, which stops banners
        // for the day.
        for (int i = 0; i < 4; i++) {
            EventUtils.updateBannerCloseNumber(context);
        }
        assertTrue(EventUtils.todayBannerCanShow(context));
        banner().close.performClick();
        assertFalse(EventUtils.todayBannerCanShow(context));
        idleFor(61);
        ads.loadBanner();
        assertTrue(called("MsBannerListener.onAdLoadedFailed[-1, 受展示规则限制, 未load广告]"));

        // A full day later banners are allowed again and the close count is back to 0.
        idleFor(24 * 3600);
        assertTrue(EventUtils.todayBannerCanShow(context));
        assertEquals(0, (int) SharePreferenceUtils.getParam(context, "closeBannerNum", 0));
    }
}
