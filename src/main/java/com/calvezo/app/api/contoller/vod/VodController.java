/*
 * Retrofit interface for the video-on-demand endpoints: genres, a single movie and search. Each
 * call blocks and returns a Response wrapper whose payload the callers unwrap themselves.
 */
package com.calvezo.app.api.contoller.vod;

import com.calvezo.app.api.model.vod.ContentItem;
import com.calvezo.app.api.model.vod.Genre;
import com.calvezo.app.api.model.vod.Response;

import retrofit.http.GET;
import retrofit.http.Query;

public interface VodController {

    @GET("/vod/genres")
    Response<Genre.List> getGenres();

    /**
     * Protocol serializes as lowercase, so Protocol.HTTP is sent as _proto=http.
     */
    @GET("/vod/movie")
    Response<ContentItem> getMovie(@Query("id") int id, @Query("_proto") Protocol protocol);

    /**
     * Every parameter is a reference type, and Retrofit omits a query parameter whose value is
     * null, so unset filters are simply left off the URL.
     */
    @GET("/vod/search")
    Response<ContentItem.List> search(@Query("term") final String query,
                                      @Query("parent_id") final Integer parentId,
                                      @Query("start_index") final Integer startIndex,
                                      @Query("max_results") final Integer maxResults,
                                      @Query("genre") final String slug,
                                      @Query("content_type") final ContentType contentType,
                                      @Query("order_by") final Order order,
                                      @Query("noepisode") final Integer withoutEpisodes,
                                      @Query("is_featured") final Integer isFeatured
    );
}
