/*
 * Data source over a list of alternative streams that differ by quality, with one of them active
 * at a time. DataSourceBuilder creates it with at least two streams, and setQuality switches the
 * active stream by scanning the list for a matching quality. The active stream is what getStream
 * returns and, through AbstractDataSource.toString, what the string form shows.
 */
package com.calvezo.player.source;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.player.core.PlaybackTimeline;
import com.calvezo.player.source.drm.DrmCredentials;
import com.calvezo.util.Log;
import com.google.common.base.Preconditions;

import java.util.List;

public final class QualityDataSource extends AbstractDataSource {

    private static final String TAG = Log.makeLogTag(QualityDataSource.class);

    private Stream mActiveStream;
    private final List<Stream> mStreamList;

    QualityDataSource(Metadata metadata, CustomVars customVars, boolean isLive,
                      boolean cardboardEnabled, boolean upnpEnabled, boolean adsEnabled,
                      PlaybackTimeline startPosition, List<Stream> streamList,
                      Stream active,
                      DataSourceIdentity identity, DrmCredentials drmCredentials) {

        super(metadata, customVars, isLive, cardboardEnabled, upnpEnabled, adsEnabled, startPosition, identity, drmCredentials);

        Preconditions.checkNotNull(streamList);
        // An empty list fails with IllegalArgumentException; a null list has already failed with
        // NullPointerException on the line above.
        Preconditions.checkArgument(!streamList.isEmpty());

        mStreamList = streamList;
        mActiveStream = active;

        // A null active stream falls back to the first list entry, so getStream has a stream even
        // when none was chosen.
        if (mActiveStream == null) {
            mActiveStream = mStreamList.get(0);
        }

    }

    @Override
    public Stream getStream() {
        return mActiveStream;
    }

    public List<Stream> getStreamList() {
        return mStreamList;
    }

    public Stream setQuality(Stream.StreamQuality quality) {
        return setActiveStream(quality);
    }

    /**
     * Returns the stream that is active after the call; null, UNKNOWN, the already active quality,
     * or a quality absent from the list leave the selection unchanged and only log a warning. For
     * example, with streams of qualities A and B and A active, setQuality(B) makes the B stream
     * active and returns it.
     */
    private Stream setActiveStream(Stream.StreamQuality quality) {

        if (quality == null) {
            Log.w(TAG, "Quality is not defined.");
            return mActiveStream;
        }

        if (quality == Stream.StreamQuality.UNKNOWN) {
            Log.w(TAG, "Cannot switch quality to unknown quality");
            return mActiveStream;
        }

        // check if quality is already selected -> nothing to do
        Stream.StreamQuality current = mActiveStream.getQuality();

        if (current == quality) {
            Log.w(TAG, "This quality already selected, skip...");
            return mActiveStream;
        }

        // select with quality match
        for (Stream stream : mStreamList) {

            if (stream.getQuality() == quality) {

                mActiveStream = stream;
                Log.i(TAG, "Quality selected to: " + quality + ", with stream: " + stream);
                return mActiveStream;

            }

        }

        // not found active quality
        Log.w(TAG, "Request quality not found!");
        return mActiveStream;

    }

}
