/*
 * Covers native ads through UnityAdManager, AdManager and MsNativeView: self-render cards load on
 * a callback thread and are shown, clicked, expired and closed on the game window, while template
 * ads render into an overlay that dims the game. Failed loads are retried once after the 10 s
 * reload delay, a template failure reloads as a template, and a destroy triggers a new load, each
 * checked through recorded listener calls, view lookups and analytics log counts.
 */
package com.lantavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.StandInAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.lantavan.base.AdManager;
import com.lantavan.impl.InitAdapterListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.ms.MsNativeView;
import com.lantavan.unitybridge.UnityAdManager;
import com.ms.io.shenron.jel.nearme.gamecenter.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class NativeAdTest extends AppTestBase {

    private View decor() {
        return game.getWindow().getDecorView();
    }

    /** The self-render cards on the game's window. */
    private int cards() {
        // Only direct children of the window's decor view are counted, so this is the number of
        // cards attached at the top level.
        int count = 0;
        for (int i = 0; i < ((ViewGroup) decor()).getChildCount(); i++) {
            count += ((ViewGroup) decor()).getChildAt(i).getId() == R.id.native_template_view ? 1 : 0;
        }
        return count;
    }

    @Test
    public void selfRenderAdLoadsShowsOverTheGameAndCloses() throws Exception {
        UnityAdManager ads = new UnityAdManager(game);
        ads.loadNative("native1", recorder(MsNativeListener.class));
        // Self-render loads report from another thread, so waitFor polls while idling the main
        // looper.
        waitFor("MsNativeListener.onAdLoaded[native1]", 1);
        assertTrue(ads.isNativeReady("native1"));
        ads.showNative("native1");
        View card = decor().findViewById(R.id.native_t3_view);
        assertTrue(card.isShown());
        assertEquals("广告 1000006", ((TextView) decor().findViewById(R.id.native_t3_title)).getText().toString());
        // The install button counts a native_click event and logs a tracking event; the close view
        // then takes the card off the window.
        decor().findViewById(R.id.native_t3_install_btn).performClick();
        assertEquals(1, umengEvents("native_click"));
        assertEquals(1, logged("Tracking", "setEvent event_11"));
        decor().findViewById(R.id.native_realclose).performClick();
        assertNull(decor().findViewById(R.id.native_t3_view));
        assertEquals(1, umengEvents("native_close"));

        // Destroying the tag loads it again, giving a second onAdLoaded.
        ads.destoryNative("native1");
        waitFor("MsNativeListener.onAdLoaded[native1]", 2);
    }

    @Test
    public void anExpiredSelfRenderAdIsNotShownNorClicked() throws Exception {
        UnityAdManager ads = new UnityAdManager(game);
        ads.loadNative("native1", recorder(MsNativeListener.class));
        waitFor("MsNativeListener.onAdLoaded[native1]", 1);
        ads.showNative("native1");
        // 31 minutes later the card is expired: the click and the second show report the two show
        // failures in turn, and no click callback is recorded.
        idleFor(31 * 60);
        decor().findViewById(R.id.native_t3_install_btn).performClick();
        ads.showNative("native1");
        assertEquals("[MsNativeListener.onAdLoaded[native1], MsNativeListener.onAdShowFailed[native1, 10403, ad expired], "
                + "MsNativeListener.onAdShowFailed[native1, -1, show error]]", calls.toString());
    }

    @Test
    public void selfRenderCardSitsWhereAsked() throws Exception {
        UnityAdManager ads = new UnityAdManager(game);
        // Of the seven numbers, 40 becomes the card's left margin and the last, 12, its bottom
        // margin.
        ads.loadNative("native1", 300, 200, 80, 40, 0, 0, 12, recorder(MsNativeListener.class));
        waitFor("MsNativeListener.onAdLoaded[native1]", 1);
        ads.showNative("native1");
        assertTrue(decor().findViewById(R.id.native_card_view).isShown());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) decor().findViewById(R.id.native_template_view).getLayoutParams();
        assertEquals(40, params.leftMargin);
        assertEquals(0, params.rightMargin);
        assertEquals(12, params.bottomMargin);
        assertEquals(1, umengEvents("native_show"));
    }

    @Test
    public void aFailedSelfRenderLoadIsRetriedOnceAndIsNotReady() throws Exception {
        AdManager adManager = new AdManager(game);
        adManager.init(recorder(InitAdapterListener.class));
        adManager.loadNative("", "bad", false, 0, 0, 80, false, 0, 0, 0, 0, recorder(MsNativeListener.class));
        String failed = "MsNativeListener.onAdLoadedFailed[bad, 10400, unit id is empty]";
        waitFor(failed, 1);
        // The 10 s reload delay brings the single retry; another 10 s and a short sleep give a
        // third failure time to arrive, and the count must still be 2.
        idleFor(10);
        waitFor(failed, 2);
        idleFor(10);
        Thread.sleep(100);
        waitFor(failed, 2);
        assertFalse(adManager.isNativeReady("bad", false));
        adManager.showNative("bad", false);
        // A tag that is not ready reports a show as a load failure with -1.
        assertTrue(called("MsNativeListener.onAdLoadedFailed[bad, -1, isReady=false]"));
        // the retry left one card, and no callback thread is held
        assertEquals(1, cards());
        // Callback threads named "NativeAd-" must end within 2 s of this check.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("NativeAd-")) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void aSelfRenderFailureOnALooperThreadIsRetried() throws Exception {
        MsNativeView view = new MsNativeView(game, "looper", "", 80, 300, 300, false, recorder(MsNativeListener.class));
        // Calling onAdFailed on the test's own thread, a looper thread, must still schedule the
        // retry; its failure is the second call.
        view.setRootView((ViewGroup) decor());
        view.onAdFailed(new NativeAdError(10400, "unit id is empty"));
        idleFor(10);
        waitFor("MsNativeListener.onAdLoadedFailed[looper, 10400, unit id is empty]", 2);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void overlayTemplatesFillTheirSlotOnADenseScreen() {
        AdManager adManager = new AdManager(game);
        adManager.init(recorder(InitAdapterListener.class));
        // Two templates are loaded under t1 and t2; after showing t2, the first ad view in the
        // tree must be shown with a height equal to the window width, within 1 px, at xhdpi
        // density.
        adManager.loadNative("1000007", "t1", true, 0, 0, 80, true, 0, 0, 0, 0, recorder(MsNativeListener.class));
        adManager.loadNative("1000008", "t2", true, 0, 0, 80, true, 0, 0, 0, 0, recorder(MsNativeListener.class));
        idle();
        adManager.showNative("t2", true);
        View ad = find(decor(), StandInAdView.class).get(0);
        assertTrue(ad.isShown());
        assertEquals(decor().getWidth(), ad.getLayoutParams().height, 1);
    }

    @Test
    public void templateAdDimsTheGameWhileShownAndReloadsAsATemplateWhenDestroyed() {
        UnityAdManager ads = new UnityAdManager(game);
        ads.loadNative("template1", recorder(MsNativeListener.class));
        idle();
        assertTrue(ads.isNativeReady("template1"));
        ads.showNative("template1");
        // The dimming color sits on the parent of the template view; showing also clears
        // readiness.
        View overlay = (View) decor().findViewById(R.id.native_style2_view).getParent();
        assertEquals(0x9C000000, ((ColorDrawable) overlay.getBackground()).getColor());
        assertFalse(ads.isNativeReady("template1"));
        StandInAdView ad = find(decor(), StandInAdView.class).get(0);
        ad.body.performClick();
        // After close, the overlay drops its background and its clickability, so it no longer dims
        // the game or takes touches.
        ad.close.performClick();
        assertNull(overlay.getBackground());
        assertFalse(overlay.isClickable());
        assertEquals("[MsNativeListener.onAdLoaded[template1], MsNativeListener.onRenderSuccess[template1], "
                + "MsNativeListener.onAdShow[template1], MsNativeListener.onAdClicked[template1], MsNativeListener.onAdClosed[template1]]", calls.toString());

        // Destroy reloads the tag as a template, ready again once the looper runs.
        ads.destoryNative("template1");
        idle();
        assertTrue(ads.isNativeReady("template1"));
    }

    @Test
    public void aTemplateThatCannotRenderIsLoadedAgain() {
        // not laid out yet: the ad gets no size
        Activity notShown = Robolectric.buildActivity(UnityPlayerActivity.class).create().get();
        UnityAdManager ads = new UnityAdManager(notShown);
        ads.loadNative("template1", recorder(MsNativeListener.class));
        idle();
        ads.showNative("template1");
        idle();
        // The failed render reports onAdRenderFailed, then show fails with 10405 and a fresh load
        // follows.
        assertEquals("[MsNativeListener.onAdLoaded[template1], MsNativeListener.onAdRenderFailed[template1], "
                + "MsNativeListener.onAdShowFailed[template1, 10405, ad has no size], MsNativeListener.onAdLoaded[template1]]", calls.toString());
    }

    @Test
    public void aFailedTemplateLoadIsRetriedAsATemplate() {
        AdManager adManager = new AdManager(game);
        adManager.init(recorder(InitAdapterListener.class));
        // Template with an empty id: the first failure plus one retry 10 s later gives two
        // failures, and no self-render close view appears, so the retry stayed a template.
        adManager.loadNative("", "tbad", true, 0, 0, 80, false, 0, 0, 0, 0, recorder(MsNativeListener.class));
        idle();
        idleFor(10);
        assertEquals(2, calls.stream().filter("MsNativeListener.onAdLoadedFailed[tbad, 10400, unit id is empty]"::equals).count());
        assertNull(decor().findViewById(R.id.native_realclose));
    }
}
