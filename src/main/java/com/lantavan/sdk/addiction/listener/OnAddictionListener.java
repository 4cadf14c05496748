/*
 * One callback, onSuccess, which AntiAddictionController calls after saving an adult's verified
 * status.
 */
package com.lantavan.sdk.addiction.listener;

/**
 * 防沉迷通过(已成年或无需实名)回调
 */
public interface OnAddictionListener {

    void onSuccess();
}
