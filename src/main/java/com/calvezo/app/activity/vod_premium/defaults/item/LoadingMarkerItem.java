/*
 * Marker row for a loading indicator, holding an optional callback that LoadingItemViewPresenter
 * runs whenever the row is bound.
 */
package com.calvezo.app.activity.vod_premium.defaults.item;

import android.support.annotation.Nullable;

public final class LoadingMarkerItem extends ResizingMarkerItem {
    @Nullable
    private final Runnable mRunnable;

    public LoadingMarkerItem(@Nullable LayoutSetting layoutSetting, @Nullable Runnable runnable) {
        super(layoutSetting);
        mRunnable = runnable;
    }

    public void load() {
        // A null runnable makes load a no-op.
        if (mRunnable != null) {
            mRunnable.run();
        }
    }
}
