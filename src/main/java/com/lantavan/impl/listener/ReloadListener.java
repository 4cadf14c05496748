/*
 * One void, argument-free callback, reload, that tells the implementer to load again.
 */
package com.lantavan.impl.listener;

/**
 * 定时重新加载回调
 */
public interface ReloadListener {

    void reload();
}
