/*
 * Retrofit interface that fetches, blocking, the programme list for one channel id.
 */
package com.calvezo.app.api.contoller.tvguide;

import com.calvezo.app.api.model.tvguide.Programme;

import retrofit.http.GET;
import retrofit.http.Path;

public interface TvGuideController {

    @GET("/tvguide/{id}")
    Programme.List getTvGuide(@Path("id") int id);

}
