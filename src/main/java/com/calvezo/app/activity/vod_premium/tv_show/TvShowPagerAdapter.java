/*
 * Supplies season pages to a ViewPager through FragmentStatePagerAdapter, which builds a
 * TvShowFragmentSeason for a position on demand and saves the state of pages it drops.
 * instantiateItem and destroyItem keep a position-to-fragment map in step with the pages that
 * exist right now. This lets getRegisteredFragment reach a live page without creating one.
 */
package com.calvezo.app.activity.vod_premium.tv_show;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.calvezo.app.api.model.premium.item_new.Season;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per season of a show, titled with the season's name.
 */
class TvShowPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Season> mSeasons = new ArrayList<>();
    private final SparseArray<TvShowFragmentSeason> mRegisteredFragments = new SparseArray<>();

    public TvShowPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * A null list clears all pages. The seasons are copied into the adapter's own list, so later
     * changes to the caller's list do not reach it.
     */
    public void setPages(List<Season> seasons) {
        mSeasons.clear();
        if (seasons != null) {
            mSeasons.addAll(seasons);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return TvShowFragmentSeason.create(mSeasons.get(position));
    }

    @Override
    public int getCount() {
        return mSeasons.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mSeasons.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment restored from saved state instead of calling
        // getItem, so recording it here catches those pages too.
        final TvShowFragmentSeason fragment = (TvShowFragmentSeason) super.instantiateItem(container, position);
        mRegisteredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass destroys the page, so the map never hands out a fragment
        // that is being torn down.
        mRegisteredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * @return the page's fragment, or null while that page is not instantiated
     */
    public TvShowFragmentSeason getRegisteredFragment(int position) {
        return mRegisteredFragments.get(position);
    }
}
