/*
 * Shows a caller-supplied list as-is, with one trailing marker row: an empty marker when the list
 * has no items, an end marker otherwise. Nothing is ever loaded, and removeItem and reset act
 * directly on the same list object that was passed in.
 */
package com.calvezo.app.activity.vod_premium.source;

import android.support.annotation.NonNull;

import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewDataSource;
import com.calvezo.app.activity.vod_premium.defaults.item.ListEmptyMarkerItem;
import com.calvezo.app.activity.vod_premium.defaults.item.ListEndMarkerItem;
import com.google.common.base.Preconditions;

import java.util.List;

public final class StaticDataSource extends UniversalRecyclerViewDataSource {

    @NonNull private final List<?> mData;

    public StaticDataSource(List<?> data) {
        // checkNotNull returns the given reference, so later changes go to the caller's list.
        mData = Preconditions.checkNotNull(data);
    }

    @Override
    public Object getItem(int position) {
        final Object item;
        if (position != mData.size()) {
            item = mData.get(position);
        } else {
            // With no loading state, the marker row only distinguishes empty from non-empty.
            item = mData.isEmpty() ? new ListEmptyMarkerItem() : new ListEndMarkerItem();
        }
        return item;
    }

    @Override
    public void removeItem(int index) {
        mData.remove(index);
    }

    @Override
    public List<?> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        // One extra row for the marker, so the count is never zero.
        return mData.size() + 1;
    }

    @Override
    public void reset() {
        mData.clear();
    }
}
