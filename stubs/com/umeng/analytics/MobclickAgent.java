/*
 * Stand-in for the Umeng SDK, which no registry serves. Only the members this project calls;
 * see README.md.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Logs each event with its map, under the tag "MobclickAgent". */
public class MobclickAgent {

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i("MobclickAgent", "onEvent " + eventId + " " + map);
    }

    public static void setDebugMode(boolean debugMode) {
        Log.i("MobclickAgent", "setDebugMode " + debugMode);
    }
}
