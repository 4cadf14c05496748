/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), which no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    /** Succeeds for a non-empty app id, on the main looper. */
    public void init(Context context, final String appId, InitParams initParams, final IInitListener listener) {
        Log.i(AdNetwork.TAG, "MobAdManager.init appId=" + appId);
        AdNetwork.answer(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailed("appId is empty");
                } else {
                    listener.onSuccess();
                }
            }
        });
    }
}
