/*
 * Shows premium items in a pull-to-refresh grid. Subclasses supply the data source factory and may
 * drop the top-row spacing. onCreateView inflates the layout, binds the views and calls init. init
 * builds the adapter, a grid layout manager whose span count comes from resources, the spacing
 * decoration, and an EventBus registration. onDestroyView runs destroy to undo these. A
 * pull-to-refresh and an authorization change both reset the adapter.
 */
package com.calvezo.app.activity.vod_premium.browse;

import android.content.res.Configuration;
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
import com.calvezo.app.activity.vod_premium.PremiumFragment;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewAdapter;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewDataSource;
import com.calvezo.app.activity.vod_premium.data_source.DataSourceFactory;
import com.calvezo.app.event.ApiEvent;
import com.calvezo.util.Log;

import de.greenrobot.event.EventBus;

public abstract class VodPremiumBrowseFragment extends PremiumFragment {

    private static final String TAG = Log.makeLogTag(VodPremiumBrowseFragment.class);

    @BindView(R.id.swipe_to_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view) RecyclerView mGridView;

    private UniversalRecyclerViewAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;

    /**
     * Called from init during onCreateView, so a subclass must be able to build its factory by
     * then, for example from its arguments.
     */
    protected abstract DataSourceFactory createDataSourceFactory();

    protected UniversalRecyclerViewDataSource createDataSource() {
        return createDataSourceFactory().create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_refreshable_recycler_view, container, false);
        ButterKnife.bind(this, fragmentView);
        // init uses the bound views, so it has to run after ButterKnife.bind.
        init();
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        // destroy still uses the bound views, so it runs before the superclass tears down the
        // view.
        destroy();
        super.onDestroyView();
    }

    /**
     * Returning false makes the grid's first row sit flush at the top, because the value is passed
     * inverted as the decoration's withoutTopSpacing flag.
     */
    protected boolean hasItemSpacingAtTop() {
        return true;
    }

    private UniversalRecyclerViewAdapter createAdapter() {
        // false selects vertical grid mode, so no retry-marker presenter is registered.
        UniversalRecyclerViewAdapter adapter = new VodPremiumBrowseAdapter(getActivity(), false);
        adapter.setDataSource(createDataSource());
        return adapter;
    }

    protected RecyclerView getGridView() {
        return mGridView;
    }

    protected UniversalRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The span count is read again because the resource can differ per configuration.
        // invalidateItemDecorations then makes GridSpacingItemDecoration recompute offsets with
        // the new count.
        int spanCount = getResources().getInteger(R.integer.premium_grid_browse_span_size);
        mGridLayoutManager.setSpanCount(spanCount);
        mGridView.invalidateItemDecorations();
    }

    private GridLayoutManager createLayoutManager() {
        int spanCount = getResources().getInteger(R.integer.premium_grid_browse_span_size);
        return new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false);
    }

    private void init() {
        mAdapter = createAdapter();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2, R.color.swipe_refresh_3, R.color.swipe_refresh_4);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The null check skips refreshes that arrive after destroy has cleared the
                // adapter. The spinner is hidden at once instead of waiting for the reset.
                if(mAdapter != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.reset();
                }
            }
        });

        mGridView.setHasFixedSize(false);
        mGridLayoutManager = createLayoutManager();
        mGridView.setLayoutManager(mGridLayoutManager);
        mGridView.addItemDecoration(new GridSpacingItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.premium_grid_spacing_vertical),
                getResources().getDimensionPixelSize(R.dimen.premium_grid_spacing_horizontal),
                !hasItemSpacingAtTop()));
        mGridView.setAdapter(mAdapter);

        // This single registration also delivers the event handlers declared in subclasses;
        // destroy removes it.
        EventBus.getDefault().register(this);
    }

    private void destroy() {
        EventBus.getDefault().unregister(this);

        // Setting the adapter to null turns the refresh listener and the event handlers into
        // no-ops.
        mAdapter.getDataSource().reset();
        mAdapter = null;

        mSwipeRefreshLayout.clearAnimation();
    }

    /**
     * EventBus delivers this on the main thread; the null check covers events that arrive after
     * destroy.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ApiEvent.AuthorizationChanged event) {
        if(mAdapter != null) mAdapter.reset();
    }

}
