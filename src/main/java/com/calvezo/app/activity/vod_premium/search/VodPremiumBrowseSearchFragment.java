/*
 * Shows premium VOD browse results for a text query and reruns the search as the user types.
 * create puts the query into the arguments bundle. onCreate reads it back into a
 * SearchDataSourceFactory, which the parent receives from createDataSourceFactory. Typed text is
 * debounced, filtered and passed on the main thread to handleSearchQuery, which swaps the
 * adapter's data source only for a changed query. The subscription runs from onCreateOptionsMenu
 * until onDestroyView.
 */
package com.calvezo.app.activity.vod_premium.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.browse.VodPremiumBrowseFragment;
import com.calvezo.app.activity.vod_premium.data_source.DataSourceFactory;
import com.calvezo.app.activity.vod_premium.data_source.SearchDataSourceFactory;
import com.calvezo.app.util.RtlUtils;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class VodPremiumBrowseSearchFragment extends VodPremiumBrowseFragment {

    /**
     * Argument key for the query; performSearch rewrites it so a recreated fragment reads back the
     * latest query, not the first.
     */
    private static final String KEY_SEARCH_QUERY = "KEY_SEARCH_QUERY";
    private static final int USER_INPUT_DELAY_IN_MS = 400;

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private SearchDataSourceFactory mSearchDataSourceFactory;
    private SearchView mSearchView;
    private String mSearchQuery;

    public static VodPremiumBrowseSearchFragment create(String searchQuery) {
        VodPremiumBrowseSearchFragment searchFragment = new VodPremiumBrowseSearchFragment();
        Bundle args = new Bundle(1);
        args.putString(KEY_SEARCH_QUERY, searchQuery);
        searchFragment.setArguments(args);

        return searchFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws IllegalStateException unless the fragment was built through create;
        // createDataSourceFactory returns null until this runs.
        mSearchQuery = getSearchQuery();
        mSearchDataSourceFactory = new SearchDataSourceFactory(mSearchQuery);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mCompositeSubscription.unsubscribe();
        // A fresh container is needed because an unsubscribed CompositeSubscription at once
        // unsubscribes anything added later, which would end the next menu's subscription.
        mCompositeSubscription = new CompositeSubscription();

        if (mSearchView != null) {
            mSearchView.clearFocus();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        final OnQueryTextListener onQueryTextListener = getOnSearchQueryTextListener();

        // Text shorter than two characters after trimming is dropped, e.g. " a " trims to "a" and
        // is ignored, but the untrimmed text is what gets through. debounce emits on the
        // computation scheduler, hence observeOn before the adapter is touched.
        mCompositeSubscription.add(onQueryTextListener
                .getOnTextChangedObservable()
                .debounce(USER_INPUT_DELAY_IN_MS, TimeUnit.MILLISECONDS)
                .filter(query -> query != null && query.trim().length() >= 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(VodPremiumBrowseSearchFragment.this::handleSearchQuery)
        );
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        setUpSearchView(menu);
    }

    @Override
    protected DataSourceFactory createDataSourceFactory() {
        return mSearchDataSourceFactory;
    }

    @Override
    protected void handleSearchQuery(String searchQuery) {
        // A difference only in spacing, such as "ab " versus "ab", still counts as a new query.
        if (!searchQuery.equals(mSearchQuery)) {
            performSearch(searchQuery);
        }
    }

    private void setUpSearchView(Menu menu) {
        final MenuItem searchMenuItem = menu.findItem(R.id.menu_item_search);
        if (searchMenuItem != null) {
            mSearchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

            RtlUtils.setViewTextDirectionByRtl(mSearchView);

            // On each menu preparation the view is expanded, refilled with the current query
            // without submitting it, then unfocused.
            MenuItemCompat.expandActionView(searchMenuItem);
            mSearchView.setQuery(mSearchQuery, false);
            mSearchView.clearFocus();

            MenuItemCompat.setOnActionExpandListener(
                    searchMenuItem,
                    new MenuItemCompat.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return true;
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            // Collapsing the search view leaves the screen through back
                            // navigation; returning false refuses the collapse itself.
                            getActivity().onBackPressed();
                            return false;
                        }
                    }
            );
        }
    }

    private void performSearch(String searchQuery) {
        mSearchQuery = searchQuery;
        getArguments().putString(KEY_SEARCH_QUERY, searchQuery);

        mSearchDataSourceFactory.setSearchQuery(searchQuery);
        // The old data source is reset before the adapter gets a new one built from the updated
        // factory.
        getAdapter().getDataSource().reset();
        getAdapter().setDataSource(mSearchDataSourceFactory.create());
        getAdapter().notifyDataSetChanged();
    }

    private String getSearchQuery() {
        Bundle args = getArguments();
        if (args == null || !args.containsKey(KEY_SEARCH_QUERY)) {
            throw new IllegalStateException("No search query was provided!");
        }
        return args.getString(KEY_SEARCH_QUERY);
    }

}
