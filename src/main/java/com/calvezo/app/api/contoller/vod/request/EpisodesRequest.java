package com.calvezo.app.api.contoller.vod.request;

import com.calvezo.app.api.contoller.vod.ContentType;

/**
 * Very special case :). Returns all episodes for series with given id.
 */
public class EpisodesRequest extends SearchRequest {
    /**
     * The parent id selects the series; content type stays MOVIES because episodes are listed as
     * movie items.
     */
    public EpisodesRequest(int serialId) {
        super();
        setParentId(serialId);
        setContentType(ContentType.MOVIES);
    }
}
