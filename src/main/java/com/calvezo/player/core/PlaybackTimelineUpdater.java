/*
 * Handler that keeps a shared PlaybackTimeline in step with the current player and publishes
 * changes on the EventBus. An Open event for a new data source replaces the timeline and pushes it
 * into the player. A StateChanged event to PLAYING starts a self-rescheduling message that polls
 * the player's duration and position every second, and any other state stops it. PREPARED posts a
 * one-off TimelineReceived snapshot, and COMPLETED forces the timeline to its end. destroy stops
 * polling and unregisters from the bus.
 */
package com.calvezo.player.core;

import android.os.Handler;
import android.os.Message;

import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.source.DataSource;

import de.greenrobot.event.EventBus;

/**
 * <p/>
 * Manages the timeline updating activity, using {@link Handler} messages.
 */
public class PlaybackTimelineUpdater extends Handler implements PlayerEventListener.Open,
        PlayerEventListener.StateChanged {

    private final EventBus          mEventBus;
    private DataSource              mDataSource;
    private Player                  mPlayer;
    private PlaybackTimeline        mTimeline;
    /**
     * Sum of position, duration and buffered percent at the last check, used as a change
     * signature.
     */
    private long                    mLastTimebarTime;

    public PlaybackTimelineUpdater(EventBus eventBus) {
        if (eventBus == null) {
            throw new IllegalArgumentException("Player or eventbus cannot be null.");
        }

        mEventBus = eventBus;
        mEventBus.register(this);

        createPlaybackTimeline();
    }

    private void createPlaybackTimeline() {
        mTimeline = new PlaybackTimeline();
        // A player set earlier is pointed at the new timeline object so that both share it.
        updatePlayerTimeline();
    }

    private void updatePlayerTimeline() {
        if (mPlayer != null) {
            mPlayer.setPlaybackTimeline(mTimeline);
        }
    }

    public void destroy() {
        stop();
        mEventBus.unregister(this);
    }

    public void setPlayer(Player player) {
        mPlayer = player;
        updatePlayerTimeline();
    }

    public PlaybackTimeline getTimeline() {
        return mTimeline;
    }

    @Override
    public void onEventMainThread(PlayerEvent.Open event) {
        DataSource dataSource = event.getDataSource();

        // Identity comparison: reopening the same DataSource object keeps the old timeline and its
        // values.
        if (mDataSource != dataSource) {
            createPlaybackTimeline();
            checkTimebarChanged();
        }

        mDataSource = dataSource;
    }

    @Override
    public void onEventMainThread(PlayerEvent.StateChanged event) {
        PlaybackState state = event.getPlaybackState();

        if (state.isPlaying()) {
            start();
        } else {
            stop();
        }

        if (state == PlaybackState.PREPARED) {
            notifyTimelineReceived();
        }

        if (state.isCompleted()) {
            PlaybackTimeline timeline = getTimeline();
            // Duration is set before position so the position can reach it. For example, timeline
            // duration 0 and source duration 240 gives position 240 of 240; if both are 0, the
            // position stays unchanged.
            int duration = getCompletedDuration();
            timeline.setDuration(duration);
            timeline.setPosition(duration);
            timeline.setBufferedPercent(100);

            checkTimebarChanged();
        }
    }

    private int getCompletedDuration() {
        int duration = getTimeline().getDuration();
        if (duration <= 0 && mDataSource != null) {
            PlaybackTimeline position = mDataSource.getStartPosition();
            if (position != null) {
                duration = position.getDuration();
            }
        }
        return duration;
    }

    @Override
    public void handleMessage(Message msg) {

        // A live source ends the loop, with no update and no reschedule; a null source keeps
        // polling.
        if (mDataSource == null || !mDataSource.isLive()) {
            updateTimeline();

            // Update timeline once per second
            sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void updateTimeline() {
        if (receivePlayerTimeline(getTimeline())) {
            checkTimebarChanged();
        }
    }

    private void notifyTimelineReceived() {
        // Reads into a separate timeline, so this snapshot does not touch the shared one.
        PlaybackTimeline timeline = new PlaybackTimeline();
        if (receivePlayerTimeline(timeline)) {
            mEventBus.post(new PlayerEvent.TimelineReceived(timeline));
        }
    }

    private boolean receivePlayerTimeline(PlaybackTimeline timeline) {
        boolean applied = false;

        // Only PREPARED or later states are queried; before that the timeline is untouched and
        // false is returned.
        if (mPlayer != null && mPlayer.getPlaybackState().isPrepared()) {
            timeline.setDuration(mPlayer.getDuration());
            timeline.setPosition(mPlayer.getPosition());
            applied = true;
        }

        return applied;
    }

    private void checkTimebarChanged() {
        final PlaybackTimeline timeline = getTimeline();
        // A change is detected only when the sum differs: position 10, duration 100 and buffered
        // 50 give 160, which posts TimelineChanged if the last sum was 159.
        final long timebarTime = timeline.getPosition() + timeline.getDuration() + timeline.getBufferedPercent();

        if (timebarTime != mLastTimebarTime) {
            mEventBus.post(new PlayerEvent.TimelineChanged(timeline));
        }

        mLastTimebarTime = timebarTime;
    }

    private void start() {
        // All pending ticks are cleared first, so repeated PLAYING events leave just one polling
        // message queued.
        removeCallbacksAndMessages(null);
        sendEmptyMessage(0);
    }

    private void stop() {
        removeCallbacksAndMessages(null);
    }
}
