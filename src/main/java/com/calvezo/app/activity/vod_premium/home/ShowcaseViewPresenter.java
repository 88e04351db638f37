/*
 * Draws a genre showcase row: a header with the genre name and a horizontal list filled by a new
 * VodPremiumBrowseAdapter from the row's data source. Tapping the row posts a GenreMoreEvent for
 * that genre. The holder keeps a link to its ShowcaseListRow. bind restores the list state after
 * it attaches the adapter, and unbind saves the state before it drops the link. unbind therefore
 * needs a prior bind on the same holder, or the link is null.
 */
package com.calvezo.app.activity.vod_premium.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewAdapter;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewPresenter;
import com.calvezo.app.activity.vod_premium.browse.HorizontalListSpacingItemDecoration;
import com.calvezo.app.activity.vod_premium.browse.VodPremiumBrowseAdapter;
import com.calvezo.app.activity.vod_premium.defaults.item.ListStatePreservingItem;
import com.calvezo.app.activity.vod_premium.event.GenreMoreEvent;
import com.calvezo.view.roboto.TextView;

import de.greenrobot.event.EventBus;

public class ShowcaseViewPresenter extends UniversalRecyclerViewPresenter<ShowcaseListRow, ShowcaseViewPresenter.ShowcaseViewHolder> {

    private Context mContext;

    @Override
    public ShowcaseViewHolder create(ViewGroup parentView) {
        mContext = parentView.getContext();

        View view = LayoutInflater.from(mContext).inflate(R.layout.premium_browse_items_list,
                parentView,
                false);
        return new ShowcaseViewHolder(view);
    }

    @Override
    public void bind(ShowcaseViewHolder holder, ShowcaseListRow data) {
        // add link at ViewHolder to know what should be saved/restore (and when)
        holder.mListStatePreservingItem = data;

        holder.mHeaderTextView.setText(data.getGenre().getName());
        holder.itemView.setOnClickListener(view -> {
            EventBus.getDefault().post(new GenreMoreEvent(data.getGenre()));
        });

        // A new adapter is built on every bind, so a recycled holder never shows the previous
        // genre's items.
        UniversalRecyclerViewAdapter adapter = new VodPremiumBrowseAdapter(mContext, true);
        adapter.setDataSource(data.getDataSource());
        holder.mHorizontalListView.setAdapter(adapter);

        // Restoring after setAdapter applies the saved state to this row's content, not to
        // whatever the recycled list showed before.
        holder.mListStatePreservingItem.restore(holder.mHorizontalListView);
    }

    @Override
    public void unbind(ShowcaseViewHolder holder) {
        holder.mHeaderTextView.setText("");
        holder.itemView.setOnClickListener(null);

        // save list state and nullify restoring item link
        holder.mListStatePreservingItem.save(holder.mHorizontalListView);
        holder.mListStatePreservingItem = null;
    }

    class ShowcaseViewHolder extends RecyclerView.ViewHolder {

        @BindView (R.id.header_text)
        TextView mHeaderTextView;
        @BindView (R.id.horizontal_list)
        RecyclerView mHorizontalListView;

        @BindDimen (R.dimen.premium_grid_spacing_horizontal)
        int mHorizontalSpacing;

        ListStatePreservingItem mListStatePreservingItem;

        /**
         * Setup that does not depend on the data happens once per holder. The spacing decoration
         * reads mHorizontalSpacing, which is filled by ButterKnife.bind just above, so these two
         * steps must stay in this order.
         */
        public ShowcaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mHorizontalListView.setHasFixedSize(false);
            mHorizontalListView.setHorizontalScrollBarEnabled(true);
            mHorizontalListView.setLayoutManager(layoutManager);
            mHorizontalListView.addItemDecoration(new HorizontalListSpacingItemDecoration(mHorizontalSpacing));
        }
    }
}
