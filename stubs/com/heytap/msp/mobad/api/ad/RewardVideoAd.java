/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), which no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;

import com.heytap.msp.mobad.api.AdNetwork;
import com.heytap.msp.mobad.api.StandInAdView;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/**
 * A reward video in a dialog; the video ends as soon as it starts. A tap opens the landing page,
 * which the close control closes first; a second close closes the player.
 */
public class RewardVideoAd {
    private final Context context;
    private final String unitId;
    private final IRewardVideoAdListener listener;
    private boolean filled;
    private boolean landingPageOpen;
    private long shownAt;
    private Dialog dialog;

    public RewardVideoAd(Context context, String unitId, IRewardVideoAdListener listener) {
        this.context = context;
        this.unitId = unitId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        filled = false;
        AdNetwork.fetch(unitId, new AdNetwork.Answer() {
            @Override
            public void failed(NativeAdError error) {
                listener.onAdFailed(error.getCode(), error.getMsg());
                listener.onAdFailed(error.getMsg());
            }

            @Override
            public void filled() {
                filled = true;
                listener.onAdSuccess();
            }
        });
    }

    public boolean isReady() {
        return filled;
    }

    public void showAd() {
        if (!filled) {
            listener.onVideoPlayError("ad not ready");
            return;
        }
        filled = false;
        landingPageOpen = false;
        dialog = StandInAdView.dialog(context, "激励视频广告 " + unitId, new StandInAdView.Callback() {
            @Override
            public void onShown() {
            }

            @Override
            public void onClick() {
                listener.onAdClick(played());
                landingPageOpen = true;
                listener.onLandingPageOpen();
            }

            @Override
            public void onClose() {
                if (landingPageOpen) {
                    landingPageOpen = false;
                    listener.onLandingPageClose();
                } else {
                    dialog.dismiss();
                    listener.onVideoPlayClose(played());
                }
            }
        });
        // No video plays in this stub: start, complete and reward all fire the moment the dialog
        // opens, whereas the real SDK grants the reward only after the video has been watched.
        shownAt = SystemClock.uptimeMillis();
        listener.onVideoPlayStart();
        listener.onVideoPlayComplete();
        listener.onReward();
    }

    public void destroyAd() {
        filled = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private long played() {
        return SystemClock.uptimeMillis() - shownAt;
    }
}
