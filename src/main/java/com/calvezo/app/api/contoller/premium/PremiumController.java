/*
 * Declares the Retrofit 1 endpoints of the premium catalogue API, each an HTTP GET whose parsed
 * body arrives as an rx Observable. Callers obtain an implementation from a RestAdapter. The
 * endpoints cover browsing by genre or person, title search, title detail, cast, bundles and
 * trailers. Most bodies are wrapped in ResponseResult, while the grouped genre list and the
 * trailer map come back unwrapped and the cast bios come in Response.
 */
package com.calvezo.app.api.contoller.premium;

import com.calvezo.app.api.model.premium.browse.BrowseByCastList;
import com.calvezo.app.api.model.premium.browse.BrowseByGenreList;
import com.calvezo.app.api.model.premium.browse.BrowseListSort;
import com.calvezo.app.api.model.premium.browse.ProfileFilter;
import com.calvezo.app.api.model.premium.bundle.BundleContentsList;
import com.calvezo.app.api.model.premium.bundle.BundleItemsList;
import com.calvezo.app.api.model.premium.cast.CastMemberExt;
import com.calvezo.app.api.model.premium.cast.CastMembersExtList;
import com.calvezo.app.api.model.premium.cast.CastMembersList;
import com.calvezo.app.api.model.premium.genre.GenresList;
import com.calvezo.app.api.model.premium.response.Response;
import com.calvezo.app.api.model.premium.response.ResponseResult;
import com.calvezo.app.api.model.premium.search.SearchOptions;
import com.calvezo.app.api.model.premium.search.TitleTypeOptions;
import com.calvezo.app.api.model.premium.sku.PurchaseType;
import com.calvezo.app.api.model.premium.title.FullTitleCategorized;
import com.calvezo.app.api.model.trailer.Trailer;
import com.calvezo.app.api.model.trailer.TrailerQuality;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

interface PremiumController {

    @GET("/browse/genres/grouped")
    Observable<GenresList> getGenresGrouped();

    @GET("/browse/genre/{genreId}")
    Observable<ResponseResult<BrowseByGenreList>> getItemsByGenre(@Path("genreId") int genreId,
                                                                    @Query("items") int itemsPerPage,
                                                                    @Query("page") int page,
                                                                    @Query("purchaseType") PurchaseType purchaseType,
                                                                    @Query("sort") BrowseListSort sort);

    /**
     * Same paging, filter and sort parameters as the genre listing, keyed by a person id.
     */
    @GET("/person/{personId}/titles")
    Observable<ResponseResult<BrowseByCastList>> getItemsByCast(@Path("personId") long personId,
                                                                 @Query("items") int itemsPerPage,
                                                                 @Query("page") int page,
                                                                 @Query("purchaseType") PurchaseType purchaseType,
                                                                 @Query("sort") BrowseListSort sort);

    /**
     * Retrofit URL-encodes the free-text query; the title type filter is sent under the name
     * titleTypeFilter here.
     */
    @GET("/search/title")
    Observable<ResponseResult<BrowseByGenreList>> searchTitle(@Query("query") String query,
                                                                @Query("items") int itemsPerPage,
                                                                @Query("page") int page,
                                                                @Query("profile") ProfileFilter profile,
                                                                @Query("purchaseType") PurchaseType purchaseType,
                                                                @Query("searchOption") SearchOptions options,
                                                                @Query("sort") BrowseListSort sort,
                                                                @Query("titleTypeFilter") TitleTypeOptions titleTypeOptions);

    @GET("/title/{titleId}")
    Observable<ResponseResult<FullTitleCategorized>> getTitle(@Path("titleId") long titleId);

    @GET("/title/{titleId}/cast-and-crew")
    Observable<ResponseResult<CastMembersList>> getCastAndCrew(@Path("titleId") long titleId);

    /**
     * The body type is Response, not the ResponseResult used by the cast-and-crew call for the
     * same title.
     */
    @GET("/title/{titleId}/cast-bios")
    Observable<Response<CastMembersExtList>> getCastAndCrewBios(@Path("titleId") long titleId);

    /**
     * Paged and filtered like the search call, but the same TitleTypeOptions value goes out under
     * the name titleType.
     */
    @GET("/title/{titleId}/also-watched")
    Observable<ResponseResult<BrowseByGenreList>> getAlsoWatchedItems(@Path("titleId") long titleId,
                                                                        @Query("items") int itemsPerPage,
                                                                        @Query("page") int page,
                                                                        @Query("profile") ProfileFilter profile,
                                                                        @Query("purchaseType") PurchaseType purchaseType,
                                                                        @Query("sort") BrowseListSort sort,
                                                                        @Query("titleType") TitleTypeOptions titleTypeOptions);

    @GET("/person/{personId}")
    Observable<ResponseResult<CastMemberExt>> getPerson(@Path("personId") long personId);

    /**
     * The plural bundles path takes an int id, while the singular bundle path below takes a long.
     */
    @GET("/title/{titleId}/bundles")
    Observable<ResponseResult<BundleItemsList>> getBundleItems(@Path("titleId") int titleId);

    @GET("/title/{titleId}/bundle")
    Observable<ResponseResult<BundleContentsList>> getBundleContents(@Path("titleId") long titleId);

    /**
     * Maps each TrailerQuality to a Trailer, with no response wrapper.
     */
    @GET("/trailer/{titleId}")
    Observable<Map<TrailerQuality, Trailer>> trailer(@Path("titleId") long titleId);

}
