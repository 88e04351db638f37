package com.calvezo.app.api.contoller.vod.request;

/**
 * Uses the same endpoint as MovieRequest but its own cache key and a longer lifetime.
 */
public class SeriesRequest extends MovieRequest {

    /**
     * {@inheritDoc}
     */
    public SeriesRequest(final int id) {
        super(id);
    }

    /**
     * Create request to cache series.
     * @return cache key
     */
    @Override
    protected String createCacheKey() {
        // Prefix keeps series entries apart from movie entries that share an id.
        return "vod/series:" + getId();
    }

    /**
     * Full series on fixed duration.
     * @return two hour duration
     */
    @Override
    public long getCacheDuration() {
        // 1000 * 60 * 60 * 2 = 7,200,000 ms, i.e. two hours.
        return 1000 * 60 * 60 * 2;
    }
}
