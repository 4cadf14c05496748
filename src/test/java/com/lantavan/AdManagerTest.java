/*
 * Drives UnityAdManager and AdManager inside the started game activity and checks their effects
 * through recorded listener calls, log lines and analytics log counts: refusals before SDK or
 * adapter init, the TP platform choice for templates, skipped native loads, ads without ids, and
 * custom events. configure swaps a single config key before a manager is built.
 */
package com.lantavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lantavan.base.AdManager;
import com.lantavan.base.setting.MSettings;
import com.lantavan.impl.InitAdapterListener;
import com.lantavan.impl.listener.MsBannerListener;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.unitybridge.UnityAdManager;
import com.lantavan.utils.PropertiesUtils;
import com.ms.io.shenron.jel.nearme.gamecenter.R;

import org.junit.Test;

import java.util.Properties;

public class AdManagerTest extends AppTestBase {

    /** The config as the start read it, with one key changed; the next start reads the file again. */
    private static void configure(String key, String value) {
        Properties config = new Properties();
        // Copying keeps the Properties held by the PropertiesUtils instance unchanged by
        // setProperty.
        config.putAll(PropertiesUtils.getInstance().configProperties);
        config.setProperty(key, value);
        MSettings.getInstance().init(config);
    }

    @Test
    public void callsBeforeTheSdkInitReachNoAdapterYetInitSucceeds() {
        // With the SDK flag off, UnityAdManager stops before any adapter call: no callback is
        // recorded and one refusal is logged.
        MSettings.getInstance().setSdkInit(false);
        UnityAdManager ads = new UnityAdManager(game);
        ads.initBanner(recorder(MsBannerListener.class));
        ads.loadBanner();
        assertFalse(ads.isBannerReady());
        assertTrue(calls.isEmpty());
        assertEquals(1, logged("LantaVan", "loadBanner error, sdk not init"));

        MSettings.getInstance().setSdkInit(true);
        // A manager never given init() refuses at the adapter level instead, and reports no reward
        // as ready.
        AdManager notInitialised = new AdManager(game);
        notInitialised.loadBanner();
        assertEquals(1, logged("LantaVan", "loadBanner error, adapter not init"));
        assertFalse(notInitialised.isRewardReady("1000005"));

        AdManager adManager = new AdManager(game);
        adManager.init(recorder(InitAdapterListener.class));
        assertTrue(adManager.adapterIsInit());
        // The earlier stages recorded nothing, so the init callback is the only call.
        assertEquals("[InitAdapterListener.initSuccess]", calls.toString());
    }

    @Test
    public void platformTpLoadsTemplatesAsSelfRenderAds() throws Exception {
        configure("platform", "TP");
        UnityAdManager ads = new UnityAdManager(game);
        // With TP, a template tag builds the self-render card at once; the load callback arrives
        // on another thread, hence waitFor.
        ads.loadNative("template1", recorder(MsNativeListener.class));
        assertNotNull(game.getWindow().getDecorView().findViewById(R.id.native_t3_view));
        waitFor("MsNativeListener.onAdLoaded[template1]", 1);
        assertTrue(ads.isNativeReady("template1"));
    }

    @Test
    public void nativeLoadsAreSkippedWhileLoadingOrWithoutAnId() {
        UnityAdManager ads = new UnityAdManager(game);
        // AppTestBase clears isLoading before each test, so this flag marks template1 as mid-load;
        // "missing" has no id entry, and neither load counts a native_load event.
        UnityAdManager.isLoading.put("template1", true);
        ads.loadNative("template1", recorder(MsNativeListener.class));
        ads.loadNative("missing", recorder(MsNativeListener.class));
        idle();
        assertEquals(0, umengEvents("native_load"));
        assertFalse(ads.isNativeReady("missing"));
        ads.showNative("missing");
        ads.destoryNative("missing");

        // An entry whose id is empty loads nothing and calls no listener method.
        configure("native_id", "{\"native1\":{\"id\":\"\",\"useTemplate\":false}}");
        ads = new UnityAdManager(game);
        ads.loadNative("native1", recorder(MsNativeListener.class));
        assertEquals(0, umengEvents("native_load"));
        assertTrue(calls.isEmpty());

        // An empty native_id value is logged as a tag missing from the JSON.
        configure("native_id", "");
        new UnityAdManager(game).loadNative("native1", recorder(MsNativeListener.class));
        assertEquals(1, logged("LantaVan", "nativeAd: nativeId not find in json tag:native1"));
    }

    @Test
    public void adsWithoutAnIdAreNotSetUp() {
        configure("banner_id", "");
        UnityAdManager ads = new UnityAdManager(game);
        ads.initBanner(recorder(MsBannerListener.class));
        idle();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void customEventsReachBothAnalyticsPlatforms() {
        UnityAdManager ads = new UnityAdManager(game);
        ads.reportCustomEvent("level_up", "{\"level\":2}");
        ads.reportCustomEvent("quit", null);
        // A null parameter string is sent as an empty value, as the quit line shows; only level_up
        // is checked on the SolarEngine tag, where the parameter JSON is nested as a string.
        assertEquals(1, logged("MobclickAgent", "onEvent level_up {ad_network=O, level_up={\"level\":2}}"));
        assertEquals(1, logged("MobclickAgent", "onEvent quit {ad_network=O, quit=}"));
        assertEquals(1, logged("SolarEngine", "track level_up {\"ad_network\":\"O\",\"level_up\":\"{\\\"level\\\":2}\"}"));
    }
}
