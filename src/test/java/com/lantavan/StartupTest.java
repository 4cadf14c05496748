/*
 * Checks application startup and the milestone events sent to the analytics platforms. Startup
 * tests read the platform and SDK-init flag from MSettings and count the log lines that each SDK
 * call writes under its tag. Milestone tests call the EventUtils show methods and count the
 * setEvent or trackEvent log lines, so event counts come from logs rather than return values.
 * Tests that edit the shared configProperties restore the old value in finally.
 */
package com.lantavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;

import com.lantavan.base.MyApplicationManager;
import com.lantavan.base.setting.MSettings;
import com.lantavan.impl.SdkInitListener;
import com.lantavan.sdk.LantaVanSDK;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.lantavan.unitybridge.UnityAdManager;
import com.lantavan.utils.EventUtils;
import com.lantavan.utils.PropertiesUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

public class StartupTest extends AppTestBase {

    @Test
    public void applicationStartsTheSdksFromTheConfig() {
        // No startup call is made here. The asserted results are platform O, SDK init flagged,
        // three SDKs initialised with config values, and the first-launch and game-start times
        // stored as positive longs.
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("O", MSettings.getInstance().getPlatform());
        assertTrue(MSettings.getInstance().isSdkInit());
        assertEquals(1, logged("UMConfigure", "preInit appkey=5f881b4e3be2aae22be5f039 channel=oppo"));
        assertEquals(1, logged("SolarEngine", "initialize appKey=reli_demo_key userId=reli_demo_user debug=true"));
        assertEquals(1, logged("GameCenterSDK", "init com.ms.io.shenron.jel.nearme.gamecenter"));
        assertTrue((long) SharePreferenceUtils.getParam(app, "first_laucher_time", 0L) > 0);
        assertTrue((long) SharePreferenceUtils.getParam(app, "game_start_time", 0L) > 0);
    }

    @Test
    public void anEmptyAppIdReportsTheStoredFailure() {
        Properties config = PropertiesUtils.getInstance().configProperties;
        String appId = config.getProperty("app_id");
        try {
            // With app_id empty, the init flag is cleared and startup runs again. sdkIsInit then
            // reports the stored failure text instead of success.
            config.setProperty("app_id", "");
            MSettings.getInstance().setSdkInit(false);
            MyApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication(), game.getBaseContext());
            idle();
            new UnityAdManager(game).sdkIsInit(recorder(SdkInitListener.class));
            assertEquals("[SdkInitListener.initFaile[appId is empty]]", calls.toString());
        } finally {
            config.setProperty("app_id", appId);
        }
    }

    @Test
    public void withoutTheHumeSdkTheChannelComesFromTheConfig() {
        Properties config = PropertiesUtils.getInstance().configProperties;
        try {
            // Asking for the HumeSDK channel still initialises with the config channel oppo, so
            // each of these log lines now appears a second time.
            config.setProperty("use_HumeSDK_channel", "true");
            MyApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication(), game.getBaseContext());
            assertEquals(2, logged("UMConfigure", "preInit appkey=5f881b4e3be2aae22be5f039 channel=oppo"));
            assertEquals(2, logged("GameCenterSDK", "init com.ms.io.shenron.jel.nearme.gamecenter"));
        } finally {
            config.setProperty("use_HumeSDK_channel", "false");
        }
    }

    @Test
    public void chartPlatformReceivesInstallAndFirstDayMilestones() {
        Context app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is set first because the tracking init logs it as the oaid.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        EventUtils.initChart(RuntimeEnvironment.getApplication(), app);
        assertEquals(1, logged("Tracking", "init appKey=reyun_demo_key channelId=oppo oaid=device-1 debug=true"));
        // 17 interstitials, 9 rewarded videos and 3 native ads on the first day produce 13
        // distinct events, each sent exactly once, so a milestone already reached is not sent
        // again.
        for (int i = 0; i < 17; i++) {
            EventUtils.showIv(app);
        }
        for (int i = 0; i < 9; i++) {
            EventUtils.showRv(app);
        }
        for (int i = 0; i < 3; i++) {
            EventUtils.showNativeAd(app);
        }
        // The expected names are checked by count, not by order.
        String[] expected = {"event_10", "event_101", "event_1", "event_2", "event_3", "event_4", "event_5", "event_6",
                "event_7", "event_8", "event_9", "event_11", "event_12"};
        assertEquals(expected.length, logged("Tracking", "setEvent"));
        for (String event : expected) {
            assertEquals(event, 1, logged("Tracking", "setEvent " + event));
        }
    }

    @Test
    public void adjustReceivesMappedMilestonesAndSecondStayOnceAfterADay() {
        Context app = RuntimeEnvironment.getApplication();
        Properties config = PropertiesUtils.getInstance().configProperties;
        String platform = config.getProperty("chart_platform");
        String tags = config.getProperty("adjust_event_tags");
        try {
            config.setProperty("chart_platform", "ADJUST");
            // The tags map event names to tokens: event_101 maps to an empty token and second_stay
            // to tok2d.
            config.setProperty("adjust_event_tags", "{\"event_10\":\"tok10\",\"event_101\":\"\",\"second_stay\":\"tok2d\"}");
            MSettings.getInstance().init(config);
            // showIv runs before initChart, yet after init tok10 is tracked once and nothing else
            // is, so event_101 with its empty token sends nothing.
            EventUtils.showIv(app);
            EventUtils.initChart(RuntimeEnvironment.getApplication(), app);
            assertEquals(1, logged("Adjust", "trackEvent tok10"));
            assertEquals(1, logged("Adjust", "trackEvent"));
            // After a day and a second, two inits send second_stay only once: tok2d is tracked
            // once and the total rises to two.
            idleFor(24 * 3600 + 1);
            EventUtils.initChart(RuntimeEnvironment.getApplication(), app);
            EventUtils.initChart(RuntimeEnvironment.getApplication(), app);
            assertEquals(1, logged("Adjust", "trackEvent tok2d"));
            assertEquals(2, logged("Adjust", "trackEvent"));
        } finally {
            config.setProperty("chart_platform", platform);
            config.setProperty("adjust_event_tags", tags);
            MSettings.getInstance().init(config);
        }
    }

    @Test
    public void milestonesAreCountedOnTheFirstDayOnly() {
        Context app = RuntimeEnvironment.getApplication();
        // Once more than a day has passed, shows no longer count: nothing is logged and
        // firstDayShowIv stays 0.
        idleFor(24 * 3600 + 1);
        EventUtils.showIv(app);
        EventUtils.showRv(app);
        EventUtils.showNativeAd(app);
        assertEquals(0, logged("Tracking", "setEvent"));
        assertEquals(0, (int) SharePreferenceUtils.getParam(app, "firstDayShowIv", 0));
    }

    @Test
    public void touTiaoChannelIsNullWithoutHumeSdkAndTheGameActivityStarts() {
        // Without the HumeSDK the channel is null, and intentGameActivity still starts
        // UnityPlayerActivity.
        assertNull(LantaVanSDK.getTouTiaoChannel(game));
        LantaVanSDK.intentGameActivity(game);
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
