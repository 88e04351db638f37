/*
 * Shows the premium home screen as one vertical RecyclerView fed by the homepage data source, with
 * pull to refresh. onCreateView builds the adapter and adds presenters for the homepage row types
 * on top of the marker presenters. It then wires up the list and the refresh gesture and
 * subscribes to the event bus, and onDestroyView undoes this. Both a pull to refresh and an
 * authorization change end in reloadData, which resets the adapter only while a view exists.
 */
package com.calvezo.app.activity.vod_premium.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.PremiumFragment;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewAdapter;
import com.calvezo.app.activity.vod_premium.data_source.HomepageDataSourceFactory;
import com.calvezo.app.activity.vod_premium.genres.BubblesListViewPresenter;
import com.calvezo.app.activity.vod_premium.source.StaticDataSource;
import com.calvezo.app.event.ApiEvent;

import de.greenrobot.event.EventBus;

public class VodPremiumHomeFragment extends PremiumFragment {
    @BindView(R.id.swipe_to_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mNestedListsView;

    private UniversalRecyclerViewAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.drawer_vod_premium);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_premium_home_recycler_view, container, false);
        ButterKnife.bind(this, viewRoot);

        // adapter & data types
        mAdapter = new VodPremiumBaseAdapter(getActivity());
        // The base adapter already handles loading, retry, empty and end markers. This line
        // supplies the homepage data, and the next two add presenters for its StaticDataSource and
        // ShowcaseListRow items.
        mAdapter.setDataSource(new HomepageDataSourceFactory().create());
        mAdapter.registerDataType(StaticDataSource.class, new BubblesListViewPresenter());
        mAdapter.registerDataType(ShowcaseListRow.class, new ShowcaseViewPresenter());

        // list configuration
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Paging touch slop is a larger distance than the default, so a drag must travel further
        // before the list starts scrolling.
        mNestedListsView.setScrollingTouchSlop(
                RecyclerView.TOUCH_SLOP_PAGING);
        // This tells RecyclerView that adapter changes may alter the list's own size, so it
        // measures again instead of assuming a fixed size.
        mNestedListsView.setHasFixedSize(false);
        mNestedListsView.setLayoutManager(layoutManager);
        mNestedListsView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.swipe_refresh_1,
                R.color.swipe_refresh_2,
                R.color.swipe_refresh_3,
                R.color.swipe_refresh_4);
        // The swipe spinner is cleared at once rather than tied to the reload, which only resets
        // the adapter.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mSwipeRefreshLayout.setRefreshing(false);
            reloadData();
        });

        // It is registered here and unregistered in onDestroyView, so AuthorizationChanged events
        // arrive only while the view exists.
        EventBus.getDefault().register(this);
        return viewRoot;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // The data source is reset before the adapter reference is dropped; after this mAdapter is
        // null, which reloadData checks.
        mAdapter.getDataSource().reset();
        mAdapter = null;
        mSwipeRefreshLayout.clearAnimation();
        super.onDestroyView();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ApiEvent.AuthorizationChanged event) {
        reloadData();
    }

    private void reloadData() {
        // Guards against a refresh or event arriving after onDestroyView has cleared the adapter.
        if (mAdapter != null) {
            mAdapter.reset();
        }
    }
}
