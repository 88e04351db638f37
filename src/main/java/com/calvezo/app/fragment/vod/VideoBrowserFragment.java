/*
 * Base for video browser screens; it holds the current genre, offers a search action in the
 * options menu and reacts to click events from the event bus. The genre comes from the arguments
 * on first creation and from saved state afterwards. A genre click with a different id replaces
 * the genre and calls onGenreChanged, while the same id calls onGenreClicked; subclasses override
 * these hooks. Submitting a search or clicking a header that has a more button replaces the whole
 * root container with a search or featured browser and adds it to the back stack. Item clicks
 * start the player activity with ids for a movie, an episode or a series.
 */
package com.calvezo.app.fragment.vod;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.calvezo.app.R;
import com.calvezo.app.activity.DrawerActivity;
import com.calvezo.app.activity.vod.VodPlayerActivity;
import com.calvezo.app.api.model.vod.ContentItem;
import com.calvezo.app.api.model.vod.Genre;
import com.calvezo.app.api.model.vod.Header;
import com.calvezo.app.api.model.vod.Movie;
import com.calvezo.app.api.model.vod.Series;
import com.calvezo.app.fragment.vod.event.GenreListFragmentEvent;
import com.calvezo.app.fragment.vod.event.GenreListFragmentEventListener;
import com.calvezo.app.fragment.vod.event.VideoListFragmentEvent;
import com.calvezo.app.fragment.vod.event.VideoListFragmentEventListener;
import com.calvezo.app.util.RtlUtils;
import com.calvezo.util.AndroidUtils;
import com.calvezo.util.FragmentUtils;
import com.calvezo.util.Log;

import de.greenrobot.event.EventBus;

