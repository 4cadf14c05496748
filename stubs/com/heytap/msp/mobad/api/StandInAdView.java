/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), which no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.heytap.msp.mobad.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The stand-in's ad UI: a tap on the body is the click, the close control is the close, and the
 * show is reported once the armed view is visible.
 */
public class StandInAdView extends ShowReportingLayout {

    public interface Callback {
        void onShown();

        void onClick();

        void onClose();
    }

    public final TextView body;
    public final TextView close;
    private final Callback callback;

    public StandInAdView(Context context, String text, String closeText, final Callback callback) {
        super(context, null);
        this.callback = callback;
        setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        body = new TextView(context);
        body.setText(text);
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        close = new TextView(context);
        close.setText(closeText);
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.WHITE);
        close.setPadding(12, 6, 12, 6);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClose();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** Shows the ad in a dialog of its own, which only the close control closes. */
    public static Dialog dialog(Context context, String text, Callback callback) {
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(new StandInAdView(context, text, "关闭", callback));
        dialog.show();
        return dialog;
    }

    @Override
    protected void onShown() {
        callback.onShown();
    }
}
