/*
 * Holds start-up values in one shared instance. Each setter stores its value without checks and
 * each getter returns it, so a value never set reads as null, false or 0.
 */
package com.lantavan.sdk;

/**
 * 启动时由 MyApplicationManager 写入的配置, 供 LantaVanSDK 读取
 */
public class LantaVanResolver {

    private static LantaVanResolver instance;

    private Class<?> gameClass;
    private String channel;
    private String umengKey;
    private String aliyunAppCode;
    private boolean showPrivacy;
    private boolean revealStatus;
    private int splashLogoView;
    private String gameDesc;

    /**
     * Created on the first call and kept, so every later caller sees the values set at start-up.
     */
    public static LantaVanResolver getInstance() {
        if (instance == null) {
            instance = new LantaVanResolver();
        }
        return instance;
    }

    /**
     * Returns the class stored by setGameClass, or null if it was never set.
     */
    public Class<?> getGameClss() {
        return gameClass;
    }

    public void setGameClass(Class<?> gameClass) {
        this.gameClass = gameClass;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Separate from MSettings.setChannel; setting one does not change the other.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUmeng_key() {
        return umengKey;
    }

    public void setUmengKey(String umengKey) {
        this.umengKey = umengKey;
    }

    public void setAliyunAppCode(String aliyunAppCode) {
        this.aliyunAppCode = aliyunAppCode;
    }

    public boolean isShowPrivacy() {
        return showPrivacy;
    }

    public void setShowPrivacy(boolean showPrivacy) {
        this.showPrivacy = showPrivacy;
    }

    /**
     * 未获取到umeng开关时, 是否弹出实名认证(兜底)
     */
    public boolean isRevealStatus() {
        return revealStatus;
    }

    public void setRevealStatus(boolean revealStatus) {
        this.revealStatus = revealStatus;
    }

    public void setSplashLogoView(int splashLogoView) {
        this.splashLogoView = splashLogoView;
    }

    public void setGameDesc(String gameDesc) {
        this.gameDesc = gameDesc;
    }
}
