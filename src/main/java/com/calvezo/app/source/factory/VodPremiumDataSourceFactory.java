/*
 * Builds the playable, DRM-protected data source for a premium title once its stream info has been
 * resolved, combining that stream info with the browse item and asset info captured at
 * construction. The stream carries the watch timeout and the message shown when it expires. The
 * metadata carries the title and poster. The classic DRM credentials gather the server URL, asset
 * location, device id, stream id and pass id. When the stream info has no asset location, no
 * source is built and null is returned.
 */
package com.calvezo.app.source.factory;

import android.text.TextUtils;

import com.calvezo.app.R;
import com.calvezo.app.api.contoller.premium.UserPremiumManager;
import com.calvezo.app.api.model.Stream;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.api.model.premium.item_new.StreamAssetInfo;
import com.calvezo.app.api.model.premium.stream.StreamInfo;
import com.calvezo.app.api.util.UrlProvider;
import com.calvezo.app.source.identity.VodPremiumDataSourceIdentity;
import com.calvezo.player.core.PlaybackTimeline;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.DataSourceBuilder;
import com.calvezo.player.source.Metadata;
import com.calvezo.player.source.drm.DrmCredentials;
import com.calvezo.player.source.drm.DrmType;

import java.util.concurrent.TimeUnit;

final class VodPremiumDataSourceFactory implements DataSourceFactory<StreamInfo> {
    /**
     * Supplies the title, poster prefix and identity of the source; the same item is reused for
     * every create call.
     */
    private final BaseBrowseItem mModel;
    /**
     * Supplies the watch timeout and pass id, which come from the library entry rather than from
     * the per-request stream info.
     */
    private final StreamAssetInfo mStreamAssetInfo;

    VodPremiumDataSourceFactory(BaseBrowseItem model, StreamAssetInfo streamAssetInfo) {
        mModel = model;
        mStreamAssetInfo = streamAssetInfo;
    }

    @Override
    public DataSource create(StreamInfo model) {
        final DataSource source;
        final String streamUrl = model.getStreamingAssetLocation();
        // A null or empty location yields a null source instead of an exception, and the
        // resolvable factory's map passes that null on as its result.
        if (TextUtils.isEmpty(streamUrl)) {
            source = null;
        } else {
            long timeout = mStreamAssetInfo.getWatchTimeout();
            Stream stream = new Stream(streamUrl, timeout, R.string.videoplayer_watchtimeout_expired_premium);
            final String posterUrl = UrlProvider.getPremiumPosterUrl(mModel.getBoxartPrefix());
            Metadata metadata = new Metadata.Builder()
                    .setTitle(mModel.getName())
                    .setArtUrl(posterUrl)
                    .build();

            // Each attribute is read from the current stream info or user state on every call, so
            // credentials are never shared between sources.
            final DrmCredentials credentials = new DrmCredentials(DrmType.CLASSIC)
                    .addAttribute("MIME_TYPE", "video/wvm")
                    .addAttribute("PASS_ID", String.valueOf(mStreamAssetInfo.getPassId()))
                    .addAttribute("WVDRMServerKey", model.getDRMServerURL())
                    .addAttribute("WVAssetURIKey", model.getStreamingAssetLocation())
                    .addAttribute("WVDeviceIDKey", UserPremiumManager.getInstance().getDestinationUniqueIdWithTypeId())
                    .addAttribute("WVStreamIDKey", model.getStreamID())
                    .addAttribute("WVPortalKey", "CN");

            // The server gives the resume point in whole seconds, so it is converted to
            // milliseconds; for example, 90 seconds gives 90000. A null start value would throw
            // when unboxed.
            int startTimePosition = (int) TimeUnit.SECONDS.toMillis(model.getStartTimeSeconds().intValue());
            PlaybackTimeline timeline = new PlaybackTimeline(startTimePosition);
            source = new DataSourceBuilder()
                    .add(stream)
                    .setIdentity(new VodPremiumDataSourceIdentity(mModel))
                    .setStartPosition(timeline)
                    .setCardboardEnabled(false)
                    .setUpnpEnabled(false)
                    .setMetadata(metadata)
                    .setDrmCredentials(credentials)
                    .build();
        }
        return source;
    }
}
