/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), which no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.AdNetwork;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;

/**
 * A self-render native ad. Unlike the other ads it answers on a worker thread of its own, a new
 * daemon thread for each load.
 */
public class NativeAd {
    private final Context context;
    private final String unitId;
    private final INativeAdListener listener;
    private Data data;

    public NativeAd(Context context, String unitId, INativeAdListener listener) {
        this.context = context;
        this.unitId = unitId;
        this.listener = listener;
    }

    public void loadAd() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                NativeAdError error = AdNetwork.check(unitId);
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                data = new Data();
                listener.onAdSuccess(Collections.<INativeAdData>singletonList(data));
            }
        }, "NativeAd-" + unitId);
        worker.setDaemon(true);
        worker.start();
    }

    public void destroyAd() {
        if (data != null) {
            data.valid = false;
        }
    }

    private class Data extends AdContent implements INativeAdData {
        Data() {
            super(context, NativeAd.this.unitId);
        }

        /** The impression counts only for a valid ad on a view that is shown. */
        @Override
        public void onAdShow(View view) {
            if (!isAdValid() || view == null || !view.isShown()) {
                listener.onAdError(new NativeAdError(AdNetwork.ERROR_NO_UNIT + 2, "ad view not shown"), this);
                return;
            }
            Log.i(AdNetwork.TAG, "native impression " + unitId);
        }

        @Override
        public void onAdClick(View view) {
            if (!isAdValid()) {
                listener.onAdError(new NativeAdError(AdNetwork.ERROR_NO_UNIT + 3, "ad expired"), this);
                return;
            }
            Log.i(AdNetwork.TAG, "native click " + unitId);
        }
    }
}
