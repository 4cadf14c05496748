/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), which no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;

import com.heytap.msp.mobad.api.AdNetwork;
import com.heytap.msp.mobad.api.StandInAdView;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;

/** An interstitial video in a dialog; the video ends as soon as it shows. */
public class InterstitialVideoAd {
    private final Activity activity;
    private final String unitId;
    private final IInterstitialVideoAdListener listener;
    private boolean filled;
    private Dialog dialog;

    public InterstitialVideoAd(Activity activity, String unitId, IInterstitialVideoAdListener listener) {
        this.activity = activity;
        this.unitId = unitId;
        this.listener = listener;
    }

    public void loadAd() {
        filled = false;
        AdNetwork.fetch(unitId, new AdNetwork.Answer() {
            @Override
            public void failed(NativeAdError error) {
                fail(error);
            }

            @Override
            public void filled() {
                filled = true;
                listener.onAdReady();
            }
        });
    }

    public void showAd() {
        if (!filled) {
            fail(new NativeAdError(AdNetwork.ERROR_NO_UNIT + 1, "ad not ready"));
            return;
        }
        filled = false;
        dialog = StandInAdView.dialog(activity, "插屏视频广告 " + unitId, new StandInAdView.Callback() {
            @Override
            public void onShown() {
            }

            @Override
            public void onClick() {
                listener.onAdClick();
            }

            @Override
            public void onClose() {
                dialog.dismiss();
                listener.onAdClose();
            }
        });
        // No video plays in this stub: onAdShow and onVideoPlayComplete fire together as the
        // dialog opens, whereas the real SDK reports completion only once the video has played.
        listener.onAdShow();
        listener.onVideoPlayComplete();
    }

    public void destroyAd() {
        filled = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void fail(NativeAdError error) {
        listener.onAdFailed(error.getCode(), error.getMsg());
        listener.onAdFailed(error.getMsg());
    }
}
