/*
 * Covers interstitial and rewarded video through UnityAdManager and MsADAdapter. It checks
 * readiness, the callback sequence from show through close and reload, the pause between
 * interstitials, and retries after failed loads. Shown ads are StandInAdView found in the latest
 * dialog, so each click hits the body or close of whichever dialog came last.
 */
package com.lantavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.heytap.msp.mobad.api.StandInAdView;
import com.lantavan.impl.listener.MsInterstitialListener;
import com.lantavan.impl.listener.MsRewardListener;
import com.lantavan.ms.MsADAdapter;
import com.lantavan.unitybridge.UnityAdManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VideoAdsTest extends AppTestBase {

    /**
     * Reads the newest dialog on each call, so it returns the ad in whichever dialog was opened
     * last.
     */
    private static StandInAdView shownAd() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), StandInAdView.class).get(0);
    }

    @Test
    public void interstitialShowsCountsClosesReloadsAndPausesThirtySeconds() {
        UnityAdManager ads = new UnityAdManager(game);
        ads.initInterstitial(recorder(MsInterstitialListener.class));
        ads.loadInterstitial();
        // the game has run for half a minute
        idleFor(31);
        // The interstitial is ready once the load has run and 31 seconds have passed.
        assertTrue(ads.isInterstitialReady());
        ads.showInterstitial();
        // One show, click and close give show, reward, click and close, then onAdLoaded again from
        // the reload after the close. The show is also sent as tracking event_101.
        shownAd().body.performClick();
        shownAd().close.performClick();
        idle();
        assertEquals("[MsInterstitialListener.initSuccess, MsInterstitialListener.onAdLoaded, "
                + "MsInterstitialListener.onAdShow, MsInterstitialListener.onAdReward, MsInterstitialListener.onClick, "
                + "MsInterstitialListener.onAdClosed, MsInterstitialListener.onAdLoaded]", calls.toString());
        assertEquals(1, logged("Tracking", "setEvent event_101"));

        // A show straight after is refused with code 0 by the show rule. After 31 more seconds it
        // is shown, giving two onAdShow calls in all.
        ads.showInterstitial();
        assertTrue(called("MsInterstitialListener.onShowFailed[0, 受展示规则限制, 未show广告]"));
        idleFor(31);
        ads.showInterstitial();
        assertEquals(2, calls.stream().filter("MsInterstitialListener.onAdShow"::equals).count());
        ads.destoryInterstitial();
        // Destroying the interstitial dismisses its dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rewardShowsRewardsOpensTheLandingPageAndReloadsOnEachClose() {
        UnityAdManager ads = new UnityAdManager(game);
        ads.initReward(recorder(MsRewardListener.class));
        ads.loadReward();
        idleFor(2);
        assertTrue(ads.isRewardReady());
        // Closing twice gives onAdClosed twice and two reloads, and the click also opens the
        // landing page. rv_show and rv_close together count two.
        ads.showReward();
        shownAd().body.performClick();
        shownAd().close.performClick();
        shownAd().close.performClick();
        idle();
        assertEquals("[MsRewardListener.initSuccess, MsRewardListener.onAdLoaded, MsRewardListener.onAdShow, "
                + "MsRewardListener.onVideoPlayStart, MsRewardListener.onVideoPlayEnd, MsRewardListener.onAdReward, "
                + "MsRewardListener.onClick, MsRewardListener.onLandingPageOpen, MsRewardListener.onAdClosed, "
                + "MsRewardListener.onAdClosed, MsRewardListener.onAdLoaded, MsRewardListener.onAdLoaded]", calls.toString());
        assertEquals(2, umengEvents("rv_show") + umengEvents("rv_close"));
    }

    @Test
    public void pollingOneVideoDoesNotFreezeTheOthersReadiness() {
        UnityAdManager ads = new UnityAdManager(game);
        ads.initReward(recorder(MsRewardListener.class));
        ads.initInterstitial(recorder(MsInterstitialListener.class));
        idleFor(2);
        // After init alone neither video is ready. Polling the reward twice keeps it ready, while
        // the interstitial, never loaded, still reads false, so one video's readiness check does
        // not stick to the other's.
        assertFalse(ads.isRewardReady());
        ads.loadReward();
        idleFor(2);
        assertFalse(ads.isInterstitialReady());
        assertTrue(ads.isRewardReady());
        assertTrue(ads.isRewardReady());
    }

    @Test
    public void failedVideoLoadsAreRetriedEveryTenSeconds() {
        // An adapter with empty unit ids: each load fails with 10400 at once and again ten seconds
        // later. Showing the unloaded reward reports onVideoPlayError with ad not ready.
        MsADAdapter adapter = new MsADAdapter();
        adapter.init(game);
        adapter.setRewardListener(recorder(MsRewardListener.class));
        adapter.setInterstitialListener(recorder(MsInterstitialListener.class));
        adapter.initReward("");
        adapter.initInterstitial("");
        adapter.loadReward("");
        adapter.loadInterstitial("");
        idle();
        adapter.showReward("");
        idleFor(10);
        assertEquals(2, calls.stream().filter("MsRewardListener.onAdLoadedFailed[10400, unit id is empty]"::equals).count());
        assertEquals(2, calls.stream().filter("MsInterstitialListener.onAdLoadedFailed[10400, unit id is empty]"::equals).count());
        assertTrue(called("MsRewardListener.onVideoPlayError[0, ad not ready]"));
    }
}
