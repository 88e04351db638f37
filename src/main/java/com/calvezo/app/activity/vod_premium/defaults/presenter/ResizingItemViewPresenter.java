/*
 * Sizes marker rows to the list they appear in. On create, the parent RecyclerView's layout
 * manager is inspected: its orientation is kept for later binds, and a grid gets a span lookup
 * that gives any ResizingMarkerItem a full row. Bind then sets the item view's layout params from
 * the item's layout setting before calling the subclass's bindHolder. Since create, bind and
 * unbind are final, subclasses only supply createHolder, bindHolder and unbindHolder.
 */
package com.calvezo.app.activity.vod_premium.defaults.presenter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewAdapter;
import com.calvezo.app.activity.vod_premium.defaults.item.LayoutSetting;
import com.calvezo.app.activity.vod_premium.defaults.item.ResizingMarkerItem;
import com.google.common.base.Preconditions;

abstract class ResizingItemViewPresenter<D extends ResizingMarkerItem, H extends RecyclerView.ViewHolder> extends BaseItemViewPresenter<D, H> {

    private final UniversalRecyclerViewAdapter mAdapter;
    /**
     * This holds the orientation seen on the last create. It stays 0, the value of
     * LinearLayoutManager.HORIZONTAL, if no linear layout manager was seen.
     */
    private int mOrientation;

    public ResizingItemViewPresenter(@LayoutRes int layoutResId, @NonNull UniversalRecyclerViewAdapter adapter) {
        super(layoutResId);
        mAdapter = Preconditions.checkNotNull(adapter);
    }

    public ResizingItemViewPresenter(@NonNull View view, @NonNull UniversalRecyclerViewAdapter adapter) {
        super(view);
        mAdapter = Preconditions.checkNotNull(adapter);
    }

    @Override
    public final H create(final @NonNull ViewGroup parentView) {
        View view = createView(parentView);
        applyGridLayoutManagerWorkaround(parentView);
        return createHolder(view);
    }

    protected abstract H createHolder(@NonNull View view);

    @Override
    public final void bind(final @NonNull H holder, final @NonNull D data) {

        // With a fixed width, an ITEM row keeps the layout params its subclass set in
        // createHolder.
        if (hasFixedWidth() && data.getLayoutSetting() == LayoutSetting.ITEM) {
            bindHolder(holder, data);
        } else {
            // The cast expects RecyclerView layout params on the view; every other case starts by
            // filling both dimensions.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT;

            // An ITEM row then wraps along the scroll axis: width in a horizontal list, height in
            // a vertical one, while the other side still fills the list.
            if (data.getLayoutSetting() == LayoutSetting.ITEM) {
                if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                    layoutParams.width = RecyclerView.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                }
            }

            holder.itemView.setLayoutParams(layoutParams);

            bindHolder(holder, data);
        }
    }

    protected abstract void bindHolder(final @NonNull H holder, final @NonNull D data);

    @Override
    public final void unbind(final @NonNull H holder) {
        unbindHolder(holder);
    }

    protected abstract void unbindHolder(final @NonNull H holder);

    protected boolean hasFixedWidth() {
        return false;
    }

    private void applyGridLayoutManagerWorkaround(final @NonNull ViewGroup parentView) {
        if (parentView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) parentView;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            // GridLayoutManager extends LinearLayoutManager, so a grid also records its
            // orientation here.
            if (layoutManager instanceof LinearLayoutManager) {
                mOrientation = ((LinearLayoutManager) layoutManager).getOrientation();
            }

            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                setSpanSizeLookup(gridLayoutManager);
            }
        }
    }

    private void setSpanSizeLookup(GridLayoutManager gridLayoutManager) {
        final GridLayoutManager.SpanSizeLookup originalSpanSizeLookup = gridLayoutManager.getSpanSizeLookup();
        // The new lookup wraps the current one, which still answers for each position it does not
        // claim.
        GridLayoutManager.SpanSizeLookup newSpanSizeLookup = createSpanSizeLookup(originalSpanSizeLookup, gridLayoutManager);

        if (gridLayoutManager.getSpanSizeLookup() != newSpanSizeLookup) {
            gridLayoutManager.setSpanSizeLookup(newSpanSizeLookup);
        }
    }

    private GridLayoutManager.SpanSizeLookup createSpanSizeLookup(final GridLayoutManager.SpanSizeLookup originalSpanSizeLookup, GridLayoutManager layoutManager) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the adapter's last item go to the wrapped lookup instead of being
                // read from the adapter.
                if (mAdapter.getItemCount() - 1 < position) {
                    return originalSpanSizeLookup.getSpanSize(position);
                }

                Object data = mAdapter.getData(position);
                // Example: with span count 3, a marker item gets span 3 and fills its row, while a
                // regular item gets what the wrapped lookup returns, 1 for the default lookup.
                return (data instanceof ResizingMarkerItem)
                        ? layoutManager.getSpanCount()
                        : originalSpanSizeLookup.getSpanSize(position);
            }
        };
    }


}
