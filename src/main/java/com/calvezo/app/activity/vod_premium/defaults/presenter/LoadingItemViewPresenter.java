/*
 * Presents the loading marker with a plain holder over its layout. Binding runs the item's
 * callback, so showing the row, not a user action, starts the work. Each rebind, as when the row
 * scrolls back into view, runs the callback again.
 */
package com.calvezo.app.activity.vod_premium.defaults.presenter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewAdapter;
import com.calvezo.app.activity.vod_premium.defaults.item.LoadingMarkerItem;

public final class LoadingItemViewPresenter extends ResizingItemViewPresenter<LoadingMarkerItem, RecyclerView.ViewHolder> {

    public LoadingItemViewPresenter(@LayoutRes int layoutResId, @NonNull UniversalRecyclerViewAdapter adapter) {
        super(layoutResId, adapter);
    }

    public LoadingItemViewPresenter(@NonNull View view, @NonNull UniversalRecyclerViewAdapter adapter) {
        super(view, adapter);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(@NonNull View itemView) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    protected void bindHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull LoadingMarkerItem data) {
        data.load();
    }

    @Override
    protected void unbindHolder(@NonNull RecyclerView.ViewHolder holder) {
    }
}
