/*
 * Stores the first launch time once, and sends an anti_addiction_call event with an empty map
 * through MobclickAgent.
 */
package com.lantavan.sdk.addiction.report;

import android.content.Context;

import com.lantavan.sdk.utils.SharePreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 防沉迷上报
 */
public class AntiAddicationReportManager {

    /**
     * 记录首次启动时间, 只写一次; EventUtils 以此统计首日数据
     */
    public static void saveFirstLaucherTime(Context context) {
        // The 0L default selects the long branch of getParam and also stands for never set; any
        // stored non-zero time is kept.
        long time = (long) SharePreferenceUtils.getParam(context, "first_laucher_time", 0L);
        if (time == 0L) {
            SharePreferenceUtils.setParam(context, "first_laucher_time", System.currentTimeMillis());
        }
    }

    public static void callAntiAddcation(Context context) {
        MobclickAgent.onEventObject(context, "anti_addiction_call", new HashMap<String, Object>());
    }
}
