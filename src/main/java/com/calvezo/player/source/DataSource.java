/*
 * Contract for every playable source: the stream to open, a mutable start position and auto-play
 * flag, and read-only metadata, custom vars, feature flags, identity and DRM credentials.
 * AdDataSource and AbstractDataSource implement it.
 */
package com.calvezo.player.source;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.player.core.PlaybackTimeline;
import com.calvezo.player.source.drm.DrmCredentials;

public interface DataSource {

    Stream getStream();

    PlaybackTimeline getStartPosition();

    void setStartPosition(PlaybackTimeline position);

    void setAutoPlay(boolean play);

    boolean isAutoPlay();

    Metadata getMetadata();

    CustomVars getCustomVars();

    boolean isLive();

    boolean isCardboardEnabled();

    boolean isUpnpEnabled();

    boolean isAdsEnabled();

    DataSourceIdentity getIdentity();

    DrmCredentials getDrmCredentials();

}
