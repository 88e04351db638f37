/*
 * Shared base for players. It holds the context, the current data source, the timeline and the
 * release state, and it routes state changes through a PlaybackStateSelector that posts
 * StateChanged events on the same EventBus. Open stores the source, checks that the subclass
 * supports the stream, posts an Open event, then enters COMPLETED if the start position already
 * sits at the end, or PREPARING otherwise. After abandon, both this object and the selector are
 * detached from the bus, so fireEvent and state changes are silently dropped.
 */
package com.calvezo.player.core;

import android.content.Context;

import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.Stream;
import com.calvezo.player.util.StreamUtils;
import com.calvezo.util.Log;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

public abstract class AbstractPlayer implements Player, PlayerEventListener.Error {

    protected static final String   TAG        = Log.makeLogTag(Player.class);
    protected static final boolean  LOG_ENABLED = true;
    /**
     * Guards mEventBus so that posting in fireEvent and clearing in abandon cannot interleave.
     */
    private final Object            mEventBusLock;
    private final Context           mContext;
    private final PlaybackStateSelector mPlaybackStateSelector;
    private EventBus                mEventBus;
    private PlaybackTimeline        mTimeline;
    private DataSource              mDataSource;
    private PlaybackState           mReleasePlaybackState;

    AbstractPlayer(Context context, EventBus eventBus) {
        mContext = context;
        mEventBusLock = new Object();
        mEventBus = eventBus;
        // Registering here lets the bus deliver Error events to onEventMainThread for this player.
        mEventBus.register(this);
        mPlaybackStateSelector = new PlaybackStateSelector(eventBus);
        mReleasePlaybackState = PlaybackState.IDLE;
    }

    @Override
    public void release() {
        Log.d(TAG, "release");
    }

    @Override
    public void abandon() {
        // The selector is detached first, so after abandon setPlaybackState neither changes the
        // state nor posts events.
        mPlaybackStateSelector.setEventBus(null);
        synchronized (mEventBusLock) {
            if (mEventBus != null) {
                mEventBus.unregister(this);
            }
            mEventBus = null;
        }
    }

    @Override
    public void open(DataSource dataSource) {
        Log.d(TAG, "open: " + dataSource + " | position: " + dataSource.getStartPosition());
        Preconditions.checkNotNull(dataSource, "You must provide a valid data source.");
        Preconditions.checkNotNull(dataSource.getStream(), "You must provide a valid stream for data source.");

        mDataSource = dataSource;

        if (!isStreamSupported()) {
            throw new UnsupportedOperationException("Current stream is not supported by media player.");
        }

        fireEvent(new PlayerEvent.Open(dataSource));
        PlaybackTimeline startPosition = dataSource.getStartPosition();

        // A start position of 90 with duration 90 counts as already finished. Duration 0, or
        // position 45 of 90, goes to PREPARING instead.
        if (startPosition != null && startPosition.getDuration() > 0 && startPosition.getPosition() == startPosition.getDuration()) {
            makeCompletedState();
        } else {
            setPlaybackState(PlaybackState.PREPARING);
        }
    }

    protected void makeCompletedState() {
        setPlaybackState(PlaybackState.COMPLETED);
        fireEvent(new PlayerEvent.Complete(getDataSource()));
    }

    @Override
    public PlaybackState getPlaybackState() {
        return mPlaybackStateSelector.getState();
    }

    protected void setPlaybackState(PlaybackState state) {
        if (LOG_ENABLED) {
            Log.d(TAG, "Player playback state changed: " + getPlaybackState() + " -> " + state);
        }

        mPlaybackStateSelector.setState(state);

    }

    protected PlaybackStateSelector getPlaybackStateSelector() {
        return mPlaybackStateSelector;
    }

    protected abstract boolean isStreamSupported();

    @Override
    public void setPlaybackTimeline(PlaybackTimeline timeline) {
        mTimeline = timeline;
    }

    @Override
    public PlaybackTimeline getPlaybackTimeline() {
        // With no timeline set, each call returns a fresh zeroed timeline, so writes to it are not
        // kept.
        return mTimeline != null ? mTimeline : new PlaybackTimeline();
    }

    /**
     * Returns -1 when there is no source, the source is live, or no usable position exists. The
     * player's timeline is preferred when its duration is known, and a finished timeline (position
     * 120 of 120) restarts at 0. Otherwise the data source's start position is used only if it is
     * positive.
     */
    protected int getStartPosition() {
        int startPosition = -1;

        if (mDataSource != null && !mDataSource.isLive()) {
            PlaybackTimeline timeline = getPlaybackTimeline();

            if (timeline.getDuration() > 0) {
                startPosition = timeline.getPosition() == timeline.getDuration() ? 0 : timeline.getPosition();
            } else {
                timeline = mDataSource.getStartPosition();
                if (timeline != null && timeline.getPosition() > 0) {
                    startPosition = timeline.getPosition();
                }
            }
        }

        return startPosition;
    }

    protected DataSource getDataSource() {
        return mDataSource;
    }

    public Context getContext() {
        return mContext;
    }

    protected EventBus getEventBus() {
        return mEventBus;
    }

    protected Stream.StreamProtocol getStreamProtocol() {
        // The protocol is derived from the stream URL, so this needs a data source and is only
        // usable after open.
        return StreamUtils.getStreamProtocolFromUrl(getDataSource().getStream().getUrl());
    }

    protected boolean isSeekSupported() {
        return true;
    }

    protected void fireEvent(PlayerEvent event) {
        // Events fired after abandon are dropped rather than failing.
        synchronized (mEventBusLock) {
            if (mEventBus != null) {
                mEventBus.post(event);
            }
        }
    }

    @Override
    public void onEventMainThread(PlayerEvent.Error event) {
    }

    protected PlaybackState getReleasePlaybackState() {
        return mReleasePlaybackState;
    }

    /**
     * A null value is rejected by checkNotNull with a NullPointerException, so the release state
     * is never null.
     */
    protected void setReleasePlaybackState(PlaybackState releasePlaybackState) {
        mReleasePlaybackState = Preconditions.checkNotNull(releasePlaybackState);
    }
}
