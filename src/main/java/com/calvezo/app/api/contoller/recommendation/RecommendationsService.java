/*
 * Declares the recommendations REST endpoints as a package-private Retrofit interface, each in a
 * blocking form that returns the list and an asynchronous form that delivers it to a Callback.
 */
package com.calvezo.app.api.contoller.recommendation;

import com.calvezo.mediainfo.model.media.MediaType;
import com.calvezo.mediainfo.model.recomendation.RecommendedMediaInfo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

interface RecommendationsService {

    @GET("/recommendations")
    List<RecommendedMediaInfo> getRecommendedMedia();

    @GET("/recommendations")
    void getRecommendedMedia(final Callback<List<RecommendedMediaInfo>> callback);

    /**
     * Retrofit fills the type segment from mediaType's string value and the id segment from the
     * given id.
     */
    @GET("/recommendations/{type}/{id}")
    List<RecommendedMediaInfo> getRecommendedMediaSpecific(@Path("type") final MediaType mediaType, @Path("id") final String id);

    @GET("/recommendations/{type}/{id}")
    void getRecommendedMediaSpecific(@Path("type") final MediaType mediaType,
                                     @Path("id") final String id,
                                     final Callback<List<RecommendedMediaInfo>> callback);
}
