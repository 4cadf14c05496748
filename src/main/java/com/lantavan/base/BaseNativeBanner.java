/*
 * Declares the operations a concrete native banner supplies: setting its root view, refresh time,
 * type, size, gravity and listener, then init with a unit ID, load, show, hide, render and
 * destory. The protected fields are state for subclasses to keep.
 */
package com.lantavan.base;

import android.view.ViewGroup;

import com.lantavan.impl.listener.MsNativeBannerListener;

/**
 * 原生banner基类, 各平台实现加载、展示与刷新
 */
public abstract class BaseNativeBanner {

    protected ViewGroup rootView;
    protected int refreshTime;
    protected int bannerType;
    /**
     * Both flags start false, so a new banner is marked neither ready nor loading until a subclass
     * changes them.
     */
    protected boolean isReady = false;
    protected boolean isLoading = false;
    protected int mGravity;
    public boolean isShowCloseButton;

    public abstract void setRootView(ViewGroup layout);

    public abstract void setRefreshTime(int time);

    public abstract void setBannerType(int type);

    public abstract void setAdListener(MsNativeBannerListener listener);

    public abstract boolean isReady();

    public abstract void init(String bannerCodeId);

    public abstract void load();

    public abstract void show();

    public abstract void hide();

    public abstract void destory();

    public abstract void setWidth(int width);

    public abstract void setHeigth(int height);

    public abstract void setGravity(int gravity);

    public abstract void render();
}
