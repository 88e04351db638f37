/*
 * Minimal DataSource for a single ad stream: it carries the stream, a mutable start position and
 * auto-play flag, and a fixed ad identity, while every other property is a constant. Metadata and
 * custom vars are newly built empty objects on each call; live, cardboard and ads are off, UPnP is
 * on, and no DRM credentials are given.
 */
package com.calvezo.player.source;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.player.core.PlaybackTimeline;
import com.calvezo.player.source.drm.DrmCredentials;
import com.google.common.base.Preconditions;

import java.io.Serializable;

public class AdDataSource implements DataSource, Serializable {

    /**
     * Defaults to a new PlaybackTimeline instead of null, unlike AbstractDataSource, which keeps
     * whatever start position is passed.
     */
    private PlaybackTimeline mStartPosition = new PlaybackTimeline();
    private boolean mAutoPlay = true;

    private final Stream mStream;
    private final DataSourceIdentity mIdentity = new AdDataSourceIdentity();

    public AdDataSource(Stream stream) {
        // Rejects null at once with NullPointerException, so getStream and toString can rely on
        // mStream being set.
        Preconditions.checkNotNull(stream);
        mStream = stream;
    }

    public AdDataSource(String url) {
        this(new Stream.PlayerStream(url));
    }

    @Override
    public Stream getStream() {
        return mStream;
    }

    @Override
    public PlaybackTimeline getStartPosition() {
        return mStartPosition;
    }

    @Override
    public void setStartPosition(PlaybackTimeline position) {
        mStartPosition = position;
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
    public Metadata getMetadata() {
        // Each call returns a new instance, so callers comparing results must use equals, which
        // Metadata implements field by field.
        return new Metadata.Builder().build();
    }

    @Override
    public CustomVars getCustomVars() {
        return new CustomVars();
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public boolean isCardboardEnabled() {
        return false;
    }

    @Override
    public boolean isUpnpEnabled() {
        return true;
    }

    @Override
    public boolean isAdsEnabled() {
        return false;
    }

    @Override
    public DataSourceIdentity getIdentity() {
        return mIdentity;
    }

    @Override
    public DrmCredentials getDrmCredentials() {
        return null;
    }

    @Override
    public String toString() {
        return mStream.toString();
    }

}
