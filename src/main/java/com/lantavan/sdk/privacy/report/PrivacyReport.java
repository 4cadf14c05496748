/*
 * Sends two MobclickAgent events with empty maps: privacy_call, and privacy_consent, which
 * PrivacyManager sends when the player agrees.
 */
package com.lantavan.sdk.privacy.report;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 隐私协议上报
 */
public class PrivacyReport {

    public static void callPrivacyReport(Context context) {
        MobclickAgent.onEventObject(context, "privacy_call", new HashMap<String, Object>());
    }

    public static void consentReport(Context context) {
        MobclickAgent.onEventObject(context, "privacy_consent", new HashMap<String, Object>());
    }
}
