/*
 * Two-pane video browser that hosts a genre list and a video list as child fragments. The panes
 * are added once on a fresh create. When the genre changes, only the video pane is replaced with a
 * list for the new genre, after the fullscreen ad manager is told of the transition.
 */
package com.calvezo.app.fragment.vod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.app.R;
import com.calvezo.app.ad.manager.FullscreenBannerAdsManager;
import com.calvezo.app.api.model.vod.Genre;

public class VideoBrowserTabletFragment extends VideoBrowserFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setVisibleContent(ContentView.LOADING);

        // generate list of nested fragments
        if (savedInstanceState == null) {
            // Skipped when restoring, because the child fragment manager recreates its fragments
            // itself and adding them again would stack duplicates in each container.
            setupNestedFragments();
        }
    }

    private void setupNestedFragments() {
        getChildFragmentManager()
            .beginTransaction()
            .add(R.id.genres_layout, GenreListFragment.create(getGenre()))
            .add(R.id.videos_layout, VideoListFragment.Factory.genre(getGenre()))
            .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_browser_tablet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loading state set in onCreate lasts only until the view is built; content is shown
        // without waiting for the nested panes.
        setVisibleContent(ContentView.CONTENT);
    }

    @Override
    protected void onGenreChanged(Genre genre) {
        super.onGenreChanged(genre);

        // Each genre change counts as a transition for the fullscreen ad manager before the video
        // pane is replaced; the genre pane is left in place.
        FullscreenBannerAdsManager.getInstance().processTransition(getActivity());

        // handle genre change - change video list fragment
        getChildFragmentManager().beginTransaction()
                .replace(R.id.videos_layout, VideoListFragment.Factory.genre(genre)).commit();
    }
}
