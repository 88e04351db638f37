package com.calvezo.app.api.contoller.vod.request;

import com.calvezo.app.api.contoller.CachedRetrofitSpiceRequest;
import com.calvezo.app.api.contoller.vod.VodController;
import com.calvezo.app.api.model.vod.Genre;

/**
 * Will send request to get genre and then caches it.
 */
public class GenreRequest extends CachedRetrofitSpiceRequest<Genre.List, VodController> {

    /**
     * {@inheritDoc}
     */
    public GenreRequest() {
        super(Genre.List.class, VodController.class);
    }

    /**
     * {@inheritDoc}
     *
     * @return list of genres.
     * @throws Exception
     */
    @Override
    public Genre.List loadRetrofitData() throws Exception {
        // get() unwraps the Response envelope and returns only its payload.
        return getService().getGenres().get();
    }

    /**
     * All genres must be cached app wide.
     * @return constant cache key
     */
    @Override
    protected String createCacheKey() {
        // Fixed key, so every GenreRequest shares one cache entry.
        return "vod/genres";
    }

    /**
     * @return 30 min of cache duration
     */
    @Override
    public long getCacheDuration() {
        // 1000 * 60 * 30 = 1,800,000 ms, i.e. 30 minutes.
        return 1000 * 60 * 30;
    }
}
