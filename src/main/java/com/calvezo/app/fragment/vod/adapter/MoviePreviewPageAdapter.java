/*
 * Supplies the single page of a movie preview pager: an info page for one movie id, with its title
 * taken from a string resource through the base class.
 */
package com.calvezo.app.fragment.vod.adapter;

import android.support.v4.app.Fragment;

import com.calvezo.app.R;
import com.calvezo.app.fragment.vod.VideoInfoFragment;

public class MoviePreviewPageAdapter extends ChildFragmentStatePagerAdapter {

    private static final int POSITION_TAB_INFO = 0;

    private final int mMovieId;

    public MoviePreviewPageAdapter(Fragment fragment, int movieId) {
        super(fragment);
        mMovieId = movieId;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives null; a getCount of 1 keeps the pager from asking for
        // other positions.
        Fragment fragment = null;
        switch (position) {
            case POSITION_TAB_INFO:
                fragment = VideoInfoFragment.Factory.movie(mMovieId);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title;
        switch (position) {
            case POSITION_TAB_INFO:
                title = getString(R.string.vod_movie_tab_info);
                break;
            default:
                // Other positions fall back to the default title of the base adapter.
                title = super.getPageTitle(position);
                break;
        }
        return title;
    }

}
