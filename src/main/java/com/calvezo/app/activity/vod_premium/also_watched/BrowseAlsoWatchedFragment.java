/*
 * A full-screen browse page listing the titles also watched with one movie, built on
 * VodPremiumBrowseFragment. create puts the title id and name in the arguments. The overridden
 * createDataSourceFactory hands the id to an AlsoWatchedDataSourceFactory, and onResume titles the
 * page with the name.
 */
package com.calvezo.app.activity.vod_premium.also_watched;

import android.os.Bundle;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.browse.VodPremiumBrowseFragment;
import com.calvezo.app.activity.vod_premium.data_source.AlsoWatchedDataSourceFactory;
import com.calvezo.app.activity.vod_premium.data_source.DataSourceFactory;
import com.google.common.base.Preconditions;

public class BrowseAlsoWatchedFragment extends VodPremiumBrowseFragment {

    public static final String TAG = BrowseAlsoWatchedFragment.class.getSimpleName();

    /**
     * These are the same key strings AlsoWatchedFragment uses, so both fragments read arguments
     * that are written the same way.
     */
    private static final String MOVIE_TITLE_ID_KEY = "movie_title_id";
    private static final String MOVIE_NAME_KEY = "movie_name";

    public static BrowseAlsoWatchedFragment create(long movieTitleId, String movieName) {
        Bundle args = new Bundle();
        args.putLong(MOVIE_TITLE_ID_KEY, movieTitleId);
        args.putString(MOVIE_NAME_KEY, movieName);

        final BrowseAlsoWatchedFragment fragment = new BrowseAlsoWatchedFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored whenever the page returns to the
        // foreground; the movie name fills the string resource's format argument.
        setTitle(getString(R.string.premium_movie_also_watched, getMovieName()));
    }

    @Override
    protected DataSourceFactory createDataSourceFactory() {
        return new AlsoWatchedDataSourceFactory(getTitleMovieId());
    }

    private long getTitleMovieId() {
        Bundle args = getArguments();
        // This throws IllegalArgumentException when the fragment was not built through create,
        // rather than letting getLong fall back to 0.
        Preconditions.checkArgument(args != null && args.containsKey(MOVIE_TITLE_ID_KEY), "No movie title id was provided!");
        return args.getLong(MOVIE_TITLE_ID_KEY);
    }

    private String getMovieName() {
        Bundle args = getArguments();
        Preconditions.checkArgument(args != null && args.containsKey(MOVIE_NAME_KEY), "No movie name was provided!");
        return args.getString(MOVIE_NAME_KEY);
    }

}
