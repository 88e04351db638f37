/*
 * Builds a cached VOD search from optional filters and runs it through VodController.search. Each
 * setter stores its filter and mirrors it into a sorted key map, so the cache key depends on which
 * filters are set and not on the order the setters were called. newPage copies every field and the
 * key map into a fresh request and computes its offset from the page number and limit. Unset
 * filters stay null and are passed as null to the search call.
 */
package com.calvezo.app.api.contoller.vod.request;

import android.text.TextUtils;

import com.calvezo.app.api.contoller.CachedRetrofitSpiceRequest;
import com.calvezo.app.api.contoller.vod.ContentType;
import com.calvezo.app.api.contoller.vod.Order;
import com.calvezo.app.api.contoller.vod.VodController;
import com.calvezo.app.api.model.vod.ContentItem;
import com.calvezo.app.api.model.vod.Genre;
import com.calvezo.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class SearchRequest extends CachedRetrofitSpiceRequest<ContentItem.List, VodController> {

    protected static final String TAG = Log.makeLogTag(SearchRequest.class);

    /**
     * Largest start_index accepted; it also bounds the page count in getMaxPage.
     */
    private static final int MAX_OFFSET = 999;
    private static final int DEFAULT_LIMIT = 24;

    private String mQuery;
    private Integer mParentId;
    private Integer mOffset;
    /**
     * Initialised here and again by the constructor, so a fresh request already has a positive
     * limit.
     */
    private Integer mLimit = DEFAULT_LIMIT;
    private Genre mGenre;
    private ContentType mContentType;
    private Order mOrder;
    private Boolean mWithoutEpisodes;
    private Boolean mIsFeatured;

    /**
     * TreeMap keeps keys sorted, so equal filter sets give equal toString output and therefore the
     * same cache key.
     */
    private final Map<String, String> mCacheKey = new TreeMap<String, String>();

    /**
     * {@inheritDoc}
     */
    public SearchRequest() {
        super(ContentItem.List.class, VodController.class);
        setLimit(DEFAULT_LIMIT);
    }

    public SearchRequest(final String query) {
        this();
        setQuery(query);
    }

    public SearchRequest(final Genre genre) {
        // Passing null as the filter means setQuery leaves no query.
        this(genre, null);
    }

    public SearchRequest(final Genre genre, final boolean withoutEpisodes) {
        this(genre);
        setWithoutEpisodes(withoutEpisodes);
    }

    /**
     * this(filter) runs first, so the query is set before the genre.
     */
    public SearchRequest(final Genre genre, final String filter) {
        this(filter);
        setGenre(genre);
    }

    /**
     * An empty value removes the key, so clearing a filter also drops it from the cache key; an
     * empty key is only logged.
     */
    private void setCacheKeyParam(final String key, final String value) {
        if (TextUtils.isEmpty(key)) {
            Log.w(TAG, "Cache key must be non empty string.");
        } else if (TextUtils.isEmpty(value)) {
            mCacheKey.remove(key);
        } else {
            mCacheKey.put(key, value);
        }
    }

    public final void setQuery(String query) {
        // Empty strings become null, so the term is omitted both from the request and from the
        // cache key.
        if (TextUtils.isEmpty(query)) {
            query = null;
        }

        this.mQuery = query;

        setCacheKeyParam("query", query);
    }

    /**
     * Parent id is series id or program id for episode
     * @param id parent of this search
     */
    public void setParentId(final Integer id) {
        this.mParentId = id;

        // String.valueOf turns a null id into the text null, which is non-empty and so is stored
        // under parent_id.
        setCacheKeyParam("parent_id", String.valueOf(id));
    }

    /**
     * Offset is limit times page: with the default limit 24, page 3 gives offset 72.
     */
    private void setPage(int page) {
        // Treats an unset limit as zero, which makes every page offset zero.
        if (mLimit == null) {
            mLimit = 0;
        }

        setOffset(mLimit * page);
    }

    /**
     * Integer division: with limit 24, 999 / 24 gives 41, and page 41 maps to offset 984.
     */
    public int getMaxPage() {
        return MAX_OFFSET / mLimit;
    }

    private void setOffset(final int offset) {
        // Offsets above 999 are refused with a warning and the previous offset is kept; with limit
        // 24, page 42 gives 1008 and is refused.
        if (offset > MAX_OFFSET) {
            Log.w(TAG, "You cannot set offset bigger then maximum");
        } else {
            mOffset = offset;

            setCacheKeyParam("offset", String.valueOf(offset));
        }
    }

    public final void setLimit(final int limit) {
        // Zero or negative limits are ignored and the previous limit stays, so mLimit stays
        // positive for the division in getMaxPage.
        if (limit <= 0) {
            Log.w(TAG, "You cannot set non positive limit for this request.");
        } else {
            mLimit = limit;

            setCacheKeyParam("limit", String.valueOf(limit));
        }
    }

    /**
     * "max_results" - controls maximum area of search. (page control)
     * "start_index" - controls offset inside all result for max results (prev pages)
     *
     * "term" - query string for filter
     * "parent_id" - series or program id
     *
     * "genre" - for categories filtering
     * "content_type" - movies or series
     * "order_by" - sorting: relevance, date, id_desc, id_asc
     * "noepisode" - when 1 - return only top level series
     * "is_featured" - returned items get extra field "is_featured" with value 1
     *
     * @param page number
     * @return full search request for page
     */
    public SearchRequest newPage(int page) {
        // The fresh request starts with the default limit and its own key map; the copies below
        // overwrite both.
        final SearchRequest nextRequest = new SearchRequest();

        nextRequest.mQuery = mQuery;
        nextRequest.mParentId = mParentId;
        nextRequest.mOffset = mOffset;
        nextRequest.mLimit = mLimit;
        nextRequest.mGenre = mGenre;
        nextRequest.mContentType = mContentType;
        nextRequest.mOrder = mOrder;
        nextRequest.mWithoutEpisodes = mWithoutEpisodes;
        nextRequest.mIsFeatured = mIsFeatured;

        // Copying the key map carries the filters into the new request's cache key; setPage then
        // replaces only the offset entry.
        nextRequest.mCacheKey.putAll(mCacheKey);

        // A page beyond getMaxPage is refused by setOffset, leaving the copied offset, so the new
        // request repeats the source request's page.
        nextRequest.setPage(page);

        return nextRequest;
    }

    protected void setContentType(final ContentType type) {
        this.mContentType = type;

        // Keyed as contentType, a name used only in the cache key, not the content_type query
        // name.
        setCacheKeyParam("contentType", type.toString());
    }

    public void setOrder(final Order order) {
        this.mOrder = order;

        setCacheKeyParam("order", order.toString());
    }

    public final void setGenre(Genre genre) {
        this.mGenre = genre;

        // Genre is keyed by its slug; a null genre removes the entry.
        setCacheKeyParam("genre", getGenreAsString());
    }

    public final void setWithoutEpisodes(boolean withoutEpisodes) {
        this.mWithoutEpisodes = withoutEpisodes;

        // Booleans go into the key as true or false, while loadRetrofitData sends them as 1 or 0.
        setCacheKeyParam("noepisode", String.valueOf(mWithoutEpisodes));
    }

    public void setFeatured(boolean featured) {
        this.mIsFeatured = featured;

        setCacheKeyParam("is_featured", String.valueOf(mIsFeatured));

    }

    @Override
    public ContentItem.List loadRetrofitData() throws Exception {
        // Null fields pass through as null, so only the filters that were set reach the query
        // string.
        return getService().search(
                mQuery, mParentId,
                mOffset, mLimit,
                getGenreAsString(),
                mContentType, mOrder,
                booleanToInteger(mWithoutEpisodes),
                booleanToInteger(mIsFeatured)
        ).get();
    }

    private static Integer booleanToInteger(Boolean bool) {
        // Keeps null distinct from false, so an unset flag is left out instead of sent as 0.
        return bool == null ? null : bool ? 1 : 0;
    }

    private String getGenreAsString() {
        return mGenre != null ? mGenre.getSlug() : null;
    }

    @Override
    protected String createCacheKey() {
        // For example, query cats with the default limit gives vod/search:{limit=24, query=cats}.
        return "vod/search:" + mCacheKey.toString();
    }

    /**
     * Cached duration of vod search results is constant for all.
     * @return half hour duration
     */
    @Override
    public long getCacheDuration() {
        // 1000 ms × 60 × 30 = 1,800,000 ms.
        return 1000 * 60 * 30;
    }
}
