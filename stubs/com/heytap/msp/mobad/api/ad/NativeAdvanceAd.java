/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), which no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.AdNetwork;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.Collections;
import java.util.List;

/** A native advance ad; a unit id ending in "video" is a video creative (type 13). */
public class NativeAdvanceAd {
    private final Context context;
    private final String unitId;
    private final INativeAdvanceLoadListener listener;
    private Data data;

    public NativeAdvanceAd(Context context, String unitId, INativeAdvanceLoadListener listener) {
        this.context = context;
        this.unitId = unitId;
        this.listener = listener;
    }

    public void loadAd() {
        AdNetwork.fetch(unitId, new AdNetwork.Answer() {
            @Override
            public void failed(NativeAdError error) {
                listener.onAdFailed(error.getCode(), error.getMsg());
            }

            @Override
            public void filled() {
                data = new Data();
                listener.onAdSuccess(Collections.<INativeAdvanceData>singletonList(data));
            }
        });
    }

    public void destroyAd() {
        if (data != null) {
            data.valid = false;
        }
    }

    private class Data extends AdContent implements INativeAdvanceData {
        private INativeAdvanceInteractListener interactListener;

        Data() {
            super(context, NativeAdvanceAd.this.unitId);
        }

        @Override
        public int getCreativeType() {
            return unitId.endsWith("video") ? 13 : 3;
        }

        @Override
        public void setInteractListener(INativeAdvanceInteractListener listener) {
            interactListener = listener;
        }

        /** A tap on a click view is the click; a tap after the ad expired or was destroyed is an error. */
        @Override
        public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAdValid()) {
                            interactListener.onClick();
                        } else {
                            interactListener.onError(AdNetwork.ERROR_NO_UNIT + 3, "ad expired");
                        }
                    }
                });
            }
            container.bind(interactListener);
        }

        /** The video plays to its end at once, if its view is on screen. */
        @Override
        public void bindMediaView(Context context, final MediaView mediaView, final INativeAdvanceMediaListener mediaListener) {
            AdNetwork.answer(new Runnable() {
                @Override
                public void run() {
                    if (!mediaView.isAttachedToWindow()) {
                        mediaListener.onVideoPlayError(AdNetwork.ERROR_NO_UNIT + 4, "media view not attached");
                        return;
                    }
                    mediaListener.onVideoPlayStart();
                    mediaListener.onVideoPlayComplete();
                }
            });
        }
    }
}
