/*
 * Builds the homepage as a list loaded in one request, whose first entry is a static source of
 * genre bubbles and whose later entries are showcase rows, one per featured genre. Loading zips
 * the structured genres with the featured genres from the genres repository, so the list is
 * produced only once both have emitted. Each showcase row carries its own paged source that
 * fetches that genre's items on demand.
 */
package com.calvezo.app.activity.vod_premium.data_source;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewDataSource;
import com.calvezo.app.activity.vod_premium.genres.PremiumGenresRepository;
import com.calvezo.app.activity.vod_premium.genres.PremiumGenresStructured;
import com.calvezo.app.activity.vod_premium.home.ShowcaseListRow;
import com.calvezo.app.activity.vod_premium.source.InflatingDataSource;
import com.calvezo.app.activity.vod_premium.source.StaticDataSource;
import com.calvezo.app.activity.vod_premium.source.request.BrowseDataRequest;
import com.calvezo.app.activity.vod_premium.source.request.LoadDataRequest;
import com.calvezo.app.api.contoller.premium.PremiumManager;
import com.calvezo.app.api.model.premium.genre.Genre;
import com.calvezo.app.util.rx.ObservableUtils;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.List;

import rx.Observable;

public class HomepageDataSourceFactory extends LoadingDataSourceFactory {

    /**
     * Ids given to the two synthetic bubble genres appended after the real genre groups.
     */
    public static final int BUBBLE_LIBRARY_ID = -2147169489;
    public static final int BUBBLE_WISH_LIST_ID = -2147211820;

    /**
     * Showcase rows start at page 1 and request 10 items per page, fewer than the default page
     * size used elsewhere.
     */
    private static final int INITIAL_PAGE_NUMBER = 1;
    private static final int ITEMS_COUNT = 10;

    @Override
    protected LoadDataRequest<?> createRequest() {
        return forceValidate -> Observable.zip(
                PremiumGenresRepository.getInstance().getGenres(),
                PremiumGenresRepository.getInstance().getFeaturedGenres(),
                (premiumGenresStructured, featuredGenres) -> {
                    List<Object> result = Lists.newArrayList();
                    result.add(createBubblesDataSource(premiumGenresStructured));
                    result.addAll(createShowcaseListRows(featuredGenres, forceValidate));
                    return result;
                }
        );
    }

    /**
     * Keeps the repository's group order and then appends the library and wish list bubbles with
     * localized titles, so 5 groups give a source of 7 entries.
     */
    private StaticDataSource createBubblesDataSource(PremiumGenresStructured premiumGenresStructured) {
        List<Object> bubblesGenres = Lists.newArrayList();
        bubblesGenres.addAll(premiumGenresStructured.getGenreGroupsList());
        bubblesGenres.add(new Genre(BUBBLE_LIBRARY_ID, CalveZoTV.getInstance().getString(R.string.library)));
        bubblesGenres.add(new Genre(BUBBLE_WISH_LIST_ID, CalveZoTV.getInstance().getString(R.string.wishlist)));
        return new StaticDataSource(bubblesGenres);
    }

    /**
     * Null featured genres are dropped, so featured genres [A, null, B] give two rows, and the
     * homepage list then holds three entries including the bubbles.
     */
    private List<ShowcaseListRow> createShowcaseListRows(List<Genre> featuredGenres, boolean forceValidateOuter) {
        return FluentIterable
                .from(featuredGenres)
                .filter(Predicates.notNull())
                .transform(input -> createShowcaseListRow(input, forceValidateOuter))
                .toList();
    }

    private ShowcaseListRow createShowcaseListRow(Genre genre, boolean forceValidateOuter) {
        // Each page request passes the flag captured when the homepage was loaded, not the one
        // given to this lambda.
        BrowseDataRequest<Object> request = (pageNumber, itemsCount, forceValidate) -> PremiumManager
                .getInstance()
                .getItemsByGenre(genre.getId(), itemsCount, pageNumber, forceValidateOuter)
                .compose(ObservableUtils.applySchedulers())
                .doOnError(throwable -> throwable.printStackTrace());
        UniversalRecyclerViewDataSource dataSource = new InflatingDataSource(request, INITIAL_PAGE_NUMBER, ITEMS_COUNT);
        return new ShowcaseListRow(genre, dataSource);
    }

}
