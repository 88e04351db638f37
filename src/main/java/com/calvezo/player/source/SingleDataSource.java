/*
 * Concrete data source that holds exactly one Stream and passes every other property (metadata,
 * flags, start position, identity, DRM credentials) straight to AbstractDataSource. The
 * constructor is package-private, so only code in this package can create instances.
 */
package com.calvezo.player.source;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.player.core.PlaybackTimeline;
import com.calvezo.player.source.drm.DrmCredentials;
import com.google.common.base.Preconditions;

import java.io.Serializable;

public final class SingleDataSource extends AbstractDataSource implements Serializable {

    private final Stream mStream;

    SingleDataSource(final Metadata metadata,
                     final CustomVars customVars,
                     final boolean isLive,
                     final boolean isCardboardEnabled,
                     final boolean isUpnpEnabled,
                     final boolean isAdsEnabled,
                     final PlaybackTimeline startPosition,
                     final Stream stream,
                     DataSourceIdentity identity,
                     DrmCredentials drmCredentials) {
        super(metadata, customVars, isLive, isCardboardEnabled, isUpnpEnabled, isAdsEnabled, startPosition, identity, drmCredentials);
        // Runs after the superclass constructor and rejects a null stream, so getStream never
        // returns null.
        Preconditions.checkNotNull(stream);
        mStream = stream;
    }

    @Override
    public Stream getStream() {
        return mStream;
    }
}
