/*
 * Retrofit interface that sends one event as an asynchronous GET, inserting the path unencoded so
 * it may contain slashes and sending each parameter as a query value.
 */
package com.calvezo.app.eventlog;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * The api interface
 */
public interface EventLogApi {
    @GET("/{path}")
    void postEventLog(@Path(value = "path", encode = false) String path,
                            @QueryMap Map<EventLogModel.EventParam, String> params,
                            Callback<EventLogPostResponse> callback);
}
