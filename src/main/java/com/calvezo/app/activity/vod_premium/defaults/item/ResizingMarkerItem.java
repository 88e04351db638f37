/*
 * Base for marker rows whose size the resizing presenters set; a null layout setting is handled in
 * bind exactly like COLLECTION.
 */
package com.calvezo.app.activity.vod_premium.defaults.item;

import android.support.annotation.Nullable;

public abstract class ResizingMarkerItem {
    private final LayoutSetting mLayoutSetting;

    public ResizingMarkerItem(@Nullable LayoutSetting layoutSetting) {
        mLayoutSetting = layoutSetting;
    }

    public @Nullable
    LayoutSetting getLayoutSetting() {
        return mLayoutSetting;
    }
}
