/*
 * Search request preset with the featured flag, optionally narrowed to a genre and to a given page
 * size.
 */
package com.calvezo.app.api.contoller.vod.request;

import com.calvezo.app.api.model.vod.Genre;

/**
 * Returns in "is_featured" field 1.
 */
public class FeaturedRequest extends SearchRequest {

    public FeaturedRequest() {
        super();
        setFeatured(true);
    }

    public FeaturedRequest(Genre genre) {
        this();
        setGenre(genre);
    }

    public FeaturedRequest(Genre genre, int limit) {
        this(genre);
        setLimit(limit);
    }
}