public abstract class VideoBrowserFragment extends VideoRoboFragment implements
        GenreListFragmentEventListener.Click,
        VideoListFragmentEventListener.Click,
        VideoListFragmentEventListener.HeaderClick,
        FragmentUtils.FragmentKeyPress {

    private static final String TAG = Log.makeLogTag(VideoBrowserFragment.class);

    /**
     * The default bus is shared across the app, and this fragment subscribes only between onResume
     * and onPause.
     */
    private final EventBus mEventBus = EventBus.getDefault();

    /**
     * Set only when the search menu is built, so it stays null before that or while the drawer is
     * open; the key and collapse handling both check it.
     */
    private MenuItem mSearchMenu;
    private Genre mGenre;

    /**
     * Bundle keys: GENRE is used by the featured factory and saved state, TERM by the search
     * factory.
     */
    public static final class Argument {
        static final String GENRE = "genre";
        static final String TERM = "term";
    }

    public static abstract class Factory {
        /**
         * The device class decides between the tablet and the phone layout.
         */
        public static Fragment newVideoBrowser(@NonNull Context context) {
            boolean tablet = AndroidUtils.isTabletDevice(context);
            return tablet ? new VideoBrowserTabletFragment() : new VideoBrowserMobileFragment();
        }

        public static Fragment featured(final Genre genre) {
            VideoBrowserFragment fragment = new VideoBrowserFeaturedFragment();
            Bundle argument = new Bundle();
            argument.putParcelable(Argument.GENRE, genre);
            fragment.setArguments(argument);
            return fragment;
        }

        public static Fragment search(final String term) {
            Fragment fragment = new VideoBrowserSearchFragment();
            Bundle argument = new Bundle();
            argument.putString(Argument.TERM, term);
            fragment.setArguments(argument);

            return fragment;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is preferred because onSaveInstanceState writes the current genre, which a
        // genre click may have changed since creation.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        parseArguments(bundle);
    }

    private void parseArguments(Bundle bundle) {
        if (bundle != null) {
            mGenre = bundle.getParcelable(Argument.GENRE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Subclasses can return false to drop the options menu; onCreateOptionsMenu checks the
        // same flag again.
        setHasOptionsMenu(isSearchMenuEnabled());
        updateActionBarTitle();
    }

    protected boolean isSearchMenuEnabled()
    {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // While the drawer is open, no search item is added.
        if (getActivity() instanceof DrawerActivity) {
            DrawerActivity activity = (DrawerActivity) getActivity();
            if (activity.isDrawerOpen()) {
                return;
            }
        }

        if (isSearchMenuEnabled()) {
            createSearchMenu(menu, inflater);
        }
    }

    private void createSearchMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        mSearchMenu = menu.findItem(R.id.menu_item_search);
        if (mSearchMenu != null) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenu);
            RtlUtils.setViewTextDirectionByRtl(searchView);
            searchView.setSubmitButtonEnabled(false);
            // The keyboard shows a search action and no full-screen extract editor.
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            searchView.setOnQueryTextListener(mOnSearchListener);
            // Removing the width cap lets the expanded search view use the full action bar width.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            if (isAdded()) {
                searchView.setQueryHint(getString(R.string.buttons_search));
            }
        }
    }

    private void hideSearchQuery() {
        if (mSearchMenu != null) {
            MenuItemCompat.collapseActionView(mSearchMenu);
        }
    }

    private final SearchView.OnQueryTextListener mOnSearchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // NO_ID means there is no container to replace; returning false then leaves the
            // submission to SearchView's default handling.
            int rootViewId = VodRoboFragment.getRootViewId(getView());
            boolean handled = rootViewId != View.NO_ID;
            if (handled) {
                // The search view is collapsed before the swap so the expanded action view does
                // not stay open over the new screen.
                hideSearchQuery();

                Fragment searchFragment = Factory.search(query);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(rootViewId, searchFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commit();
            }

            return handled;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to SearchView, so typing starts no search.
            return false;
        }
    };

    @Override
    public boolean onKeyPress(int keyCode, KeyEvent event) {
        boolean handled = false;
        final int action = event.getAction();
        // Only key-up is handled, and the search key toggles the search view; every other key
        // returns false so the caller can handle it.
        if (action == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_SEARCH && mSearchMenu != null) {
                if (MenuItemCompat.isActionViewExpanded(mSearchMenu)) {
                    MenuItemCompat.collapseActionView(mSearchMenu);
                } else {
                    MenuItemCompat.expandActionView(mSearchMenu);
                }

                handled = true;
            }
        }

        return handled;
    }

    private void updateActionBarTitle() {
        Genre genre = getGenre();
        // Genre id -100 gets the general on-demand title
        if (genre == null || genre.getId() == -100) {
            setTitle(R.string.drawer_demand);
        } else {
            setTitle(genre.getTitle());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the register in onResume, so events are delivered only while the fragment is
        // in the foreground.
        mEventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        mEventBus.register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(Argument.GENRE, mGenre);
    }

    protected Genre getGenre() {
        return mGenre;
    }

    /**
     * By default only the title is refreshed; subclass overrides call super to keep that.
     */
    protected void onGenreChanged(final Genre genre) {
        updateActionBarTitle();
    }

    protected void onGenreClicked() {
    }

    @Override
    public void onEventMainThread(GenreListFragmentEvent.Click event) {
        Genre genre = event.getGenre();
        // A null genre counts as id 0, so null and a genre with id 0 are treated as equal. For
        // example, with old id 5, a new id 5 calls onGenreClicked, and a new id 7 replaces mGenre
        // and calls onGenreChanged.
        int newId = genre != null ? genre.getId() : 0;
        int oldId = mGenre != null ? mGenre.getId() : 0;
        if (newId != oldId) {
            mGenre = genre;
            onGenreChanged(mGenre);
        } else {
            onGenreClicked();
        }
    }

    @Override
    public void onEventMainThread(VideoListFragmentEvent.HeaderClick event) {
        if (isClickableHeader(event.getHeader())) {
            int rootViewId = VodRoboFragment.getRootViewId(getView());
            if (rootViewId != View.NO_ID) {
                // The featured browser opens with the current genre, which may be null.
                Fragment browser = Factory.featured(mGenre);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(rootViewId, browser)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commit();
            }
        }
    }

    private boolean isClickableHeader(Header header) {
        return header != null && header.isMoreButtonEnabled();
    }

    @Override
    public void onEventMainThread(VideoListFragmentEvent.Click event) {
        ContentItem contentItem = event.getContentItem();
        if (contentItem == null) {
            Log.w(TAG, "Cannot open null content item by click.");
            return;
        }

        if (contentItem instanceof Movie) {
            Movie movie = (Movie) contentItem;
            // A parent id of zero or less marks a standalone movie; a positive parent id is the
            // series id, and the movie opens as an episode.
            if (movie.getParentId() <= 0) {
                openMovie(movie);
            } else {
                openEpisode(movie);
            }
        } else {
            // Any content item that is not a Movie is treated as a Series by this cast.
            openSeries((Series) contentItem);
        }
    }

    private void openSeries(Series series) {
        Intent intent = createPlayerActivityIntent();
        intent.putExtra("seriesId", series.getId());
        // A series opens at the episode id returned by getFirstEpisode.
        intent.putExtra("movieId", series.getFirstEpisode());
        startActivity(intent);
    }

    private void openEpisode(Movie movie) {
        Intent intent = createPlayerActivityIntent();
        intent.putExtra("seriesId", movie.getParentId());
        intent.putExtra("movieId", movie.getId());
        intent.putExtra("isEpisode", true);
        startActivity(intent);
    }

    private void openMovie(Movie movie) {
        Intent intent = createPlayerActivityIntent();
        intent.putExtra("movieId", movie.getId());
        startActivity(intent);
    }

    private Intent createPlayerActivityIntent() {
        return new Intent(getActivity(), VodPlayerActivity.class);
    }
}
