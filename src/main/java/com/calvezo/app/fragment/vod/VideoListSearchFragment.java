/*
 * Shows search results from one base request built from the term and genre arguments, with no
 * featured section and the search banner instead of the default.
 */
package com.calvezo.app.fragment.vod;

import android.os.Bundle;

import com.calvezo.ads.banner.inline.config.InlineBannerType;
import com.calvezo.app.api.contoller.vod.request.SearchRequest;
import com.calvezo.app.api.model.vod.Genre;

public class VideoListSearchFragment extends VideoListFragment {

    @Override
    protected void requestDataFromBundle(final RequestHandler handler, final Bundle bundle) {
        final String term = bundle.getString(Argument.TERM);
        final Genre genre = bundle.getParcelable(Argument.GENRE);

        // With no featured request the counter is one, so the single response completes the load.
        handler.setRequest(new SearchRequest(genre, term))
                .submit();
    }

    @Override
    protected InlineBannerType getBannerType() {
        return InlineBannerType.VOD_SEARCH;
    }
}
