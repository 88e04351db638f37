package com.calvezo.app.api.contoller.premium;

import com.calvezo.app.api.model.premium.auth.AuthorizeResult;
import com.calvezo.app.api.model.premium.auth.RegistrationResult;
import com.calvezo.app.api.model.premium.auth.StatusResult;
import com.calvezo.app.api.model.premium.browse.UserLibrary;
import com.calvezo.app.api.model.premium.product.ProductProfile;
import com.calvezo.app.api.model.premium.request.StreamStopRequest;
import com.calvezo.app.api.model.premium.response.BaseResult;
import com.calvezo.app.api.model.premium.response.ResponseData;
import com.calvezo.app.api.model.premium.response.ResponseResult;
import com.calvezo.app.api.model.premium.stream.StreamInfo;
import com.calvezo.app.api.model.premium.uv.UVUser;
import com.calvezo.app.api.model.premium.wishlist.WishlistResult;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * Premium service endpoints; most responses are wrapped in ResponseResult, and status uses
 * ResponseData.
 */
interface UserPremiumController {
    /**
     * Logs the current user in to the premium service via shadow login.
     */
    @POST("/auth/shadow-login")
    Observable<ResponseResult<AuthorizeResult>> authorize();

    /**
     * Asks for premium authorization info.
     */
    @GET("/auth/status")
    Observable<ResponseData<StatusResult>> status();

    /**
     * Registers the current user via shadow registration.
     */
    @POST("/auth/shadow-registration")
    Observable<ResponseResult<RegistrationResult>> register();

    /**
     * Asks for user-verification status.
     */
    @GET("/auth/uv")
    Observable<ResponseResult<UVUser>> uvStatus();

    /**
     * Asks for the current user's library.
     */
    @GET("/library")
    Observable<ResponseResult<UserLibrary>> getLibrary();

    /**
     * The page and items values are passed to the server unchanged as query parameters.
     */
    @GET("/wishlist")
    Observable<ResponseResult<WishlistResult>> getWishlist(@Query("page") int page,
            @Query("items") int items);

    /**
     * Adds the title to the wishlist; titleID fills the path segment.
     */
    @POST("/wishlist/{titleID}")
    Observable<ResponseResult<BaseResult>> addTitleToWishlist(@Path("titleID") long titleID);

    /**
     * Removes the title from the wishlist, using the same path as the add call.
     */
    @DELETE("/wishlist/{titleID}")
    Observable<ResponseResult<BaseResult>> removeTitleFromWishlist(@Path("titleID") long titleID);

    /**
     * Asks for stream info of an asset for the requested product profile.
     */
    @GET("/stream/asset/{passId}/location/{fileProfile}")
    Observable<ResponseResult<StreamInfo>> getStreamInfo(@Path("passId") long passId,
            @Path("fileProfile") ProductProfile profile);

    /**
     * Asks for stream info of the asset location that was watched last time.
     */
    @GET("/stream/asset/{passId}/last-location/{fileProfile}")
    Observable<ResponseResult<StreamInfo>> getLastStreamInfo(@Path("passId") long passId,
            @Path("fileProfile") ProductProfile profile);

    /**
     * Tells the backend that the stream has been stopped.
     */
    @PUT("/stream/stop")
    Observable<ResponseResult<BaseResult>> streamStop(@Body StreamStopRequest request);
}
