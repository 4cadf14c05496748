/*
 * Checks that SDK init reads the remote switch values from the UMRemoteConfig singleton, reports
 * them as umengEvents and stores them in shared preferences. It also checks that SwitchManager
 * stores its defaults when given empty input. Server values are set on the singleton and cleared
 * again in a finally block.
 */
package com.lantavan;

import static org.junit.Assert.assertEquals;

import com.lantavan.sdk.LantaVanSDK;
import com.lantavan.sdk.common.SwitchManager;
import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.umeng.cconfig.UMRemoteConfig;

import org.junit.Test;

public class RemoteSwitchTest extends AppTestBase {

    @Test
    public void switchesAreFetchedActivatedAndStoredAfterATimeoutWasReported() {
        // the start asked for the switches and nothing answered
        idleFor(5);
        // switch_timeout is counted once, before any server value exists.
        assertEquals(1, umengEvents("switch_timeout"));

        UMRemoteConfig server = UMRemoteConfig.getInstance();
        try {
            server.setServerValue("a_status", "1");
            server.setServerValue("refresh_time", "20");
            server.setServerValue("dislike_button", "0");
            server.setServerValue("fake_dislike", "1");
            // Init with a_status 1 reports switch_open and switch_during once each. It stores the
            // status as the string 1 and the three switches so that the getters read them back as
            // ints, for example refresh_time 20 as 20.
            LantaVanSDK.init(game, "key", "value");
            idle();
            assertEquals(1, umengEvents("switch_open"));
            assertEquals(1, umengEvents("switch_during"));
            assertEquals("1", SharePreferenceUtils.getParam(game, "switchStatus", ""));
            assertEquals(20, SwitchManager.getBannerRefreshTime(game));
            assertEquals(0, SwitchManager.getDislikeButton(game));
            assertEquals(1, SwitchManager.getFakeDisLike(game));

            // Changing only a_status to 2 and initialising again reports switch_close and
            // overwrites the stored status.
            server.setServerValue("a_status", "2");
            LantaVanSDK.init(game, "key", "value");
            idle();
            assertEquals(1, umengEvents("switch_close"));
            assertEquals("2", SharePreferenceUtils.getParam(game, "switchStatus", ""));
        } finally {
            // Setting each key to null on the shared singleton keeps these values out of other
            // tests.
            for (String key : new String[]{"a_status", "refresh_time", "dislike_button", "fake_dislike"}) {
                server.setServerValue(key, null);
            }
        }
    }

    @Test
    public void emptySwitchValuesStoreTheDefaults() {
        // The defaults as read back are refresh time 15, dislike button 1 and fake dislike 0.
        assertEquals(15, SwitchManager.getBannerRefreshTime(game));
        SwitchManager.saveBannerRefreshTime(game, "40");
        SwitchManager.saveDislikeButton(game, "0");
        SwitchManager.saveNativeFakeDisLike(game, "1");
        // Empty and null inputs replace the stored 40, 0 and 1 with those defaults rather than
        // being ignored.
        SwitchManager.saveBannerRefreshTime(game, "");
        SwitchManager.saveDislikeButton(game, null);
        SwitchManager.saveNativeFakeDisLike(game, "");
        assertEquals(15, SwitchManager.getBannerRefreshTime(game));
        assertEquals(1, SwitchManager.getDislikeButton(game));
        assertEquals(0, SwitchManager.getFakeDisLike(game));
    }
}
