/*
 * Sends four fixed events through MobclickAgent. Each has an empty map except switch_during, which
 * carries the given value under the key during.
 */
package com.lantavan.sdk.report;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * umeng 防沉迷开关请求结果上报
 */
public class SwitchInfoReport {

    public static void reportTimout(Context context) {
        MobclickAgent.onEventObject(context, "switch_timeout", new HashMap<String, Object>());
    }

    /**
     * The long is boxed into the map as a Long; its unit is whatever the caller measured.
     */
    public static void reportDuring(Context context, long during) {
        Map<String, Object> map = new HashMap<>();
        map.put("during", during);
        MobclickAgent.onEventObject(context, "switch_during", map);
    }

    public static void reportOpenStatus(Context context) {
        MobclickAgent.onEventObject(context, "switch_open", new HashMap<String, Object>());
    }

    public static void reportCloseStatus(Context context) {
        MobclickAgent.onEventObject(context, "switch_close", new HashMap<String, Object>());
    }
}
