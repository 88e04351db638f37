/*
 * Holds one row that contains a horizontally scrolling RecyclerView. The constructor sets up that
 * inner list once: ButterKnife binds the view and the dimension, then the list gets a horizontal
 * linear layout manager and a spacing decoration sized from that dimension.
 */
package com.calvezo.app.activity.vod_premium.genres;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.browse.HorizontalListSpacingItemDecoration;

/**
 * @see BubblesListViewPresenter
 */
class BubblesListViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.horizontal_genre_groups_list)
    RecyclerView mHorizontalListView;

    /**
     * A pixel size read from the dimension resource and handed to the spacing decoration of the
     * horizontal list.
     */
    @BindDimen(R.dimen.premium_grid_spacing_horizontal)
    int mSpacingHorizontal;

    /**
     * The list is laid out once per holder, so rebinding does not add the spacing again.
     */
    public BubblesListViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The inner list's size may change with the items it is given.
        mHorizontalListView.setHasFixedSize(false);
        mHorizontalListView.setLayoutManager(layoutManager);
        // mSpacingHorizontal is set by ButterKnife.bind above.
        mHorizontalListView.addItemDecoration(new HorizontalListSpacingItemDecoration(mSpacingHorizontal));
    }
}
