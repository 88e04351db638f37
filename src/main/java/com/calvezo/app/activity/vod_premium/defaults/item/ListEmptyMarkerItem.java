/*
 * Describes the marker row shown for an empty list. It is always a COLLECTION item, so it fills
 * the list, and it carries the string resource for its message, which defaults to the no-results
 * text.
 */
package com.calvezo.app.activity.vod_premium.defaults.item;

import android.support.annotation.StringRes;

import com.calvezo.app.R;

public final class ListEmptyMarkerItem extends ResizingMarkerItem {
    @StringRes
    private int mDescriptionResId;

    public ListEmptyMarkerItem(@StringRes int descriptionResId) {
        super(LayoutSetting.COLLECTION);
        mDescriptionResId = descriptionResId;
    }

    public ListEmptyMarkerItem() {
        this(R.string.premium_no_results_found);
    }

    public @StringRes
    int getDescriptionResId() {
        return mDescriptionResId;
    }
}
