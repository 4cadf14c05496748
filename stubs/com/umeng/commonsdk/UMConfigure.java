/*
 * Stand-in for the Umeng SDK, which no registry serves. Only the members this project calls;
 * see README.md.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.cconfig.UMRemoteConfig;

/** Keeps what pre-init and init are given; init starts the remote config fetch. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /** The application context, for the remote config's defaults. */
    public static Context context;
    public static String appkey;
    public static String channel;

    public static void preInit(Context context, String appkey, String channel) {
        UMConfigure.context = context.getApplicationContext();
        UMConfigure.appkey = appkey;
        UMConfigure.channel = channel;
        Log.i("UMConfigure", "preInit appkey=" + appkey + " channel=" + channel);
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.context = context.getApplicationContext();
        UMConfigure.appkey = appkey;
        UMConfigure.channel = channel;
        Log.i("UMConfigure", "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
        UMRemoteConfig.getInstance().fetch();
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i("UMConfigure", "setLogEnabled " + enabled);
    }
}
