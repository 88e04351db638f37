/*
 * Shows a premium bundle in a refreshable list. The bundle item arrives through the arguments set
 * by create, and onCreate turns it into a data source factory and the screen title. onViewCreated
 * builds an adapter that draws MovieBundle rows with BundlePresenter and BundledMovie rows with
 * BundleContentPresenter, fed by a fresh data source. Swipe-to-refresh and purchase events both
 * reset the adapter, and events are received only between onStart and onStop.
 */
package com.calvezo.app.activity.vod_premium.bundle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.PremiumFragment;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewAdapter;
import com.calvezo.app.activity.vod_premium.event.PurchaseCompletedEvent;
import com.calvezo.app.activity.vod_premium.home.VodPremiumBaseAdapter;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.api.model.premium.item_new.BundledMovie;
import com.calvezo.app.api.model.premium.item_new.MovieBundle;
import com.calvezo.app.util.RecyclerViewUtils;

import de.greenrobot.event.EventBus;

/**
 * A bundle screen: the bundle's own info first, then each of its movies with their offers.
 */
public class BundleContentFragment extends PremiumFragment {

    public static final String TAG = BundleContentFragment.class.getSimpleName();

    /**
     * Arguments key: create writes the item under it and getItem reads it back.
     */
    private static final String KEY_ITEM = "bundle_browse_item";

    @BindView(R.id.swipe_to_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mBundleRecyclerView;

    private BundleContentDataSourceFactory mDataSourceFactory;
    private UniversalRecyclerViewAdapter mAdapter;
    private Unbinder mUnbinder;

    /**
     * The item is stored as Serializable in the fragment arguments, so it is still there when the
     * system recreates the fragment.
     */
    public static Fragment create(BaseBrowseItem item) {
        final BundleContentFragment fragment = new BundleContentFragment();
        final Bundle args = new Bundle(1);
        args.putSerializable(KEY_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BaseBrowseItem item = getItem();
        // The factory lives as long as the fragment, and every new view gets its own data source
        // from it in onViewCreated.
        mDataSourceFactory = new BundleContentDataSourceFactory(item);
        setTitle(item.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_refreshable_recycler_view, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs for every new view, and each view brings a new RecyclerView, so decorations do
        // not pile up.
        mBundleRecyclerView.addItemDecoration(new RecyclerViewUtils.LineDividerItemDecoration(getContext(), true));

        // The data source emits the bundle followed by its movies.
        mAdapter = new VodPremiumBaseAdapter(getActivity());
        mAdapter.registerDataType(MovieBundle.class, new BundlePresenter());
        mAdapter.registerDataType(BundledMovie.class, new BundleContentPresenter());
        mAdapter.setDataSource(mDataSourceFactory.create());

        // The list's own size may change as the adapter's content loads and changes.
        mBundleRecyclerView.setHasFixedSize(false);
        mBundleRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBundleRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2,
                R.color.swipe_refresh_3, R.color.swipe_refresh_4);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // The adapter shows its own loading row while it reloads.
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.reset();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. mAdapter is dropped together with them, and onEventMainThread
        // skips the reset while it is null.
        mUnbinder.unbind();
        mAdapter = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the fragment is started, so purchase events reach
        // onEventMainThread on the main thread only during that span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PurchaseCompletedEvent event) {
        // A bought movie of the bundle now shows Play instead of its offers.
        if (mAdapter != null) {
            mAdapter.reset();
        }
    }

    private BaseBrowseItem getItem() {
        final Bundle args = getArguments();
        // Missing arguments mean the fragment was not made through create, and failing here stops
        // onCreate before the factory is built.
        if (args == null || !args.containsKey(KEY_ITEM)) {
            throw new IllegalStateException("No bundle item was provided!");
        }
        return (BaseBrowseItem) args.getSerializable(KEY_ITEM);
    }
}
