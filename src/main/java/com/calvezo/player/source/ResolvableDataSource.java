/*
 * Acts as a placeholder data source that holds only what is known before resolution: custom vars,
 * the UPnP and ads flags, the identity and a start position. The real DataSource arrives through
 * the wrapped RxJava Observable that resolve() returns. Callers must take the emitted source for
 * the stream, metadata and autoplay, because those accessors here throw
 * UnsupportedOperationException. The live, cardboard and DRM queries answer with fixed defaults.
 */
package com.calvezo.player.source;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.player.core.PlaybackTimeline;
import com.calvezo.player.source.drm.DrmCredentials;
import com.google.common.base.Preconditions;

import rx.Observable;

public class ResolvableDataSource implements DataSource {

    private static final String UNSUPPORTED_ERROR_MESSAGE = "Data source must be resolved first!";

    /**
     * Returned as is by resolve(); this class never subscribes to it itself.
     */
    private final Observable<DataSource> mObservable;
    private final DataSourceIdentity mIdentity;
    private final CustomVars mCustomVars;
    private final boolean mUpnpEnabled;
    private boolean mAdsEnabled;

    /**
     * The only field changed after construction; it starts null, so getStartPosition returns null
     * until setStartPosition is called.
     */
    private PlaybackTimeline mStartPosition;

    /**
     * Delegates with a new empty CustomVars; the monetizationEnabled argument becomes the ads
     * flag.
     */
    public ResolvableDataSource(Observable<DataSource> observable, boolean upnpEnabled, boolean monetizationEnabled, DataSourceIdentity identity) {
        this(observable, new CustomVars(), upnpEnabled, monetizationEnabled, identity);
    }

    public ResolvableDataSource(Observable<DataSource> observable,
                                CustomVars customVars,
                                boolean upnpEnabled,
                                boolean adsEnabled,
                                DataSourceIdentity identity) {
        // A null observable or null custom vars fails at once with NullPointerException; identity
        // is stored unchecked and may be null.
        mObservable = Preconditions.checkNotNull(observable);
        mCustomVars = Preconditions.checkNotNull(customVars);
        mUpnpEnabled = upnpEnabled;
        mAdsEnabled = adsEnabled;
        mIdentity = identity;
    }

    public Observable<DataSource> resolve() {
        return mObservable;
    }

    @Override
    public CustomVars getCustomVars() {
        return mCustomVars;
    }

    @Override
    public Stream getStream() {
        throw new UnsupportedOperationException(UNSUPPORTED_ERROR_MESSAGE);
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
    public void setAutoPlay(boolean autoPlay) {
        throw new UnsupportedOperationException(UNSUPPORTED_ERROR_MESSAGE);
    }

    @Override
    public boolean isAutoPlay() {
        throw new UnsupportedOperationException(UNSUPPORTED_ERROR_MESSAGE);
    }

    @Override
    public Metadata getMetadata() {
        throw new UnsupportedOperationException(UNSUPPORTED_ERROR_MESSAGE);
    }

    /**
     * Fixed to false here, whatever the resolved source later reports.
     */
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
        return mUpnpEnabled;
    }

    @Override
    public boolean isAdsEnabled() {
        return mAdsEnabled;
    }

    @Override
    public DataSourceIdentity getIdentity() {
        return mIdentity;
    }

    /**
     * Always null here; DRM details are available only from the resolved source.
     */
    @Override
    public DrmCredentials getDrmCredentials() {
        return null;
    }
}
