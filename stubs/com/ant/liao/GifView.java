/*
 * Stand-in for GifView (com.ant.liao), which no registry serves: an ImageView that shows the
 * given resource at the given size. See README.md.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class GifView extends ImageView {

    public enum GifImageType {
        WAIT_FINISH
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(int resId) {
        setImageResource(resId);
    }

    public void setShowDimension(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    /** A still image has no frames to wait for. */
    public void setGifImageType(GifImageType type) {
    }
}
