/*
 * Phone layout of the video browser: a tabbed ViewPager whose pages come from an adapter built for
 * the current genre. A genre change rebuilds the adapter and goes back to page 1, and clicking the
 * same genre only goes back to page 1. Each page the user selects asks the fullscreen ad manager
 * to process a transition.
 */
package com.calvezo.app.fragment.vod;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.app.R;
import com.calvezo.app.ad.manager.FullscreenBannerAdsManager;
import com.calvezo.app.api.model.vod.Genre;
import com.calvezo.app.fragment.vod.adapter.VideoBrowserMobilePageAdapter;
import com.astuetz.PagerSlidingTabStrip;

public class VideoBrowserMobileFragment extends VideoBrowserFragment {
    private PagerSlidingTabStrip mPagerTabs;
    private PagerAdapter mAdapter;
    private ViewPager mPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading stays visible until setupViewPager switches to content.
        setVisibleContent(VodRoboFragment.ContentView.LOADING);
        // The adapter is built before the view exists, and setupViewPager attaches it once the
        // pager is found.
        createAdapter(getGenre());
    }

    private void createAdapter(final Genre genre) {
        mAdapter = new VideoBrowserMobilePageAdapter(this, genre);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_robo_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPagerTabs = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tabs);

        setupViewPager();
    }

    private void setupViewPager() {
        mPager.setAdapter(mAdapter);
        mPagerTabs.setViewPager(mPager);
        mPagerTabs.setVisibility(View.VISIBLE);
        // Page 1 is the start page; it is set before the listener is added, so the first selection
        // does not trigger an ad transition.
        mPager.setCurrentItem(1);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                FullscreenBannerAdsManager manager = FullscreenBannerAdsManager.getInstance();
                manager.processTransition(getActivity());
            }
        });

        setVisibleContent(VodRoboFragment.ContentView.CONTENT);
    }

    @Override
    protected void onGenreChanged(Genre genre) {
        super.onGenreChanged(genre);

        // A new adapter is built because the genre is passed to the adapter's constructor, not
        // updated afterwards.
        createAdapter(genre);
        // This needs mPager, which exists once onViewCreated has run; bus events arrive only after
        // onResume.
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(1);
    }

    @Override
    protected void onGenreClicked() {
        super.onGenreClicked();

        mPager.setCurrentItem(1);
    }
}
