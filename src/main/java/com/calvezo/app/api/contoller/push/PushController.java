/*
 * Retrofit interface for push-token endpoints: register posts a token body to the root path,
 * unregister deletes by token in the path, and getStatus reads status; each returns an Observable
 * of BaseResponse.
 */
package com.calvezo.app.api.contoller.push;

import com.calvezo.app.api.model.push.BaseResponse;
import com.calvezo.app.api.model.push.TokenDto;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

public interface PushController {

    @POST("/")
    Observable<BaseResponse> register(@Body TokenDto tokenDto);

    @DELETE("/{token}")
    Observable<BaseResponse> unregister(@Path("token") String token);

    @GET("/status")
    Observable<BaseResponse> getStatus();

}
