/*
 * Supplies the two pages of a mobile video browser pager: a genre list and a video list, both
 * built for the genre given at construction. Both pages are RoboGridFragment instances returned as
 * plain fragments, and their titles come from string resources.
 */
package com.calvezo.app.fragment.vod.adapter;

import android.support.v4.app.Fragment;

import com.calvezo.app.R;
import com.calvezo.app.api.model.vod.Genre;
import com.calvezo.app.fragment.RoboGridFragment;
import com.calvezo.app.fragment.vod.GenreListFragment;
import com.calvezo.app.fragment.vod.VideoListFragment;

public class VideoBrowserMobilePageAdapter extends ChildFragmentStatePagerAdapter {

    /**
     * These values must match the cases in getItem and getPageTitle and stay below the getCount of
     * 2.
     */
    public static final int POSITION_TAB_GENRES = 0;
    public static final int POSITION_TAB_VIDEOS = 1;

    /**
     * Protected, so subclasses can read the genre that both pages were built with.
     */
    protected final Genre mGenre;

    public VideoBrowserMobilePageAdapter(Fragment fragment, Genre genre) {
        super(fragment);
        mGenre = genre;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than the two constants give null.
        RoboGridFragment fragment = null;
        switch (position) {
            case POSITION_TAB_GENRES:
                fragment = GenreListFragment.create(mGenre);
                break;
            case POSITION_TAB_VIDEOS:
                fragment = VideoListFragment.Factory.genre(mGenre);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title;
        switch (position) {
            case POSITION_TAB_GENRES:
                title = getString(R.string.vod_genres);
                break;
            case POSITION_TAB_VIDEOS:
                title = getString(R.string.vod_videos);
                break;
            default:
                title = super.getPageTitle(position);
                break;
        }
        return title;
    }

}
