/*
 * One callback, onConsent, which PrivacyManager calls after reporting the player's agreement.
 */
package com.lantavan.sdk.privacy.listener;

/**
 * 用户同意隐私协议回调
 */
public interface PrivacyListener {

    void onConsent();
}
