/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), which no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.params.NativeAdError;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The stand-in's own ad network: answers on the main looper as a network answer would. An empty
 * unit id fails; any other fills.
 */
public class AdNetwork {
    public static final String TAG = "MobAdStandIn";
    public static final int ERROR_NO_UNIT = 10400;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void answer(Runnable answer) {
        MAIN.post(answer);
    }

    public static void answerLater(Runnable answer, long delayMillis) {
        MAIN.postDelayed(answer, delayMillis);
    }

    public static void cancel(Runnable answer) {
        MAIN.removeCallbacks(answer);
    }

    /** How a fetch answers. */
    public interface Answer {
        void failed(NativeAdError error);

        void filled();
    }

    /** Asks the network for a fill of the unit; the answer comes on the main looper. */
    public static Runnable fetch(final String unitId, final Answer answer) {
        Runnable fetch = new Runnable() {
            @Override
            public void run() {
                NativeAdError error = check(unitId);
                if (error != null) {
                    answer.failed(error);
                } else {
                    answer.filled();
                }
            }
        };
        answer(fetch);
        return fetch;
    }

    /** The failure for a unit id that can't fill, or null. */
    public static NativeAdError check(String unitId) {
        return TextUtils.isEmpty(unitId) ? new NativeAdError(ERROR_NO_UNIT, "unit id is empty") : null;
    }

    /** A picture of the ad, one solid colour, written once to the cache; returns its path. */
    public static String picture(Context context, String unitId, String kind, int color) {
        File file = new File(context.getCacheDir(), "ad_" + unitId + "_" + kind + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                return "";
            }
        }
        return file.getAbsolutePath();
    }
}
