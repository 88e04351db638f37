/*
 * Featured-video browser that adds a featured list for the current genre to its own layout and
 * titles the screen after that genre.
 */
package com.calvezo.app.fragment.vod;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.app.R;
import com.calvezo.app.api.model.vod.Genre;

public class VideoBrowserFeaturedFragment extends VideoBrowserFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The child is added only on first creation, because after recreation the child fragment
        // manager restores it and a second add would duplicate it.
        if (savedInstanceState == null) {
            Fragment fragment = VideoListFragment.Factory.featured(getGenre());
            getChildFragmentManager().beginTransaction()
                    .add(R.id.featured_list_layout, fragment).commit();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the base class has set the general title, so this featured title replaces it.
        setFeaturedTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_video_browser_featured, container, false);
    }

    private void setFeaturedTitle() {
        Genre genre = getGenre();
        // Genre id -100 gets the unfiltered title
        if (genre == null || genre.getId() == -100) {
            setTitle(R.string.vod_header_featured);
        } else {
            String title = getString(R.string.vod_header_featured_filtered, genre.getTitle());
            // The formatted text goes through Html.fromHtml and back to plain text, so markup or
            // entities in the resource or genre title display as text.
            title = Html.fromHtml(title).toString();
            setTitle(title);
        }
    }
}
