/*
 * Marker row shown after a failure: it carries an optional message and a callback that
 * RetryItemViewPresenter wires to its retry button.
 */
package com.calvezo.app.activity.vod_premium.defaults.item;

import android.support.annotation.Nullable;

public class RetryMarkerItem extends ResizingMarkerItem {
    @Nullable
    private final Runnable mRunnable;
    private final String mFailReason;

    public RetryMarkerItem(@Nullable LayoutSetting layoutSetting, @Nullable String failReason, @Nullable Runnable runnable) {
        super(layoutSetting);
        mRunnable = runnable;
        mFailReason = failReason;
    }

    public void retry() {
        // With a null callback the button does nothing.
        if (mRunnable != null) {
            mRunnable.run();
        }
    }

    @Nullable
    public String getFailReason() {
        return mFailReason;
    }
}
