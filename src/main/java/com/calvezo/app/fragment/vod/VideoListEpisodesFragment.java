/*
 * Video list for the episodes of one series, shown in a two-column grid. The series id and an
 * optional selected movie id come from the bundle. A positive series id submits an episode request
 * through the handler, and a positive movie id marks that episode in the adapter.
 */
package com.calvezo.app.fragment.vod;

import android.os.Bundle;

import com.calvezo.app.api.contoller.vod.request.EpisodesRequest;
import com.calvezo.app.fragment.vod.adapter.VideoListAdapter;

public class VideoListEpisodesFragment extends VideoListFragment {

    private static final int EPISODES_GRID_SPAN_COUNT = 2;

    @Override
    protected void requestDataFromBundle(RequestHandler requestHandler, Bundle bundle) {
        // A missing key gives 0, so no request is submitted from here.
        int serialId = bundle.getInt("seriesId", 0);
        if (serialId > 0) {
            requestHandler.setRequest(new EpisodesRequest(serialId))
                    .submit();
        }

        VideoListAdapter adapter = getAdapter();
        // The selection is applied whether or not a request was submitted, but only when the
        // adapter already exists.
        if (adapter != null) {
            int selectedMovieId = bundle.getInt("movieIdSelected", 0);
            if (selectedMovieId > 0) {
                adapter.setSelectedMovie(selectedMovieId);
            }
        }
    }

    @Override
    protected int getSpanCount() {
        return EPISODES_GRID_SPAN_COUNT;
    }

}
