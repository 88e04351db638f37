/*
 * Replaces the horizontal row with a two-column vertical grid that has a tappable header in its
 * first cell and pull-to-refresh. It reuses the parent's argument helpers, its data-source lookup
 * from MovieFragment, and onMoreClicked, which the header's own listener calls. onCreateView wires
 * the adapter, refresh colours and grid, and onDestroyView resets the shared data source before
 * dropping the adapter.
 */
package com.calvezo.app.activity.vod_premium.also_watched;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewAdapter;
import com.calvezo.app.activity.vod_premium.browse.GridSpacingItemDecoration;
import com.calvezo.app.activity.vod_premium.browse.VodPremiumBrowseAdapter;

public class VerticalAlsoWatchedFragment extends AlsoWatchedFragment {

    /**
     * The number of grid columns; the header lookup also uses it, through the layout manager's
     * span count, as the full width of the header row.
     */
    private static final int ALSO_WATCHED_LIST_SPAN_COUNT = 2;

    @BindView(R.id.recycler_view)
    RecyclerView mGridView;
    @BindView(R.id.swipe_to_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private UniversalRecyclerViewAdapter mAdapter;

    public static VerticalAlsoWatchedFragment create(long movieTitleId, String movieName) {
        VerticalAlsoWatchedFragment fragment = new VerticalAlsoWatchedFragment();
        // createArgs is inherited, so this instance stores the same keys that the parent's getters
        // read.
        fragment.setArguments(fragment.createArgs(movieTitleId, movieName));

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_refreshable_recycler_view, container, false);
        ButterKnife.bind(this, view);

        mAdapter = new VodPremiumBrowseAdapter(getActivity(), false);
        mAdapter.setHeaderView(createHeaderView(inflater, container));
        mAdapter.setDataSource(getAlsoWatchedDataSource());
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.swipe_refresh_1,
                R.color.swipe_refresh_2,
                R.color.swipe_refresh_3,
                R.color.swipe_refresh_4
        );
        // The spinner is hidden at once and the adapter reset reloads the list, so no refresh
        // indicator stays up while data reloads.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mSwipeRefreshLayout.setRefreshing(false);
            reloadData();
        });
        mGridView.setHasFixedSize(false);

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), ALSO_WATCHED_LIST_SPAN_COUNT, GridLayoutManager.VERTICAL, false);
        mGridView.setLayoutManager(layoutManager);
        mGridView.addItemDecoration(new GridSpacingItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.premium_grid_spacing_vertical),
                getResources().getDimensionPixelSize(R.dimen.premium_grid_spacing_horizontal),
                true
        ));
        mGridView.setAdapter(mAdapter);

        // The new lookup wraps the manager's current one, so that lookup must be read before
        // setSpanSizeLookup replaces it.
        final GridLayoutManager.SpanSizeLookup spanSizeLookup = createSpanSizeLookup(layoutManager.getSpanCount(), layoutManager.getSpanSizeLookup());
        layoutManager.setSpanSizeLookup(spanSizeLookup);

        return view;
    }

    @Override
    public void onDestroyView() {
        // This runs before mAdapter is cleared, because the data source is reachable here only
        // through the adapter.
        mAdapter.getDataSource().reset();
        mAdapter = null;
        mSwipeRefreshLayout.clearAnimation();
        super.onDestroyView();
    }

    private View createHeaderView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.premium_header_item, container, false);
        view.setOnClickListener((v) -> onMoreClicked());

        return view;
    }

    private void reloadData() {
        // mAdapter is null after onDestroyView, so a refresh callback that arrives late does
        // nothing.
        if (mAdapter != null) {
            mAdapter.reset();
        }
    }

    // The header at position 0 spans the whole row
    private GridLayoutManager.SpanSizeLookup createSpanSizeLookup(final int spanCount, final GridLayoutManager.SpanSizeLookup original) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With spanCount 2, position 0 returns 2 and fills the whole row; position 3
                // returns what the previous lookup gives, which is 1 for the default lookup, so
                // items sit two per row.
                return (position == 0) ? spanCount : original.getSpanSize(position);
            }
        };
    }

}
