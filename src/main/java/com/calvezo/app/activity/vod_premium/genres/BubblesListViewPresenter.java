/*
 * Presenter for a row holding a horizontal list of genre bubbles. create inflates the row layout
 * and remembers the parent's context. bind then builds a fresh adapter from that context,
 * registers the bubble presenter for Genre items, attaches the static data source and sets the
 * adapter on the holder's list.
 */
package com.calvezo.app.activity.vod_premium.genres;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewAdapter;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewPresenter;
import com.calvezo.app.activity.vod_premium.home.VodPremiumBaseAdapter;
import com.calvezo.app.activity.vod_premium.source.StaticDataSource;
import com.calvezo.app.api.model.premium.genre.Genre;

/**
 * Presenter for horizontally oriented list of bubble genres
 */
public class BubblesListViewPresenter extends UniversalRecyclerViewPresenter<StaticDataSource, BubblesListViewHolder> {

    private Context mContext;

    @Override
    public BubblesListViewHolder create(ViewGroup parentView) {
        // Stored for bind, so create must run before bind on this presenter instance; the context
        // of the most recently created row is the one used.
        mContext = parentView.getContext();
        final View v = LayoutInflater.from(mContext).inflate(R.layout.premium_browse_genre_groups_list,
                parentView, false);
        return new BubblesListViewHolder(v);
    }

    @Override
    public void bind(BubblesListViewHolder holder, StaticDataSource dataSource) {
        final UniversalRecyclerViewAdapter adapter = new VodPremiumBaseAdapter(mContext);
        adapter.registerDataType(Genre.class, new BubbleViewPresenter());
        adapter.setDataSource(dataSource);
        holder.mHorizontalListView.setAdapter(adapter);
    }

    @Override
    public void unbind(BubblesListViewHolder holder) {
        //nop
    }
}
