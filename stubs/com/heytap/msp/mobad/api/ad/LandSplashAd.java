/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), which no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.AdNetwork;
import com.heytap.msp.mobad.api.StandInAdView;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/** A splash over the activity's content; it dismisses on its skip control or after SHOW_TIME. */
public class LandSplashAd {
    public static final long SHOW_TIME = 5000;

    private final Activity activity;
    private final String unitId;
    private final ISplashAdListener listener;
    private final SplashAdParams params;
    private StandInAdView view;

    private final Runnable fetch;

    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public LandSplashAd(Activity activity, String unitId, ISplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.unitId = unitId;
        this.listener = listener;
        this.params = params;
        fetch = AdNetwork.fetch(unitId, new AdNetwork.Answer() {
            @Override
            public void failed(NativeAdError error) {
                listener.onAdFailed(error.getCode(), error.getMsg());
                listener.onAdFailed(error.getMsg());
            }

            @Override
            public void filled() {
                show();
            }
        });
    }

    private void show() {
        view = new StandInAdView(activity, "开屏广告 " + unitId + "\n" + params.title + " " + params.desc, "跳过", new StandInAdView.Callback() {
            @Override
            public void onShown() {
                listener.onAdShow();
                listener.onAdShow(unitId);
            }

            @Override
            public void onClick() {
                listener.onAdClick();
            }

            @Override
            public void onClose() {
                dismiss();
            }
        });
        // The splash is a placeholder view laid over the activity's content, not a served
        // creative. It is dismissed after a fixed five seconds or on its skip control, whereas the
        // SDK shows the ad it fetched.
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.armShow();
        AdNetwork.answerLater(timeUp, SHOW_TIME);
    }

    private void dismiss() {
        removeView();
        listener.onAdDismissed();
    }

    public void destroyAd() {
        AdNetwork.cancel(fetch);
        removeView();
    }

    private void removeView() {
        AdNetwork.cancel(timeUp);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
