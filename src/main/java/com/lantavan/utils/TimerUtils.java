/*
 * Schedules ad reload retries on the main thread RELOAD_DELAY ms after a failure, keeping the
 * pending Runnable per native tag and one each for the rv and iv retries, so the matching stop
 * method can cancel it with removeCallbacks.
 */
package com.lantavan.utils;

import android.os.Handler;
import android.os.Looper;

import com.lantavan.impl.listener.ReloadListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 加载失败后的定时重试, 在主线程延时执行; stop 取消尚未执行的重试
 */
public class TimerUtils {

    /** 重试间隔 ms */
    public static final int RELOAD_DELAY = 10000;

    /**
     * 原生广告每个 tag 每次加载请求只重试一次, UnityAdManager 每次加载前重置为 false
     */
    public static Map<String, Boolean> isNativeReloaded = new HashMap<>();

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** NativeAd 的回调在其工作线程上, 也会取消重试 */
    private static final Map<String, Runnable> nativeTasks = new ConcurrentHashMap<>();
    private static Runnable rvTask;
    private static Runnable ivTask;

    /**
     * Once a tag's flag is true, later failures post nothing until it is reset; two failures of
     * "native1" without a reset give one retry, 10000 ms after the first.
     */
    public static void runNativeReLoadTimerTask(String tag, ReloadListener listener) {
        if (Boolean.TRUE.equals(isNativeReloaded.get(tag))) {
            MLog.tlog("nativeAd", "native already reloaded, tag:" + tag);
            return;
        }
        isNativeReloaded.put(tag, true);
        // If the flag was reset while a retry was still pending, the old one is cancelled here so
        // a tag has at most one.
        stopNativeReLoadTimerTask(tag);
        nativeTasks.put(tag, post(listener));
        MLog.tlog("nativeAd", "native reload after " + RELOAD_DELAY + "ms, tag:" + tag);
    }

    public static void stopNativeReLoadTimerTask(String tag) {
        Runnable task = nativeTasks.remove(tag);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * No once-only flag here: each failure cancels the pending retry and restarts the 10 s wait.
     */
    public static void runRvReLoadTimerTask(ReloadListener listener) {
        stopRvReLoadTimerTask();
        rvTask = post(listener);
        MLog.tlog("rewardAd", "reward reload after " + RELOAD_DELAY + "ms");
    }

    public static void stopRvReLoadTimerTask() {
        if (rvTask != null) {
            handler.removeCallbacks(rvTask);
            rvTask = null;
        }
    }

    public static void runIvReLoadTimerTask(ReloadListener listener) {
        stopIvReLoadTimerTask();
        ivTask = post(listener);
        MLog.tlog("interstitialAd", "interstitial reload after " + RELOAD_DELAY + "ms");
    }

    public static void stopIvReLoadTimerTask() {
        if (ivTask != null) {
            handler.removeCallbacks(ivTask);
            ivTask = null;
        }
    }

    /**
     * A fresh Runnable per call lets removeCallbacks remove exactly this task; map entries are not
     * cleared after running, so a later stop on them has no effect.
     */
    private static Runnable post(final ReloadListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                listener.reload();
            }
        };
        handler.postDelayed(task, RELOAD_DELAY);
        return task;
    }
}
