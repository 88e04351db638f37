/*
 * Wraps a premium browse item in a resolvable data source whose real stream is produced by an
 * observable. The observable asks the user manager for the last stream info of the item's pass and
 * quality, turns a missing network into a player error with a retry message, and then hands the
 * result to VodPremiumDataSourceFactory. When the item is null or the library has no asset info
 * for it, an error is logged and null is returned.
 */
package com.calvezo.app.source.factory;

import com.calvezo.app.R;
import com.calvezo.app.api.contoller.premium.LibraryManager;
import com.calvezo.app.api.contoller.premium.UserPremiumManager;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.api.model.premium.item_new.StreamAssetInfo;
import com.calvezo.app.api.model.premium.product.ProductProfile;
import com.calvezo.app.source.identity.VodPremiumDataSourceIdentity;
import com.calvezo.app.util.exception.Exceptions;
import com.calvezo.player.exception.PlayerException;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.ResolvableDataSource;
import com.calvezo.util.Log;

import rx.Observable;

public final class VodPremiumResolvableDataSourceFactory implements DataSourceFactory<BaseBrowseItem> {
    private static final String TAG = Log.makeLogTag(VodPremiumResolvableDataSourceFactory.class);

    @Override
    public DataSource create(BaseBrowseItem model) {
        final DataSource source;
        if (model == null) {
            source = null;
            Log.e(TAG, "Failed to create data source: title is null.");
        } else {
            // Asset info comes from the library, so titles the user has no entry for end here.
            final StreamAssetInfo streamAssetInfo = LibraryManager.getInstance().getStreamAssetInfo(model);
            if (streamAssetInfo == null) {
                source = null;
                Log.e(TAG, "Failed to create data source: stream info not found.");
            } else {
                final VodPremiumDataSourceIdentity identity = new VodPremiumDataSourceIdentity(model);
                // The asset's HD flag alone picks which product profile the stream info is
                // requested for.
                final ProductProfile product =
                        streamAssetInfo.isHD() ?
                                ProductProfile.HIGH_DEFINITION : ProductProfile.STANDARD;
                Observable<DataSource> observable =
                        UserPremiumManager.getInstance()
                                .getLastStreamInfo(streamAssetInfo.getPassId(), product)
                                .onErrorResumeNext(e -> {
                                    // Only the network-unavailable case is rewritten to a
                                    // user-facing retry message; any other error reaches the
                                    // source unchanged.
                                    if (Exceptions.isNetworkNotAvailableException(e)) {
                                        return Observable.error(new PlayerException(R.string.premium_retry_check_internet));
                                    }
                                    return Observable.error(e);
                                })
                                .map(streamInfo -> new VodPremiumDataSourceFactory(model, streamAssetInfo).create(streamInfo));
                // The identity is built from the same item as the one the inner factory sets, so
                // the placeholder and the resolved source compare alike.
                source = new ResolvableDataSource(observable, false, false, identity);
            }
        }
        return source;
    }
}
