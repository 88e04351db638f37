/*
 * Shows the empty-list marker. Each holder gets its description view bound by id, and binding sets
 * that view's text from the item's resource. Sizing is left to the resizing base, so the empty
 * row, always a COLLECTION item, fills the list and spans a whole grid row.
 */
package com.calvezo.app.activity.vod_premium.defaults.presenter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewAdapter;
import com.calvezo.app.activity.vod_premium.defaults.item.ListEmptyMarkerItem;
import com.calvezo.view.roboto.TextView;

public final class ListEmptyViewPresenter extends ResizingItemViewPresenter<ListEmptyMarkerItem, ListEmptyViewPresenter.ListEmptyViewViewHolder> {
    public ListEmptyViewPresenter(@LayoutRes int layoutResId, @NonNull UniversalRecyclerViewAdapter adapter) {
        super(layoutResId, adapter);
    }

    public ListEmptyViewPresenter(@NonNull View view, @NonNull UniversalRecyclerViewAdapter adapter) {
        super(view, adapter);
    }

    @Override
    protected ListEmptyViewViewHolder createHolder(@NonNull View itemView) {
        return new ListEmptyViewViewHolder(itemView) {
        };
    }

    @Override
    protected void bindHolder(@NonNull ListEmptyViewViewHolder holder, @NonNull ListEmptyMarkerItem data) {
        int descriptionResId = data.getDescriptionResId();
        // A zero id names no string, so the layout's own text is kept.
        if (descriptionResId != 0) {
            holder.mDescription.setText(descriptionResId);
        }
    }

    /**
     * There is nothing to release, since binding only sets text.
     */
    @Override
    protected void unbindHolder(@NonNull ListEmptyViewViewHolder holder) {
    }

    static class ListEmptyViewViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.list_empty_description)
        TextView mDescription;

        /**
         * ButterKnife fills the annotated description field as the holder is built.
         */
        public ListEmptyViewViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
