/*
 * Shows a pager for one movie or for an episode of a series, with the pager adapter chosen in
 * onCreate from the arguments. Two positive ids give a series adapter with tabs, a movie id alone
 * gives a movie adapter without tabs, and anything else shows an error text. While started, it
 * listens on the default EventBus for events from the child pages and moves the pager. Info and
 * select-episode clicks jump to pages 1 and 2, a prev/next or list click on another episode
 * rebuilds the series adapter for that id, and a failure for the current movie moves to page 1.
 * Factory writes the arguments under the private Argument keys.
 */
package com.calvezo.app.fragment.vod;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.app.R;
import com.calvezo.app.api.model.vod.ContentItem;
import com.calvezo.app.fragment.vod.adapter.ChildFragmentStatePagerAdapter;
import com.calvezo.app.fragment.vod.adapter.MoviePreviewPageAdapter;
import com.calvezo.app.fragment.vod.adapter.SeriesPreviewPageAdapter;
import com.calvezo.app.fragment.vod.event.VideoInfoFragmentEvent;
import com.calvezo.app.fragment.vod.event.VideoInfoFragmentEventListener;
import com.calvezo.app.fragment.vod.event.VideoListFragmentEvent;
import com.calvezo.app.fragment.vod.event.VideoListFragmentEventListener;
import com.astuetz.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

public class VideoPreviewFragment extends VodRoboFragment
        implements VideoInfoFragmentEventListener.InfoEpisodeClick,
        VideoInfoFragmentEventListener.SelectEpisodeClick,
        VideoInfoFragmentEventListener.Failed,
        VideoInfoFragmentEventListener.PrevNextClick,
        VideoListFragmentEventListener.Click {
    private final EventBus mEventBus = EventBus.getDefault();
    private ChildFragmentStatePagerAdapter mAdapter;
    private ViewPager mPager;
    private PagerSlidingTabStrip mPagerTabs;
    private int mSeriesId;
    private int mMovieId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading is shown first; the error paths replace it with empty text, and onViewCreated
        // switches to content once an adapter exists.
        setVisibleContent(ContentView.LOADING);

        final Bundle bundle = getArguments();
        if (bundle == null) {
            setEmptyText(R.string.error_internal);
            return;
        }

        mSeriesId = bundle.getInt(Argument.SERIES_ID, 0);
        mMovieId = bundle.getInt(Argument.MOVIE_ID, 0);
        // seriesId 7 and movieId 12 give the series adapter, seriesId 0 and movieId 12 give the
        // movie adapter, and both 0 leave mAdapter null with the error text.
        if (mSeriesId > 0 && mMovieId > 0) {
            mAdapter = new SeriesPreviewPageAdapter(this, mSeriesId, mMovieId);
        } else if (mMovieId > 0) {
            mAdapter = new MoviePreviewPageAdapter(this, mMovieId);
        } else {
            setEmptyText(R.string.error_internal);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits delivery to the started
        // period, which comes after onViewCreated, so the handlers can use mPager; greenrobot
        // EventBus delivers onEventMainThread methods on the main thread.
        mEventBus.register(this);
    }

    @Override
    public void onStop() {
        mEventBus.unregister(this);
        super.onStop();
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

        // mAdapter is null on the error paths, so the pager stays empty and the error text
        // remains.
        if (mAdapter != null) {
            mPager.setAdapter(mAdapter);
            if (mAdapter instanceof SeriesPreviewPageAdapter) {
                mPagerTabs.setViewPager(mPager);
                mPagerTabs.setVisibility(View.VISIBLE);
                // showInfoTab makes the series pager open on page 1 instead of page 0.
                if (isInfoTab()) {
                    mPager.setCurrentItem(1);
                }
            } else {
                hidePagerTabs();
            }
            setVisibleContent(ContentView.CONTENT);
        }
    }

    private boolean isInfoTab() {
        final Bundle bundle = getArguments();
        return bundle != null && bundle.getBoolean(Argument.SHOW_INFO_TAB, false);
    }

    private void hidePagerTabs() {
        mPagerTabs.setVisibility(View.GONE);
    }

    @Override
    public void onEventMainThread(VideoInfoFragmentEvent.InfoEpisodeClick event) {
        mPager.setCurrentItem(1);
    }

    @Override
    public void onEventMainThread(VideoInfoFragmentEvent.SelectEpisodeClick event) {
        mPager.setCurrentItem(2);
    }

    @Override
    public void onEventMainThread(VideoInfoFragmentEvent.PrevNextClick event) {
        updateEpisodeInfo(event.getId());
    }

    @Override
    public void onEventMainThread(VideoListFragmentEvent.Click event) {
        final ContentItem item = event.getContentItem();
        if (item != null) {
            updateEpisodeInfo(item.getId());
        }
    }

    private void updateEpisodeInfo(final int id) {
        // The same id only switches to page 1; a different id replaces the whole adapter with one
        // built for that episode in the same series.
        if (id == mMovieId) {
            mPager.setCurrentItem(1);
        } else {
            mMovieId = id;
            mAdapter = new SeriesPreviewPageAdapter(this, mSeriesId, mMovieId);
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(1);
        }
    }

    @Override
    public void onEventMainThread(VideoInfoFragmentEvent.Failed event) {
        // Reacts only when the failure is for the movie currently shown and the pager is not
        // already on page 1.
        if (event.getMovieId() == mMovieId && mPager.getCurrentItem() != 1) {
            mPager.setCurrentItem(1);
        }
    }

    /**
     * These keys are private, so only Factory produces arguments this fragment can read.
     */
    private static final class Argument {
        private static final String SERIES_ID = "seriesId";
        private static final String MOVIE_ID = "movieId";
        private static final String SHOW_INFO_TAB = "showInfoTab";
    }

    public static abstract class Factory {
        public static VideoPreviewFragment series(final int seriesId, final int movieId, final boolean showInfoTab) {
            final VideoPreviewFragment fragment = new VideoPreviewFragment();

            final Bundle args = new Bundle();
            args.putInt(Argument.SERIES_ID, seriesId);
            args.putInt(Argument.MOVIE_ID, movieId);
            args.putBoolean(Argument.SHOW_INFO_TAB, showInfoTab);
            fragment.setArguments(args);

            return fragment;
        }

        /**
         * Only MOVIE_ID is set, so onCreate reads seriesId as 0 and picks the movie adapter.
         */
        public static VideoPreviewFragment movie(final int movieId) {
            final VideoPreviewFragment fragment = new VideoPreviewFragment();

            final Bundle args = new Bundle();
            args.putInt(Argument.MOVIE_ID, movieId);
            fragment.setArguments(args);

            return fragment;
        }
    }
}
