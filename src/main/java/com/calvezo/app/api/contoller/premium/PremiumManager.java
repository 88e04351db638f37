/*
 * Exposes the premium catalogue as RxJava Observables built on a REST controller interface. Most
 * calls follow the same path: the controller request, optional warming of the wishlist cache,
 * unwrapping of the Response result, and a check that turns a nonzero response code into an error.
 * Paged calls ask for forced cache validation only on the first page. The Movie, MovieBundle,
 * TvShow and Season builders combine title, cast and bundle requests, then warm the library cache.
 * One shared instance, created lazily, holds the controller.
 */
package com.calvezo.app.api.contoller.premium;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.calvezo.app.R;
import com.calvezo.app.api.adapter.PremiumRestAdapterProvider;
import com.calvezo.app.api.model.premium.PremiumApiException;
import com.calvezo.app.api.model.premium.browse.BrowseByCastList;
import com.calvezo.app.api.model.premium.browse.BrowseByGenreList;
import com.calvezo.app.api.model.premium.browse.BrowseListSort;
import com.calvezo.app.api.model.premium.browse.ProfileFilter;
import com.calvezo.app.api.model.premium.bundle.BundleContent;
import com.calvezo.app.api.model.premium.bundle.BundleContentsList;
import com.calvezo.app.api.model.premium.cast.CastMemberExt;
import com.calvezo.app.api.model.premium.cast.CastMembersList;
import com.calvezo.app.api.model.premium.genre.GenresList;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.api.model.premium.item_new.Movie;
import com.calvezo.app.api.model.premium.item_new.MovieBundle;
import com.calvezo.app.api.model.premium.item_new.Season;
import com.calvezo.app.api.model.premium.item_new.TvShow;
import com.calvezo.app.api.model.premium.response.BaseResult;
import com.calvezo.app.api.model.premium.response.Response;
import com.calvezo.app.api.model.premium.search.SearchOptions;
import com.calvezo.app.api.model.premium.search.TitleTypeOptions;
import com.calvezo.app.api.model.premium.sku.PurchaseType;
import com.calvezo.app.api.model.premium.title.FullTitleCategorized;
import com.calvezo.app.api.model.trailer.Trailer;
import com.calvezo.app.api.model.trailer.TrailerQuality;
import com.calvezo.app.util.rx.ObservableUtils;
import com.google.common.collect.FluentIterable;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class PremiumManager {

    /**
     * Pages are numbered from 1. Paged calls pass forceValidate to the wishlist cache only for
     * this page: page 1 with true passes true, while page 2 with true passes false.
     */
    private static final int FIRST_PAGE_NUMBER = 1;

    /**
     * Created by the first getInstance call; every later call returns this same object and its
     * controller.
     */
    private static PremiumManager sInstance;

    @NonNull
    private final PremiumController mPremiumController;

    @NonNull
    public static PremiumManager getInstance() {
        if (null == sInstance) {
            sInstance = new PremiumManager();
        }
        return sInstance;
    }

    private PremiumManager() {
        // The rest adapter builds the implementation of the PremiumController interface. Every
        // network request in this class goes through it.
        mPremiumController = PremiumRestAdapterProvider.obtain().create(PremiumController.class);
    }

    /**
     * Returns the controller stream as it is, with no result unwrapping, cache warming or
     * response-code check.
     */
    public Observable<GenresList> getGenresGrouped() {
        return mPremiumController.getGenresGrouped();
    }

    public Observable<FullTitleCategorized> getTitle(long titleId, boolean forceValidate) {
        // Step order matters: the wishlist cache is warmed on the raw response before it is
        // unwrapped. The zero-id check runs before the generic error description. The
        // response-code check comes last, so it sees only titles that passed the earlier steps.
        return mPremiumController.getTitle(titleId)
                .compose(WishlistManager.getInstance().warmWishlistCache(forceValidate))
                    .map(Response::getResult)
                    // a zero title id is treated as the server being unavailable
                    .flatMap(title -> title.getTitleId() == 0 ?
                            Observable.error(ObservableUtils.makeException(new Exception(), R.string.premium_retry_server_unavailable)) :
                            Observable.just(title))
                    .compose(ObservableUtils.describeGenericErrors())
                    .compose(checkPremiumApiErrors());
    }

    /**
     * Same pipeline as getTitle, without the zero-id check.
     */
    public Observable<BundleContentsList> getBundleContents(long titleId, boolean forceValidate) {
        return mPremiumController.getBundleContents(titleId)
                .compose(WishlistManager.getInstance().warmWishlistCache(forceValidate))
                    .map(Response::getResult)
                    .compose(ObservableUtils.describeGenericErrors())
                    .compose(checkPremiumApiErrors());
    }

    /**
     * Only genre and paging vary; purchase type and sort are fixed to ANY and STANDARD.
     */
    public Observable<BrowseByGenreList> getItemsByGenre(int genreId, int itemsCount, int page, boolean forceValidate) {
        return mPremiumController.getItemsByGenre(
                genreId,
                itemsCount, page,
                PurchaseType.ANY,
                BrowseListSort.STANDARD)
                    .compose(WishlistManager.getInstance()
                            .warmWishlistCache(forceValidate && FIRST_PAGE_NUMBER == page))
                    .map(Response::getResult)
                    .compose(checkPremiumApiErrors());
    }

    /**
     * Lists titles related to titleId, with fixed options: no profile filter, any purchase type,
     * standard sort and all title types.
     */
    public Observable<BrowseByGenreList> getAlsoWatchedItems(long titleId, int itemsCount, int page, boolean forceValidate) {
        return mPremiumController.getAlsoWatchedItems(
                titleId,
                itemsCount, page,
                ProfileFilter.NONE,
                PurchaseType.ANY,
                BrowseListSort.STANDARD,
                TitleTypeOptions.ALL)
                    .compose(WishlistManager.getInstance()
                            .warmWishlistCache(forceValidate && FIRST_PAGE_NUMBER == page))
                    .map(Response::getResult)
                    .compose(checkPremiumApiErrors());
    }

    /**
     * Only the query and paging vary; the remaining filters are fixed, with SearchOptions.TITLE as
     * the search option.
     */
    public Observable<BrowseByGenreList> searchTitle(String query, int itemsCount, int page, boolean forceValidate) {
        return mPremiumController.searchTitle(
                query,
                itemsCount, page,
                ProfileFilter.NONE,
                PurchaseType.ANY,
                SearchOptions.TITLE,
                BrowseListSort.STANDARD,
                TitleTypeOptions.ALL)
                    .compose(WishlistManager.getInstance()
                            .warmWishlistCache(forceValidate && FIRST_PAGE_NUMBER == page))
                    .map(Response::getResult)
                    .compose(checkPremiumApiErrors());
    }

    /**
     * Same paging and cache rule as the other browse calls, keyed by cast member.
     */
    public Observable<BrowseByCastList> getItemsByCast(long castId, int itemsCount, int page, boolean forceValidate) {
        return mPremiumController.getItemsByCast(
                castId,
                itemsCount, page,
                PurchaseType.ANY,
                BrowseListSort.STANDARD)
                    .compose(WishlistManager.getInstance()
                            .warmWishlistCache(forceValidate && FIRST_PAGE_NUMBER == page))
                    .map(Response::getResult)
                    .compose(checkPremiumApiErrors());
    }

    /**
     * Unlike getCastAndCrew, errors here are not passed through describeGenericErrors.
     */
    public Observable<CastMemberExt> getPerson(long castId) {
        return mPremiumController.getPerson(castId)
                .map(Response::getResult)
                .compose(checkPremiumApiErrors());
    }

    public Observable<CastMembersList> getCastAndCrew(long titleId) {
        return mPremiumController.getCastAndCrew(titleId)
                .map(Response::getResult)
                .compose(ObservableUtils.describeGenericErrors())
                .compose(checkPremiumApiErrors());
    }

    /**
     * The trailer map comes straight from the controller, without a Response wrapper, so no result
     * unwrap or code check applies.
     */
    public Observable<Map<TrailerQuality, Trailer>> getTrailer(long titleId) {
        return mPremiumController.trailer(titleId);
    }

    /**
     * Any nonzero response code becomes a PremiumApiException that carries the result; a code of 0
     * passes the value through unchanged. The BaseResult bound is what makes getResponseCode
     * available.
     */
    private static <T extends BaseResult> Observable.Transformer<T, T> checkPremiumApiErrors() {
        return response -> response.flatMap(r -> r.getResponseCode() != 0 ?
                Observable.error(new PremiumApiException(r)) :
                Observable.just(r));
    }

    /* Movie */

    public Observable<Movie> getMovie(final BaseBrowseItem item, boolean forceValidate) {
        final long titleId = item.getTitleId();
        // Title and cast are requested separately and joined into a Pair: first is the title and
        // second is the cast list. A Movie is built only once both have arrived.
        return ObservableUtils.pair(
                getTitle(titleId, forceValidate),
                getCastAndCrew(titleId))
                .map(input -> new Movie(item, input.first, input.second))
                .compose(LibraryManager.getInstance().warmLibraryCache(forceValidate));
    }

    /* MovieBundle */
    public Observable<MovieBundle> getMovieBundle(final BaseBrowseItem item, boolean forceValidate) {
        final long titleId = item.getTitleId();
        // zip emits one MovieBundle once both the title and bundle-contents streams have emitted,
        // and it fails if either fails. Cast is not fetched for bundles.
        return Observable.zip(
                getTitle(titleId, forceValidate),
                getBundleContents(titleId, forceValidate),
                (title, bundleContents) -> new MovieBundle(title, bundleContents)
        )
                .compose(LibraryManager.getInstance().warmLibraryCache(forceValidate));
    }

    /* TvShow */
    public Observable<TvShow> getTvShow(final BaseBrowseItem item) {
        // Runs in two stages: the item's own title is fetched first to learn the show and season
        // title ids, then the show's bundle contents and cast are fetched together. forceValidate
        // is always false on this path.
        return getTitle(item.getTitleId(), false)
                .flatMap(title ->
                        Observable.zip(
                                getBundleContents(title.getShowTitleId(), false),
                                getCastAndCrew(title.getShowTitleId()),
                                (bundleContentsList, castMembersList) -> new TvShow(
                                        bundleContentsList,
                                        castMembersList,
                                        getSeasonNumber(bundleContentsList, /* seasonTitleId */ title.getSeasonTitleId())
                                )
                        )
                )
                .compose(LibraryManager.getInstance().warmLibraryCache(false));
    }

    /**
     * Returns the item number of the bundle entry whose title id equals seasonTitleId, or 1 if
     * there is none. Example: entries 501 with item 1 and 502 with item 2; seasonTitleId 502 gives
     * 2, while 999 gives 1.
     */
    private int getSeasonNumber(final BundleContentsList bundleContentsList, long seasonTitleId) {
        return FluentIterable.from(bundleContentsList.getBundleContents())
                .firstMatch(bundleContent -> bundleContent.getTitleId() == seasonTitleId)
                .transform(bundleContent -> bundleContent == null ? 1 : bundleContent.getItemNumber())
                .or(1);
    }

    /* Season */

    public Observable<Season> getSeason(final Season sourceSeason, boolean forceValidate) {
        // Refreshes a season by loading the bundle contents under its own title id and wrapping
        // them in a new Season built from the source.
        return getBundleContents(sourceSeason.getTitleId(), forceValidate)
                .map(input -> new Season(sourceSeason, input))
                .compose(LibraryManager.getInstance().warmLibraryCache(forceValidate));
    }

    /**
     * Resolves the show exactly as getTvShow does, but passes forceValidate through, then loads
     * the season the item points at.
     */
    public Observable<Season> getSeason(final BaseBrowseItem item, boolean forceValidate) {
        return getTitle(item.getTitleId(), forceValidate)
                .flatMap(title -> Observable.zip(
                        getBundleContents(title.getShowTitleId(), forceValidate),
                        getCastAndCrew(title.getShowTitleId()),
                        (bundleContentsList, castMembersList) -> new TvShow(
                                bundleContentsList,
                                castMembersList,
                                getSeasonNumber(
                                        bundleContentsList,
                                        title.getSeasonTitleId()))))
                .flatMap(tvShow -> {
                    final List<Season> seasons = tvShow.getItems();
                    // getCurrentItem is used as a 1-based position, so season number 2 reads
                    // seasons.get(1). A value outside 1..size makes List.get throw
                    // IndexOutOfBoundsException inside the stream.
                    return getSeason(seasons.get(tvShow.getCurrentItem() - 1), forceValidate);
                })
                .compose(LibraryManager.getInstance().warmLibraryCache(forceValidate));
    }
}
