/*
 * Stand-in for the SolarEngine analytics SDK, which no registry serves. Only the members this
 * project calls; see README.md.
 */
package com.reyun.solar.engine;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Keeps the super properties and logs each tracked event with them, under "SolarEngine". */
public class SolarEngineManager {
    private static final SolarEngineManager INSTANCE = new SolarEngineManager();

    private final Map<String, Object> superProperties = new HashMap<>();

    public static SolarEngineManager getInstance() {
        return INSTANCE;
    }

    public void setSuperProperties(Context context, String key, Object value) {
        superProperties.put(key, value);
    }

    public void initialize(Context context, String appKey, String userId, SolarEngineConfig config) {
        Log.i("SolarEngine", "initialize appKey=" + appKey + " userId=" + userId + " debug=" + config.debug);
    }

    public void track(String eventName, JSONObject properties) {
        Log.i("SolarEngine", "track " + eventName + " " + properties + " " + superProperties);
    }

    public void trackAppInstall() {
        Log.i("SolarEngine", "track _appInstall " + superProperties);
    }
}
