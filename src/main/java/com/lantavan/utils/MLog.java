/*
 * Sends every message to android.util.Log under the one tag LantaVan, tlog at info level and elog
 * at error level; a caller's tag becomes a "tag: " prefix in the message text, e.g.
 * tlog("nativeAd", "load", "ok") logs "nativeAd: [load] ok".
 */
package com.lantavan.utils;

import android.util.Log;

/**
 * 日志: tlog 为普通信息, elog 为错误; 多个参数时第一个为 tag
 */
public class MLog {

    public static final String TAG = "LantaVan";

    public static void tlog(String msg) {
        Log.i(TAG, msg);
    }

    public static void tlog(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void tlog(String tag, String type, String msg) {
        Log.i(TAG, tag + ": [" + type + "] " + msg);
    }

    public static void tlog(String tag, String msg, Throwable tr) {
        Log.i(TAG, tag + ": " + msg, tr);
    }

    public static void elog(String msg) {
        Log.e(TAG, msg);
    }

    public static void elog(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void elog(String tag, String msg, Throwable tr) {
        Log.e(TAG, tag + ": " + msg, tr);
    }
}
