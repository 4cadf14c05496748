/*
 * Stand-in for the SolarEngine analytics SDK, which no registry serves. Only the members this
 * project calls; see README.md.
 */
package com.reyun.solar.engine.utils.store;

import android.content.Context;
import android.provider.Settings;

public class SensitiveDataUtil {

    /** The device's id, or "" when it has none. */
    public static String getOaid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
