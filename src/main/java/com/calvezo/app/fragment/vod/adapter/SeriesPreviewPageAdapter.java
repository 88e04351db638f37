/*
 * Supplies the three pages of a series preview pager: the series info, the info for one movie, and
 * the series' episode list. Both ids are fixed at construction and passed into each page's
 * factory. Page titles come from string resources, and the public position constants let callers
 * name a page.
 */
package com.calvezo.app.fragment.vod.adapter;

import android.support.v4.app.Fragment;

import com.calvezo.app.R;
import com.calvezo.app.fragment.vod.VideoInfoFragment;
import com.calvezo.app.fragment.vod.VideoListFragment;

public class SeriesPreviewPageAdapter extends ChildFragmentStatePagerAdapter {

    /**
     * These positions must stay 0 to 2 to match getCount, since getItem and getPageTitle switch on
     * these values.
     */
    public static final int POSITION_TAB_SERIAL = 0;
    public static final int POSITION_TAB_INFO = 1;
    public static final int POSITION_TAB_EPISODES = 2;

    private final int mSeriesId;
    private final int mMovieId;

    public SeriesPreviewPageAdapter(Fragment fragment, int seriesId, int movieId) {
        super(fragment);
        mSeriesId = seriesId;
        mMovieId = movieId;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 2 gives null.
        Fragment fragment = null;
        switch (position) {
            case POSITION_TAB_SERIAL:
                fragment = VideoInfoFragment.Factory.series(mSeriesId);
                break;
            case POSITION_TAB_INFO:
                fragment = VideoInfoFragment.Factory.movie(mMovieId);
                break;
            case POSITION_TAB_EPISODES:
                fragment = getEpisodesFragment(mSeriesId, mMovieId);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title;
        switch (position) {
            case POSITION_TAB_SERIAL:
                title = getString(R.string.vod_movie_tab_series);
                break;
            case POSITION_TAB_INFO:
                title = getString(R.string.vod_movie_tab_info);
                break;
            case POSITION_TAB_EPISODES:
                title = getString(R.string.vod_movie_tab_episodes);
                break;
            default:
                title = super.getPageTitle(position);
                break;
        }
        return title;
    }

    /**
     * Both ids go to the episodes factory, with the movie id passed as the selected one.
     */
    private Fragment getEpisodesFragment(int seriesId, int selectedMovieId) {
        return VideoListFragment.Factory.episodes(seriesId, selectedMovieId);
    }

}
