/*
 * Base fragment for premium screens that keeps its action-bar title across stop/start and saved
 * state, and adds a search menu. The title is read back from the action bar in onStop, saved in
 * onSaveInstanceState, restored in onActivityCreated and reapplied in onStart. A submit in the
 * search view goes through the shared OnQueryTextListener to submitSearch. That method rejects
 * queries shorter than MIN_CHARS_TO_SEARCH after trimming. It passes the rest to
 * handleSearchQuery, which by default posts a SubmitSearchEvent on the default EventBus.
 */
package com.calvezo.app.activity.vod_premium;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.event.SubmitSearchEvent;
import com.calvezo.app.activity.vod_premium.search.OnQueryTextListener;
import com.calvezo.app.util.RtlUtils;
import com.calvezo.app.util.easytracking.EasyTracker;

import de.greenrobot.event.EventBus;

public abstract class PremiumFragment extends Fragment {

    private static final String KEY_FRAGMENT_TITLE = "KEY_FRAGMENT_TITLE";

    /**
     * Applied to the trimmed query: "a " trims to one character and is rejected, while "ab" is
     * accepted.
     */
    protected static final int MIN_CHARS_TO_SEARCH = 2;

    private CharSequence mFragmentTitle;
    private String mSearchHint;
    private SearchView mSearchView;
    private ActionBar mSupportActionBar;
    private OnQueryTextListener mOnQueryTextListener = new OnQueryTextListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search menu never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The saved title becomes mFragmentTitle, which onStart then reapplies to the action bar.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_FRAGMENT_TITLE)) {
                mFragmentTitle = savedInstanceState.getCharSequence(KEY_FRAGMENT_TITLE);
            }
        }
        super.onActivityCreated(savedInstanceState);
        // The host must be an AppCompatActivity for this cast to succeed.
        mSupportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mSearchHint = getString(R.string.buttons_search);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(mFragmentTitle)) {
            mSupportActionBar.setTitle(mFragmentTitle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EasyTracker.getTracker().trackPageView(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Captures any title set directly on the bar while the fragment was visible, so onStart
        // can restore it after another screen has changed it.
        if (!TextUtils.isEmpty(mSupportActionBar.getTitle()))
            mFragmentTitle = mSupportActionBar.getTitle();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bar is still null when state is saved before onActivityCreated has run.
        if (mSupportActionBar != null) {
            outState.putCharSequence(KEY_FRAGMENT_TITLE, mSupportActionBar.getTitle());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        createSearchMenu(menu, inflater);
    }

    /**
     * Sets fragment title, which is also applied again in onStart method.
     *
     * @param res resource id to set title
     */
    protected final void setTitle(@StringRes int res) {
        setTitle(getString(res));
    }

    /**
     * Sets fragment title, which is also applied again in onStart method.
     *
     * @param title title
     */
    protected final void setTitle(CharSequence title) {
        mFragmentTitle = title;
        // Before onActivityCreated the bar is not yet known; the stored title is then applied in
        // onStart.
        if (mSupportActionBar != null)
            mSupportActionBar.setTitle(title);
    }

    @Nullable
    protected ActionBar getActionBar() {
        return mSupportActionBar;
    }

    protected void handleSearchQuery(String searchQuery) {
        EventBus.getDefault().post(new SubmitSearchEvent(searchQuery));
    }

    protected OnQueryTextListener getOnSearchQueryTextListener() {
        return mOnQueryTextListener;
    }

    final void submitSearch(String searchQuery) {
        if (searchQuery != null) {
            // For example, "  x  " trims to length 1 and shows the too-short snackbar, while
            // "news" is handled.
            boolean searchedTextIsOk = searchQuery.trim().length() >= MIN_CHARS_TO_SEARCH;
            if (searchedTextIsOk) {
                handleSearchQuery(searchQuery);
                // Drops focus from the search field after an accepted query.
                if (mSearchView != null) {
                    mSearchView.clearFocus();
                }
            } else {
                showNotEnoughToSearchAlert();
            }
        }
    }

    private void showNotEnoughToSearchAlert() {
        View fragmentView = getView();
        // If the fragment has no view, no snackbar is shown.
        if (fragmentView != null) {
            Snackbar.make(fragmentView, R.string.premium_search_too_short, Snackbar.LENGTH_SHORT).show();
        }
    }

    private void createSearchMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        final MenuItem searchMenu = menu.findItem(R.id.menu_item_search);
        if (searchMenu != null) {
            mSearchView = (SearchView) MenuItemCompat.getActionView(searchMenu);
            RtlUtils.setViewTextDirectionByRtl(mSearchView);
            mSearchView.setSubmitButtonEnabled(false);
            mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            mSearchView.setQueryHint(mSearchHint);
            // Integer.MAX_VALUE lets the expanded search view take the full toolbar width.
            mSearchView.setMaxWidth(Integer.MAX_VALUE);
            mSearchView.setOnQueryTextListener(mOnQueryTextListener);
            // Submits from the listener are routed to submitSearch, so every query typed in the
            // menu passes the length check.
            mOnQueryTextListener.setOnQueryTextSubmitListener(this::submitSearch);
        }
    }
}
