/*
 * Shared state and accessors for data sources that hold one full set of playback options:
 * metadata, custom vars, feature flags, start position, identity and DRM credentials. Subclasses
 * supply getStream, which toString also depends on. Null metadata and custom vars are replaced by
 * empty defaults, while start position, identity and credentials keep null as passed. Only the
 * start position and auto-play flag have setters.
 */
package com.calvezo.player.source;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.player.core.PlaybackTimeline;
import com.calvezo.player.source.drm.DrmCredentials;

import java.io.Serializable;

abstract class AbstractDataSource implements DataSource, Serializable {

    private final Metadata mMetadata;
    private final CustomVars mCustomVars;
    private final boolean mIsLive;
    private final boolean mIsUpnpEnabled;
    private boolean mIsCardboardEnabled;
    private boolean mAdsEnabled;
    /**
     * Starts true and is not a constructor argument, so every new source auto-plays until
     * setAutoPlay(false) is called.
     */
    private boolean mAutoPlay = true;

    private PlaybackTimeline mStartPosition;
    private DataSourceIdentity mIdentity;
    private DrmCredentials mDrmCredentials;

    public AbstractDataSource(Metadata metadata, CustomVars customVars, boolean isLive,
                              boolean cardboardEnabled, boolean upnpEnabled, boolean adsEnabled,
                              PlaybackTimeline startPosition,
                              DataSourceIdentity identity,
                              DrmCredentials drmCredentials) {
        // A null metadata becomes a fresh Metadata whose text fields read Unknown and whose art
        // URL is empty, so getMetadata never returns null.
        mMetadata = metadata == null ? new Metadata.Builder().build() : metadata;
        mCustomVars = customVars == null ? new CustomVars() : customVars;
        mIsLive = isLive;
        mIsCardboardEnabled = cardboardEnabled;
        mIsUpnpEnabled = upnpEnabled;
        mAdsEnabled = adsEnabled;
        mStartPosition = startPosition;
        mIdentity = identity;
        mDrmCredentials = drmCredentials;
    }

    @Override
    public Metadata getMetadata() {
        return mMetadata;
    }

    @Override
    public CustomVars getCustomVars() {
        return mCustomVars;
    }

    @Override
    public boolean isLive() {
        return mIsLive;
    }

    @Override
    public boolean isCardboardEnabled() {
        return mIsCardboardEnabled;
    }

    @Override
    public boolean isUpnpEnabled() {
        return mIsUpnpEnabled;
    }

    @Override
    public boolean isAdsEnabled() {
        return mAdsEnabled;
    }

    @Override
    public PlaybackTimeline getStartPosition() {
        return mStartPosition;
    }

    @Override
    public void setStartPosition(PlaybackTimeline startPosition) {
        mStartPosition = startPosition;
    }

    @Override
    public void setAutoPlay(boolean play) {
        mAutoPlay = play;
    }

    @Override
    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    @Override
    public String toString() {
        // Delegates to the subclass's active stream; a null stream from getStream makes this throw
        // NullPointerException.
        return getStream().getUrl();
    }

    @Override
    public DataSourceIdentity getIdentity() {
        return mIdentity;
    }

    @Override
    public DrmCredentials getDrmCredentials() {
        return mDrmCredentials;
    }

}
