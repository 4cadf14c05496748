/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), which no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A layout that reports an ad's show once, the first time it is visible after armShow. */
public abstract class ShowReportingLayout extends FrameLayout {
    private boolean armed;

    public ShowReportingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void onShown();

    /** The next time this view is visible (now, if it is) reports the show. */
    public void armShow() {
        armed = true;
        if (isShown()) {
            report();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isShown()) {
            report();
        }
    }

    private void report() {
        if (armed) {
            armed = false;
            onShown();
        }
    }
}
