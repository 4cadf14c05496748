/*
 * Stand-in for the Reyun tracking SDK, which no registry serves. EventUtils reaches it by
 * reflection when the chart platform is REYUN. See README.md.
 */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

/** Logs each event under "Tracking". */
public class Tracking {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initWithKeyAndChannelId(Application application, InitParameters parameters) {
        Log.i("Tracking", "init appKey=" + parameters.appKey + " channelId=" + parameters.channelId + " oaid=" + parameters.oaid + " debug=" + debugMode);
    }

    public static void setEvent(String eventName) {
        Log.i("Tracking", "setEvent " + eventName);
    }
}
