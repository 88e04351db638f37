/*
 * Fills a bubbles list view holder's fields from its item view, following ButterKnife's Unbinder
 * contract. The constructor finds the required horizontal recycler view by id and reads the
 * horizontal grid spacing dimension, in pixels, into the holder.
 */
package com.calvezo.app.activity.vod_premium.genres;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;

public class BubblesListViewHolder_ViewBinding implements Unbinder {

    private BubblesListViewHolder target;

    @UiThread
    public BubblesListViewHolder_ViewBinding(BubblesListViewHolder target, View source) {
        this.target = target;

        target.mHorizontalListView = Utils.findRequiredViewAsType(source, R.id.horizontal_genre_groups_list, "field 'mHorizontalListView'", RecyclerView.class);
        final Context context = source.getContext();
        target.mSpacingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.premium_grid_spacing_horizontal);
    }

    @CallSuper
    @Override
    public void unbind() {
        BubblesListViewHolder target = this.target;
        // A second call finds the target already cleared and throws, so unbind may run only once.
        // The spacing int is left in place.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mHorizontalListView = null;
    }

}
