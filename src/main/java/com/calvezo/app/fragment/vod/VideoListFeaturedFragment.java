/*
 * Video list of featured items, filtered by an optional genre from the bundle, under a header
 * whose title names the genre when one is set.
 */
package com.calvezo.app.fragment.vod;

import android.os.Bundle;
import android.text.Html;

import com.calvezo.app.R;
import com.calvezo.app.api.contoller.vod.request.FeaturedRequest;
import com.calvezo.app.api.model.vod.Genre;
import com.calvezo.app.api.model.vod.Header;

public class VideoListFeaturedFragment extends VideoListFragment {

    @Override
    protected void requestDataFromBundle(RequestHandler requestHandler, Bundle bundle) {
        Genre genre = bundle.getParcelable("genre");
        CharSequence title;
        // -100 stands for the unfiltered genre
        if (genre == null || genre.getId() == -100) {
            title = getString(R.string.vod_header_featured);
        } else {
            // The genre title is inserted into a formatted string resource and the result is
            // parsed as HTML, so markup in either is rendered in the header.
            title = Html.fromHtml(getString(R.string.vod_header_featured_filtered, genre.getTitle()));
        }

        // The genre is passed on as read, even when null or the unfiltered id; only the header
        // title depends on the check above.
        requestHandler.setRequest(new FeaturedRequest(genre), new Header(title))
                .submit();
    }
}
