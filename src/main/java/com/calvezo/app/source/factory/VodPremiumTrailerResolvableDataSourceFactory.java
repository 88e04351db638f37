/*
 * Resolves a premium title's trailer lazily. The trailer map is fetched by title id, known
 * failures are turned into player exceptions, and the high quality URL is chosen, with the low
 * quality one as fallback. The chosen URL is then passed to VodPremiumTrailerDataSourceFactory
 * inside a resolvable data source.
 */
package com.calvezo.app.source.factory;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.calvezo.app.R;
import com.calvezo.app.api.contoller.premium.PremiumManager;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.api.model.trailer.Trailer;
import com.calvezo.app.api.model.trailer.TrailerQuality;
import com.calvezo.app.source.identity.VodPremiumDataSourceIdentity;
import com.calvezo.app.util.exception.Exceptions;
import com.calvezo.app.util.rx.ObservableUtils;
import com.calvezo.player.exception.PlayerException;
import com.calvezo.player.exception.StreamNotFoundException;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.ResolvableDataSource;

import java.util.Map;

import rx.Observable;

public class VodPremiumTrailerResolvableDataSourceFactory implements DataSourceFactory<BaseBrowseItem> {
    @Override
    public DataSource create(BaseBrowseItem model) {
        final PremiumManager manager = PremiumManager.getInstance();
        final Observable<DataSource> observable = manager
                .getTrailer(model.getTitleId())
                .compose(ObservableUtils.applySchedulers())
                .onErrorResumeNext(this::checkErrors)
                .map(response -> processTrailerResponse(response, model));
        VodPremiumDataSourceIdentity identity = new VodPremiumDataSourceIdentity(model);
        return new ResolvableDataSource(observable, false, false, identity);
    }

    @NonNull
    final Observable<? extends Map<TrailerQuality, Trailer>> checkErrors(Throwable throwable) {
        Observable<? extends Map<TrailerQuality, Trailer>> observable;
        if (Exceptions.isNetworkNotAvailableException(throwable)) {
            observable = Observable.error(new PlayerException(R.string.premium_retry_check_internet));
        } else if (Exceptions.isNotFoundException(throwable)) {
            observable = Observable.error(new StreamNotFoundException(R.string.trailer_not_available));
        } else {
            observable = Observable.error(throwable);
        }
        return observable;
    }

    private DataSource processTrailerResponse(@Nullable Map<TrailerQuality, Trailer> response, BaseBrowseItem model) {
        // A null map is handled the same way as a map that holds no usable URL.
        if (response == null) {
            throw new StreamNotFoundException(R.string.trailer_not_available);
        }

        // Prefer the high quality trailer, fall back to the low quality one
        String streamUrl = processTrailerUrl(response.get(TrailerQuality.HIGH));

        // Fallback example: if HIGH is absent or its trailer has a null URL, LOW is tried; if both
        // are null, the step below throws.
        if (streamUrl == null) {
            streamUrl = processTrailerUrl(response.get(TrailerQuality.LOW));
        }

        if (streamUrl == null) {
            // Thrown inside map, the exception becomes an error of the observable, not a crash of
            // the caller.
            throw new StreamNotFoundException(R.string.trailer_not_available);
        }

        return new VodPremiumTrailerDataSourceFactory().create(new Pair<>(model, streamUrl));
    }

    @Nullable
    private String processTrailerUrl(@Nullable Trailer trailer) {
        // Only a null trailer or a null URL counts as missing, and either one triggers the
        // fallback.
        return trailer == null ? null : trailer.getUrl();
    }
}
