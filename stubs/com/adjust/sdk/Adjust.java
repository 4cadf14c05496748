/*
 * Stand-in for the Adjust SDK, which no registry serves. EventUtils reaches it by reflection when
 * the chart platform is ADJUST; the game itself starts the real SDK, so there is no init here.
 * See README.md.
 */
package com.adjust.sdk;

import android.util.Log;

/** Logs each tracked event's token under "Adjust". */
public class Adjust {
    /**
     * Only logs; the Adjust SDK sends the event to its servers.
     */
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event.eventToken);
    }
}
