/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), which no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.AdNetwork;
import com.heytap.msp.mobad.api.StandInAdView;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.Collections;

/** A native template ad: its view renders when it has a size and shows when visible. */
public class NativeTempletAd {
    private final Activity activity;
    private final String unitId;
    private final NativeAdSize adSize;
    private final INativeTempletAdListener listener;

    public NativeTempletAd(Activity activity, String unitId, NativeAdSize adSize, INativeTempletAdListener listener) {
        this.activity = activity;
        this.unitId = unitId;
        this.adSize = adSize;
        this.listener = listener;
    }

    public void loadAd() {
        AdNetwork.fetch(unitId, new AdNetwork.Answer() {
            @Override
            public void failed(NativeAdError error) {
                listener.onAdFailed(error);
            }

            @Override
            public void filled() {
                listener.onAdSuccess(Collections.<INativeTempletAdView>singletonList(new TempletView()));
            }
        });
    }

    private class TempletView implements INativeTempletAdView, StandInAdView.Callback {
        private final StandInAdView view = new StandInAdView(activity, "原生模板广告 " + unitId, "关闭", this);

        TempletView() {
            float density = activity.getResources().getDisplayMetrics().density;
            view.setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.widthInDp * density), (int) (adSize.heightInDp * density)));
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void render() {
            // Nothing is drawn from a served template here. Render fails only when either size is
            // zero or negative; otherwise it reports success at once and arms the show, unlike the
            // SDK, which renders the fetched template first.
            if (adSize.widthInDp <= 0 || adSize.heightInDp <= 0) {
                listener.onRenderFailed(new NativeAdError(AdNetwork.ERROR_NO_UNIT + 5, "ad has no size"), this);
                return;
            }
            listener.onRenderSuccess(this);
            view.armShow();
        }

        @Override
        public void destroy() {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        @Override
        public void onShown() {
            listener.onAdShow(this);
        }

        @Override
        public void onClick() {
            listener.onAdClick(this);
        }

        @Override
        public void onClose() {
            listener.onAdClose(this);
        }
    }
}
