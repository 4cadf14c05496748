/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), which no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.AdNetwork;
import com.heytap.msp.mobad.api.StandInAdView;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;

/** A banner view; a fill reports its show once the view is visible. */
public class BannerAd {
    private final String unitId;
    private final StandInAdView adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String unitId) {
        this.unitId = unitId;
        adView = new StandInAdView(activity, "", "关闭", new StandInAdView.Callback() {
            @Override
            public void onShown() {
                listener.onAdShow();
            }

            @Override
            public void onClick() {
                listener.onAdClick();
            }

            @Override
            public void onClose() {
                listener.onAdClose();
            }
        });
    }

    public View getAdView() {
        return adView;
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad server is asked here: an empty unit id fails through both onAdFailed overloads, any
     * other fills at once with placeholder text, unlike the SDK, which loads a served banner.
     */
    public void loadAd() {
        AdNetwork.fetch(unitId, new AdNetwork.Answer() {
            @Override
            public void failed(NativeAdError error) {
                listener.onAdFailed(error.getCode(), error.getMsg());
                listener.onAdFailed(error.getMsg());
            }

            @Override
            public void filled() {
                adView.body.setText("横幅广告 " + unitId);
                listener.onAdReady();
                adView.armShow();
            }
        });
    }

    public void destroyAd() {
        adView.body.setText("");
    }
}
