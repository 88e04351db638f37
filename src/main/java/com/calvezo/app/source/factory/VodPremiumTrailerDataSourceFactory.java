/*
 * Builds a plain, non-live data source for a premium trailer. The pair's first element supplies
 * the title, poster and identity, and its second element is the stream URL. No DRM credentials or
 * watch timeout are attached.
 */
package com.calvezo.app.source.factory;

import android.support.v4.util.Pair;

import com.calvezo.app.api.model.Stream;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.api.util.UrlProvider;
import com.calvezo.app.source.identity.VodPremiumDataSourceIdentity;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.DataSourceBuilder;
import com.calvezo.player.source.Metadata;

public final class VodPremiumTrailerDataSourceFactory implements DataSourceFactory<Pair<BaseBrowseItem, String>> {
    @Override
    public DataSource create(Pair<BaseBrowseItem, String> args) {
        // Both pair elements are used without checks, so a null item throws here.
        final String posterUrl = UrlProvider.getPremiumPosterUrl(args.first.getBoxartPrefix());
        final Metadata.Builder metadataBuilder = new Metadata.Builder()
                .setTitle(args.first.getName())
                .setArtUrl(posterUrl);
        final String streamUrl = args.second;
        // Only the URL is given, unlike the full premium stream, which also carries a timeout and
        // an expiry message.
        final Stream stream = new Stream(streamUrl);
        final VodPremiumDataSourceIdentity identity = new VodPremiumDataSourceIdentity(args.first);
        final DataSourceBuilder dataSourceBuilder = new DataSourceBuilder(stream)
                .setMetadata(metadataBuilder.build())
                .setLive(false)
                .setIdentity(identity)
                .setCardboardEnabled(false)
                .setUpnpEnabled(false);

        return dataSourceBuilder.build();
    }
}
