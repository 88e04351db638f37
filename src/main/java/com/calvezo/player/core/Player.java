package com.calvezo.player.core;

import android.view.View;

import com.calvezo.player.source.DataSource;

/**
 * <p/>
 * Common interface for all media player implementations. Defines basic media player features.
 *
 */
public interface Player {

    /**
     * Returns player view.
     */
    View getView();

    /**
     * Checks if player can start playback.
     * @return can player start playback
     */
    boolean canPlay();

    /**
     * Checks if player can pause playback.
     * @return can player pause playback
     */
    boolean canPause();

    /**
     * Returns playback state.
     * @return playback state
     */
    PlaybackState getPlaybackState();

    /**
     * Returns playback timeline
     * @return playback timeline
     */
    PlaybackTimeline getPlaybackTimeline();

    /**
     * Sets playback timeline.
     * @param timeline playback  timeline
     */
    void setPlaybackTimeline(PlaybackTimeline timeline);

    /**
     * Gets total time of current track.
     * @return total time
     */
    int getDuration();

    /**
     * Gets current position.
     * @return current position
     */
    int getPosition();

    /**
     * Gets the buffered section of video slider
     * @return A value from 0 to 100 corresponding to the buffered section size of video slider
     */
    int getBufferedPercent();

    /**
     * Abandon player resources.
     */
    void abandon();

    /**
     * <p/>
     * Opens a new data source.
     *
     * @param dataSource new data source
     */
    void open(DataSource dataSource);

    /**
     * <p/>
     * Starts media player.
     */
    void play();

    /**
     * <p/>
     * Pauses media player.
     */
    void pause();

    /**
     * <p/>
     * Releases the player.
     */
    void release();

    /**
     * <p/>
     * Jump to specified position.
     *
     * @param position target position
     */
    void seekTo(int position);
}
