/*
 * Presents the retry marker: each holder's button calls the item's retry callback, and its text
 * shows the failure reason. An optional fixed width, set in createHolder, is kept by the resizing
 * base for ITEM rows; without one the row fills the list.
 */
package com.calvezo.app.activity.vod_premium.defaults.presenter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewAdapter;
import com.calvezo.app.activity.vod_premium.defaults.item.RetryMarkerItem;

public class RetryItemViewPresenter extends ResizingItemViewPresenter<RetryMarkerItem, RetryItemViewHolder> {
    /**
     * -1 means no fixed width; any other value becomes the item view's layout width.
     */
    private int mFixedWidth = -1;

    public RetryItemViewPresenter(@LayoutRes int layoutResId, @NonNull UniversalRecyclerViewAdapter adapter) {
        super(layoutResId, adapter);
    }

    public RetryItemViewPresenter(@NonNull View view, @NonNull UniversalRecyclerViewAdapter adapter) {
        super(view, adapter);
    }

    public RetryItemViewPresenter(@LayoutRes int layoutResId, @NonNull UniversalRecyclerViewAdapter adapter, int fixedWidth) {
        this(layoutResId, adapter);
        mFixedWidth = fixedWidth;
    }

    @Override
    protected RetryItemViewHolder createHolder(@NonNull View itemView) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Example: fixedWidth 300 sets width 300, which bind keeps for an ITEM row; a COLLECTION
        // row is reset to MATCH_PARENT in bind anyway.
        params.width = hasFixedWidth() ? mFixedWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        itemView.setLayoutParams(params);

        return new RetryItemViewHolder(itemView);
    }

    @Override
    protected void bindHolder(@NonNull RetryItemViewHolder holder, @NonNull RetryMarkerItem data) {
        // The listener captures this item, so it is replaced on each bind and cleared in
        // unbindHolder so that a recycled holder does not call an old item's retry.
        holder.mRetryBtn.setOnClickListener(v -> data.retry());
        holder.mRetryDescription.setText(data.getFailReason());
    }

    @Override
    protected void unbindHolder(@NonNull RetryItemViewHolder holder) {
        holder.mRetryBtn.setOnClickListener(null);
    }

    @Override
    protected boolean hasFixedWidth() {
        return mFixedWidth != -1;
    }
}
