/*
 * Reports an ad adapter's init result: success, or failure with a message.
 */
package com.lantavan.impl;

/**
 * 广告适配器初始化回调
 */
public interface InitAdapterListener {

    void initSuccess();

    void initFaile(String msg);
}
