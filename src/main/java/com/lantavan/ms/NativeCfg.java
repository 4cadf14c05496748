/*
 * Keeps a native template ad's load arguments and listener in one object. Every field is private
 * with only a getter, so nothing changes after construction.
 */
package com.lantavan.ms;

import com.lantavan.impl.listener.MsNativeListener;

/**
 * 原生模板广告的加载参数, 失败重试和销毁后重新加载时使用
 */
public class NativeCfg {
    private int width;
    private int height;
    private String unitid;
    /**
     * A double, matching the gravity parameter of AbstractADAdapter.loadNative.
     */
    private double gravity;
    private boolean bgcolor;
    private int margeTop;
    private int margeBotom;
    private int margeLeft;
    private int margeRight;
    private MsNativeListener adListener;

    /**
     * Arguments follow the order of loadNative without the tag: size, unit ID, gravity, background
     * flag, margins in top, bottom, left, right order, then the listener. Swapping two of the int
     * margins still compiles.
     */
    public NativeCfg(int width, int height, String unitid, double gravity, boolean bgcolor, int margeTop, int margeBotom, int margeLeft, int margeRight, MsNativeListener adListener) {
        this.width = width;
        this.height = height;
        this.unitid = unitid;
        this.gravity = gravity;
        this.bgcolor = bgcolor;
        this.margeTop = margeTop;
        this.margeBotom = margeBotom;
        this.margeLeft = margeLeft;
        this.margeRight = margeRight;
        this.adListener = adListener;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUnitid() {
        return unitid;
    }

    public double getGravity() {
        return gravity;
    }

    public boolean isBgcolor() {
        return bgcolor;
    }

    public int getMargeTop() {
        return margeTop;
    }

    public int getMargeBotom() {
        return margeBotom;
    }

    public int getMargeLeft() {
        return margeLeft;
    }

    public int getMargeRight() {
        return margeRight;
    }

    public MsNativeListener getAdListener() {
        return adListener;
    }
}
