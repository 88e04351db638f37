/*
 * Measures a frame whose height follows its width at 16:9, except in full screen, where the
 * parent's height spec passes through unchanged. setFullscreen switches the mode and asks for a
 * new layout only when the mode really changes.
 */
package com.calvezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that keeps a 16:9 shape from its width, unless it is in full screen, where it takes the
 * space its parent gives.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    private static final float ASPECT_RATIO = 16f / 9f;

    private boolean mFullscreen;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFullscreen(boolean fullscreen) {
        if (mFullscreen != fullscreen) {
            mFullscreen = fullscreen;
            // Without a fresh layout pass the old height would stay until something else asked for
            // one.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // without a width there is nothing to keep the ratio from
        if (!mFullscreen && width > 0) {
            // Example: a width of 1080 gives 1080 / 1.777… = 607.5, cast down to 607; EXACTLY
            // makes that the height whatever the parent offered.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ASPECT_RATIO), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
