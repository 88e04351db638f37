/*
 * Keeps a RecyclerView's layout state across rebinding: save copies the layout manager's state,
 * restore hands it back, and reset drops it.
 */
package com.calvezo.app.activity.vod_premium.defaults.item;

import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.google.common.base.Preconditions;

public abstract class ListStatePreservingItem {
    private Parcelable mRecyclerViewState;

    public void save(RecyclerView recyclerView) {
        Preconditions.checkNotNull(recyclerView);
        // Throws IllegalStateException unless both an adapter and a layout manager are set; the
        // new state replaces any earlier one.
        Preconditions.checkState(recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null);
        mRecyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
    }

    public void restore(RecyclerView recyclerView) {
        Preconditions.checkNotNull(recyclerView);
        Preconditions.checkState(recyclerView.getLayoutManager() != null);
        // Does nothing before the first save or after reset; the state is kept afterwards, so
        // restore can be repeated.
        if (mRecyclerViewState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(mRecyclerViewState);
        }
    }

    public void reset() {
        mRecyclerViewState = null;
    }
}
