/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), which no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.util.AttributeSet;

import com.heytap.msp.mobad.api.ShowReportingLayout;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;

/** The view a native advance ad is bound to; its first visible moment after a bind is the show. */
public class NativeAdvanceContainer extends ShowReportingLayout {
    private INativeAdvanceInteractListener boundListener;

    public NativeAdvanceContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by the stand-in when an ad is bound here. */
    public void bind(INativeAdvanceInteractListener listener) {
        boundListener = listener;
        armShow();
    }

    @Override
    protected void onShown() {
        boundListener.onShow();
    }
}
