/*
 * Collects streams and playback options and turns them into a DataSource. The first stream added
 * fixes whether the list holds quality streams (any quality other than UNKNOWN) or a plain one;
 * after that, mixed kinds, duplicates, a second plain stream, a third quality stream or a repeated
 * quality are logged and dropped rather than thrown. build then picks the active stream and
 * returns a QualityDataSource when two quality streams were kept, or a SingleDataSource otherwise.
 * Setters only record values, so they may be called in any order before build.
 */
package com.calvezo.player.source;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.player.core.PlaybackTimeline;
import com.calvezo.player.source.drm.DrmCredentials;
import com.calvezo.util.Log;
import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public final class DataSourceBuilder {

    private static final String TAG = Log.makeLogTag(DataSourceBuilder.class);

    private final List<Stream> mStreamList = new LinkedList<>();

    private Metadata mMetadata;
    private CustomVars mCustomVars = new CustomVars();
    private Stream mActiveStream;
    private Stream.StreamQuality mActiveQuality;

    private boolean mIsLive;
    private boolean mIsCardboardEnabled = true;
    private boolean mIsUpnpEnabled = true;
    private boolean mIsAdsEnabled;

    private PlaybackTimeline mStartPosition = new PlaybackTimeline();

    private DataSourceIdentity mIdentity = new UndefinedDataSourceIdentity();
    /**
     * Boxed so that null means undecided; setQualitySupport assigns it only while it is null,
     * which makes the first stream added decide it for good.
     */
    private Boolean mIsQualitySupport;
    private DrmCredentials mDrmCredentials;

    public DataSourceBuilder() {
    }

    public DataSourceBuilder(Stream stream) {
        this();
        add(stream);
    }

    public DataSourceBuilder(Collection<? extends Stream> streams) {
        this();
        add(streams);
    }

    private void setQualitySupport(boolean isQuality) {
        if (mIsQualitySupport == null) {
            mIsQualitySupport = isQuality;
        }
    }

    public DataSourceBuilder setMetadata(Metadata metadata) {
        mMetadata = metadata;
        return this;
    }

    public DataSourceBuilder setCustomVars(CustomVars vars) {
        mCustomVars = Preconditions.checkNotNull(vars);
        return this;
    }

    public DataSourceBuilder setLive(boolean isLive) {
        mIsLive = isLive;
        return this;
    }

    public DataSourceBuilder setCardboardEnabled(boolean isCardboardEnabled) {
        mIsCardboardEnabled = isCardboardEnabled;
        return this;
    }

    public DataSourceBuilder setUpnpEnabled(boolean isUpnpEnabled) {
        mIsUpnpEnabled = isUpnpEnabled;
        return this;
    }

    public DataSourceBuilder setAdsEnabled(boolean isAdsEnabled) {
        mIsAdsEnabled = isAdsEnabled;
        return this;
    }

    public DataSourceBuilder setIdentity(DataSourceIdentity identity) {
        mIdentity = identity;
        return this;
    }

    public DataSourceBuilder setStartPosition(PlaybackTimeline position) {
        mStartPosition = position;
        return this;
    }

    public DataSourceBuilder setActiveStream(Stream stream) {
        mActiveStream = stream;
        return this;
    }

    public DataSourceBuilder setActiveStream(Stream.StreamQuality quality) {
        mActiveQuality = quality;
        return this;
    }

    /**
     * Null entries are skipped here; each remaining stream goes through add(Stream) and its rules,
     * so some may be dropped with only a log warning. A null collection throws
     * NullPointerException from the loop.
     */
    public DataSourceBuilder add(Collection<? extends Stream> collection) {
        for (Stream stream : collection) {
            if (stream != null) {
                add(stream);
            }
        }
        return this;
    }

    public DataSourceBuilder add(Stream stream) {

        if (stream == null) {
            Log.w(TAG, "You cannot add null as stream!");
            return this;
        }

        // collection is empty lets detect own list type
        if (mStreamList.isEmpty()) {
            // Only the first stream reaches this with an empty list, so it decides the kind of the
            // whole list; for example, if it has any quality other than UNKNOWN, later
            // UNKNOWN-quality streams are refused as mixed.
            setQualitySupport(this.isQualityStream(stream));
        }

        // we already have this stream
        if (mStreamList.contains(stream)) {
            Log.w(TAG, "Stream: " + stream + " is already exists at the source.");
        }
        else {

            // add to the list if account it
            if (mIsQualitySupport && isQualityStream(stream)) {
                addQualityStream(stream);
            }
            else if (!mIsQualitySupport && !isQualityStream(stream)) {
                addSingleStream(stream);
            }
            else { // mixed streams are not supported
                Log.w(TAG, "Cannot mix quality and non-quality streams.");
            }

        }
        return this;

    }

    public DataSourceBuilder setDrmCredentials(DrmCredentials drmCredentials) {
        mDrmCredentials = drmCredentials;
        return this;
    }

    private boolean isQualityStream(Stream stream) {
        // Null counts as non-quality, and so does a stream whose quality is UNKNOWN.
        return (stream != null) && (stream.getQuality() != Stream.StreamQuality.UNKNOWN);
    }

    private void addQualityStream(Stream stream) {

        // we do not support more that two quality streams
        if (mStreamList.size() > 1) {
            Log.w(TAG, "You cannot add more 2 quality streams!");
        }
        else {

            // check quality for duplications, ignore one that already exist
            if (mStreamList.size() > 0) {
                // With exactly one stream present, a stream of the same quality is refused, so a
                // kept pair always has two different qualities.
                Stream.StreamQuality quality = mStreamList.get(0).getQuality();
                if (quality == stream.getQuality()) {
                    Log.w(TAG, "Quality: " + quality + " is already added!");
                    return;
                }
            }

            Log.v(TAG, "Added quality stream: " + stream);
            mStreamList.add(stream);

        }

    }

    private void addSingleStream(Stream stream) {

        // we only should support one single stream
        if (mStreamList.size() > 0) {
            Log.w(TAG, "You cannot add more 1 basic stream!");
        }
        else {
            Log.v(TAG, "Added basic stream: " + stream);
            mStreamList.add(stream);
        }

    }

    /**
     * Choice order: the requested quality when the list is a quality list, then an explicitly set
     * stream if the list contains it, else the first stream. For example, setActiveStream(stream)
     * with a stream that was never added falls back to element 0.
     */
    private Stream getActiveStream() {

        // search and select provided quality stream or active stream
        if (mActiveQuality != null && mIsQualitySupport) {
            return getQualityStream();
        }
        else if ((mActiveStream != null) && mStreamList.contains(mActiveStream)) {
            return mActiveStream;
        }

        // nothing hit basic first stream by default...
        Log.v(TAG, "First stream selected as active.");
        // Only build calls this, and build has already thrown on an empty list, so index 0 exists.
        return mStreamList.get(0);

    }

    private Stream getQualityStream() {

        for (Stream stream : mStreamList) {
            if (mActiveQuality == stream.getQuality()) {
                Log.v(TAG, "Quality selected: " + mActiveQuality);
                return stream;
            }
        }

        // quality not found
        Log.v(TAG, "Quality not found: set active stream as first added!");
        // When no stream has the requested quality, the first stream added becomes active.
        return mStreamList.get(0);

    }

    public DataSource build() {

        // can't create datasource with empty streams collection
        if (mStreamList.isEmpty()) {
            // Also protects the flag unboxing and the getActiveStream call below, which both need
            // a non-empty list.
            throw new IllegalArgumentException("You cannot create empty data source.");
        }

        // A quality list with a single stream fails the size test, so a lone quality stream is
        // built as a SingleDataSource.
        if (mIsQualitySupport && mStreamList.size() > 1) {
            // Passes the builder's own list object, which QualityDataSource stores as it is and
            // returns from getStreamList.
            return new QualityDataSource(
                    mMetadata,
                    mCustomVars,
                    mIsLive,
                    mIsCardboardEnabled,
                    mIsUpnpEnabled,
                    mIsAdsEnabled,
                    mStartPosition,
                    mStreamList,
                    getActiveStream(),
                    mIdentity,
                    mDrmCredentials);
        }
        else {
            return new SingleDataSource(
                    mMetadata,
                    mCustomVars,
                    mIsLive,
                    mIsCardboardEnabled,
                    mIsUpnpEnabled,
                    mIsAdsEnabled,
                    mStartPosition,
                    getActiveStream(),
                    mIdentity,
                    mDrmCredentials);
        }

    }

}
