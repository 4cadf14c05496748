/*
 * Stand-in for the Umeng SDK, which no registry serves. Only the members this project calls;
 * see README.md.
 */
package com.umeng.cconfig;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote config. A fetch answers, on the main looper, with what the in-memory server holds; an
 * empty server never answers. Only a test's own call to setServerValue fills the server.
 * getConfigValue reads the activated values, then the defaults.
 */
public class UMRemoteConfig {
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();

    private final Map<String, String> server = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private OnConfigStatusChangedListener listener;
    private RemoteConfigSettings settings;

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The stand-in's server, for tests only; a null value takes the key away. */
    public void setServerValue(String key, String value) {
        if (value == null) {
            server.remove(key);
        } else {
            server.put(key, value);
        }
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Reads <entry><key/><value/></entry> pairs from the given XML resource. */
    public void setDefaults(int xmlResId) {
        try (XmlResourceParser parser = UMConfigure.context.getResources().getXml(xmlResId)) {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("key".equals(parser.getName())) {
                    key = parser.nextText().trim();
                } else if ("value".equals(parser.getName())) {
                    defaults.put(key, parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            Log.e("UMRemoteConfig", "setDefaults error", e);
        }
    }

    public void setOnNewConfigfecthed(OnConfigStatusChangedListener listener) {
        this.listener = listener;
    }

    /** Started by UMConfigure.init. */
    public void fetch() {
        if (listener == null || server.isEmpty()) {
            Log.i("UMRemoteConfig", "fetch: no answer");
            return;
        }
        final Map<String, String> answer = new HashMap<>(server);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fetched.putAll(answer);
                listener.onFetchComplete();
            }
        });
    }

    public void activeFetchConfig() {
        active.putAll(fetched);
        listener.onActiveComplete();
    }

    public String getConfigValue(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }
}
