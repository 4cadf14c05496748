/*
 * Keeps one lazily created instance of app-wide settings plus the ad SDK init outcome. init copies
 * each configuration key into a field and overwrites earlier values if called again; the getters
 * return the fields as stored, and among them only channel has a setter. setSdkInit and
 * setSdkInitFailedMessage record the init outcome, and sendInitStatus replays it to a listener, so
 * those setters must run first for sendInitStatus to report the real result.
 */
package com.lantavan.base.setting;

import com.lantavan.impl.SdkInitListener;
import com.lantavan.utils.MLog;

import java.util.Properties;

/**
 * Process-wide settings read from assets/config.properties, plus the ad SDK init state.
 */
public class MSettings {

    private static MSettings mSettings;

    private String platform;
    private String channel;
    private String umeng_appkey;
    private String reli_appkey;
    private String reli_userId;
    private String reyun_appkey;
    private String appId;
    private String appSecret;
    private String appName;
    private String desc;
    private String splashId;
    private String bannerId;
    private String nativeBannerId;
    private String interstitialId;
    private String rewardId;
    private String nativeId;
    private String chartPlatform;
    private String adjustEventTags;
    private boolean debugMode;

    /**
     * Stays false until setSdkInit(true) is called, so a sendInitStatus call made earlier reports
     * failure.
     */
    private boolean sdkInit = false;
    /**
     * Null until set, and passed unchanged to initFaile, so a failure with no stored message
     * reports null.
     */
    private String sdkInitFailedMessage;

    /**
     * Created on the first call. Later calls return the same object, so every caller sees the
     * values set by init.
     */
    public static MSettings getInstance() {
        if (mSettings == null) {
            mSettings = new MSettings();
        }
        return mSettings;
    }

    /**
     * 读取配置, 缺失的key读为空字符串
     */
    public void init(Properties properties) {
        platform = properties.getProperty("platform", "");
        channel = properties.getProperty("channel", "");
        umeng_appkey = properties.getProperty("umeng_appkey", "");
        reli_appkey = properties.getProperty("reli_appkey", "");
        reli_userId = properties.getProperty("reli_userId", "");
        reyun_appkey = properties.getProperty("reyun_appkey", "");
        appId = properties.getProperty("app_id", "");
        appSecret = properties.getProperty("app_secret", "");
        appName = properties.getProperty("app_name", "");
        desc = properties.getProperty("app_desc", "");
        splashId = properties.getProperty("splash_id", "");
        bannerId = properties.getProperty("banner_id", "");
        nativeBannerId = properties.getProperty("native_banner_id", "");
        interstitialId = properties.getProperty("interstitial_id", "");
        rewardId = properties.getProperty("reward_id", "");
        // Unlike the other string keys, native_id and adjust_event_tags default to "{}", so a
        // missing key reads as an empty JSON object.
        nativeId = properties.getProperty("native_id", "{}");
        chartPlatform = properties.getProperty("chart_platform", "");
        adjustEventTags = properties.getProperty("adjust_event_tags", "{}");
        // A missing key gives parseBoolean(null), which is false. Only the text true, in any
        // letter case, turns debug mode on.
        debugMode = Boolean.parseBoolean(properties.getProperty("debug_mode"));
        MLog.tlog("MSettings", "platform:" + platform);
    }

    /**
     * 成功时回调 initSuccess, 否则回调 initFaile 并带上保存的失败信息
     */
    public void sendInitStatus(SdkInitListener listener) {
        // The state is read at call time and sent once, so a later change to it is not passed on
        // to this listener.
        if (sdkInit) {
            MLog.tlog("MSettings", "sdk init success");
            listener.initSuccess();
        } else {
            MLog.tlog("MSettings", "sdk init failed:" + sdkInitFailedMessage);
            listener.initFaile(sdkInitFailedMessage);
        }
    }

    public String getPlatform() {
        return platform;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Replaces the channel read from the properties for every later reader of this instance.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUmeng_appkey() {
        return umeng_appkey;
    }

    public String getReli_appkey() {
        return reli_appkey;
    }

    public String getReli_userId() {
        return reli_userId;
    }

    public String getReyun_appkey() {
        return reyun_appkey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAppName() {
        return appName;
    }

    public String getDesc() {
        return desc;
    }

    public String getSplashId() {
        return splashId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getNativeBannerId() {
        return nativeBannerId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public String getChartPlatform() {
        return chartPlatform;
    }

    public String getAdjustEventTags() {
        return adjustEventTags;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isSdkInit() {
        return sdkInit;
    }

    public void setSdkInit(boolean sdkInit) {
        this.sdkInit = sdkInit;
    }

    public void setSdkInitFailedMessage(String sdkInitFailedMessage) {
        this.sdkInitFailedMessage = sdkInitFailedMessage;
    }
}
