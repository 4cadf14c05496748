package com.lantavan.impl;

/**
 * 广告sdk初始化状态回调, 由 MSettings.sendInitStatus 发出
 */
public interface SdkInitListener {

    void initSuccess();

    /**
     * msg is the stored failure message, which is null when none was set.
     */
    void initFaile(String msg);
}
