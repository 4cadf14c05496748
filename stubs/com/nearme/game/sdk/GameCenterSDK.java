/*
 * Stand-in for the OPPO game center SDK (a sign-in service, not rebuilt), which no registry
 * serves: init only. See README.md.
 */
package com.nearme.game.sdk;

import android.content.Context;
import android.util.Log;

public class GameCenterSDK {

    public static void init(String appSecret, Context context) {
        Log.i("GameCenterSDK", "init " + context.getPackageName());
    }
}
