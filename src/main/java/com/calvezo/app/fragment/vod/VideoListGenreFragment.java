/*
 * Loads the genre grid as a featured request capped at four items plus a base search request.
 * Headers name the genre unless no genre is given or its id is -100, and its own span count
 * resource replaces the default.
 */
package com.calvezo.app.fragment.vod;

import android.os.Bundle;
import android.text.Html;

import com.calvezo.app.R;
import com.calvezo.app.api.contoller.vod.request.FeaturedRequest;
import com.calvezo.app.api.contoller.vod.request.SearchRequest;
import com.calvezo.app.api.model.vod.Genre;
import com.calvezo.app.api.model.vod.Header;

public class VideoListGenreFragment extends VideoListFragment {
    private static final int FEATURED_MAX_ITEMS = 4;

    @Override
    protected void requestDataFromBundle(final RequestHandler handler, final Bundle bundle) {
        final Genre genre = bundle.getParcelable(Argument.GENRE);

        final CharSequence featuredHeader;
        final CharSequence movieHeader;
        // -100 marks the genre that isn't a real filter
        if (genre == null || genre.getId() == -100) {
            movieHeader = getString(R.string.vod_header_top_movies);
            featuredHeader = getString(R.string.vod_header_featured);
        } else {
            // Html.fromHtml turns markup in the formatted string into styled text.
            movieHeader = Html.fromHtml(getString(R.string.vod_header_top_movies_filtered, genre.getTitle()));
            featuredHeader = Html.fromHtml(getString(R.string.vod_header_featured_filtered, genre.getTitle()));
        }

        // Both requests are set before submit, so the handler waits for both responses before
        // filling the grid.
        handler.setFeaturedRequest(new FeaturedRequest(genre, FEATURED_MAX_ITEMS), new Header(featuredHeader, true))
                .setRequest(new SearchRequest(genre, true), new Header(movieHeader))
                .submit();
    }

    @Override
    protected int getSpanCount() {
        return getResources().getInteger(R.integer.vod_grid_video_item_home_span_size);
    }
}
