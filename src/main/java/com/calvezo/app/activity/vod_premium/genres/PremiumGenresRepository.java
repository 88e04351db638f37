/*
 * Supplies genre data from one process-wide instance. A network request, run with the schedulers
 * and retry policy from ObservableUtils, is wrapped in OnSubscribeRefreshingCache with CACHE_TTL,
 * so subscribers share cached results. getGenres turns each list into a PremiumGenresStructured
 * tree, and getFeaturedGenres keeps only the genres whose useInCarousel is true.
 */
package com.calvezo.app.activity.vod_premium.genres;

import android.support.annotation.NonNull;

import com.calvezo.app.api.contoller.premium.PremiumManager;
import com.calvezo.app.api.model.premium.genre.Genre;
import com.calvezo.app.api.model.premium.genre.GenresList;
import com.calvezo.app.util.rx.ObservableUtils;
import com.calvezo.app.util.rx.OnSubscribeRefreshingCache;
import com.google.common.collect.FluentIterable;

import java.util.List;

import rx.Observable;

public class PremiumGenresRepository {
    private static final int CACHE_TTL = 1800000;

    private static volatile PremiumGenresRepository sInstance;

    private Observable<GenresList> mGenresStructuredObservable;

    private PremiumGenresRepository() {
        Observable<GenresList> network = PremiumManager.getInstance()
                .getGenresGrouped();
        network = network
                .compose(ObservableUtils.applySchedulers())
                .compose(ObservableUtils.addRetry());

        final OnSubscribeRefreshingCache<GenresList> cacher = new OnSubscribeRefreshingCache<>(network, CACHE_TTL);
        mGenresStructuredObservable = Observable.create(cacher);

    }

    @NonNull
    public static PremiumGenresRepository getInstance() {
        // Double-checked locking: the volatile sInstance makes the constructed object visible to
        // other threads, and the local copy avoids a second volatile read once it is set.
        PremiumGenresRepository result = sInstance;
        if (result == null) {
            synchronized (PremiumGenresRepository.class) {
                result = sInstance;
                if (result == null) {
                    sInstance = result = new PremiumGenresRepository();
                }
            }
        }
        return result;
    }

    @NonNull
    public Observable<PremiumGenresStructured> getGenres() {
        // A new tree is built for each emission, so the lists it holds are not shared between
        // emissions.
        return mGenresStructuredObservable.map(genres -> new PremiumGenresStructured(genres));
    }

    @NonNull
    public Observable<List<Genre>> getFeaturedGenres() {
        return mGenresStructuredObservable.map(genres -> FluentIterable.from(genres)
                .filter(genre -> genre.useInCarousel()).toList());
    }
}
