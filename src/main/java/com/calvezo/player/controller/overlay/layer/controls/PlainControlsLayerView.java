/*
 * Provides the control overlay for non-live playback, built around a time bar that mirrors the
 * player's timeline and lets the user seek. Timeline events from the event bus update the bar with
 * position, duration and buffered percent. A received timeline at position zero is shown at the
 * data source's start position instead. Dragging the thumb marks the overlay controller as
 * scrubbing, and releasing it clears scrubbing and seeks the fragment if it is ready.
 */
package com.calvezo.player.controller.overlay.layer.controls;

import android.annotation.SuppressLint;

import com.calvezo.player.R;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.overlay.OverlayController;
import com.calvezo.player.core.PlaybackTimeline;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.exception.IllegalPlayerStateException;
import com.calvezo.player.source.DataSource;
import com.calvezo.util.Log;
import com.calvezo.view.TimeBar;

import de.greenrobot.event.EventBus;

@SuppressLint("ViewConstructor")
public final class PlainControlsLayerView extends AbstractControlsLayerView
        implements PlayerEventListener.TimelineChanged, PlayerEventListener.TimelineReceived {

    private final TimeBar mTimeBar;

    public PlainControlsLayerView(VideoPlayerFragment playerFragment, EventBus eventBus) {
        super(playerFragment, eventBus, false);
        mTimeBar = (TimeBar) findViewById(R.id.timebar);
        mTimeBar.setThumbListener(new SeekChangeListener(playerFragment));
        // The bar starts from a reset state; the first timeline event then fills in real values.
        mTimeBar.resetTime();

        setupKeyboardNavigation();
    }

    @Override
    public void onEventMainThread(PlayerEvent.TimelineReceived event) {
        PlaybackTimeline timeline = event.getTimeline();
        int position = timeline.getPosition();
        // Example: a received timeline with position 0 and duration 600000 is drawn at the data
        // source's start position, say 120000, rather than at zero; with duration 0 the position
        // stays 0.
        if (position == 0 && timeline.getDuration() > 0) {
            position = getStartPosition();
        }
        mTimeBar.setTime(position, timeline.getDuration(), timeline.getBufferedPercent());
    }

    /**
     * Returns the data source's start position, or 0 when there is no data source or it has no
     * start position.
     */
    private int getStartPosition() {
        int position = 0;
        DataSource dataSource = getPlayerFragment().getDataSource();
        if (dataSource != null) {
            PlaybackTimeline startPosition = dataSource.getStartPosition();
            if (startPosition != null) {
                position = startPosition.getPosition();
            }
        }
        return position;
    }

    @Override
    public void onEventMainThread(PlayerEvent.TimelineChanged event) {
        PlaybackTimeline timeline = event.getTimeline();
        // Changed events are applied as they come, without the start position substitution used
        // for received events.
        mTimeBar.setTime(timeline.getPosition(), timeline.getDuration(), timeline.getBufferedPercent());
    }

    @Override
    protected TimeBar getTimeBar() {
        return mTimeBar;
    }

    /**
     * Static, so it keeps no reference to the view, only to the fragment it was given.
     */
    private static final class SeekChangeListener extends TimeBar.ThumbAdapter {

        private final VideoPlayerFragment mPlayerFragment;

        public SeekChangeListener(VideoPlayerFragment playerFragment) {
            mPlayerFragment = playerFragment;
        }

        @Override
        public void onThumbStart() {
            // The overlay controller is told scrubbing is on for as long as the thumb is held.
            setScrubbing(true);
        }

        @Override
        public void onThumbEnd(int position) {
            // Scrubbing is cleared before the seek, and even when the fragment is not ready and
            // the seek is skipped, so the controller does not stay in scrubbing state.
            setScrubbing(false);
            try {
                if (mPlayerFragment.isReady()) {
                    mPlayerFragment.seekTo(position);
                }
            } catch (IllegalPlayerStateException e) {
                // A player state exception from seekTo is logged here rather than passed up into
                // the touch handling.
                Log.wtf(e);
            }
        }

        private void setScrubbing(boolean scrubbing) {
            // Does nothing when the fragment or its overlay controller is missing.
            if (mPlayerFragment != null) {
                OverlayController overlayController = mPlayerFragment.getController(OverlayController.class);
                if (overlayController != null) {
                    overlayController.setScrubbing(scrubbing);
                }
            }
        }
    }

}
