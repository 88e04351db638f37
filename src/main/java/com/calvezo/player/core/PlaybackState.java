package com.calvezo.player.core;

/**
 * <p/>
 * States for local and remote player
 */
public enum PlaybackState {

    /**
     * Idle, initial state.
     */
    IDLE,

    /**
     * Preparing media for playback.
     */
    PREPARING,

    /**
     * Prepared and ready for playback.
     */
    PREPARED,

    /**
     * Playing.
     */
    PLAYING,

    /**
     * Paused.
     */
    PAUSED,

    /**
     * Buffering.
     */
    BUFFERING,

    /**
     * Buffering after seek to.
     */
    SEEKING,

    /**
     * Playback completion.
     */
    COMPLETED,

    /**
     * Playback error. Player is in an error state.
     */
    ERROR;

    /**
     * Checks if state indicates that player was not prepared for playback.
     * @return true if in {@link PlaybackState#IDLE} state
     */
    public boolean isIdle() {
        return this == IDLE;
    }

    /**
     * Checks if state indicates that media is being prepared for playback.
     * @return true if in {@link PlaybackState#PREPARING} state
     */
    public boolean isPreparing() {
        return this == PREPARING;
    }

    /**
     * Checks if state indicates that media is prepared for playback.
     * @return true if in {@link PlaybackState#PREPARED} state or any later playback state
     */
    public boolean isPrepared() {
        // Excludes IDLE, PREPARING, COMPLETED and ERROR.
        return this == PREPARED || this == PLAYING || this == PAUSED || this == BUFFERING || this == SEEKING;
    }

    /**
     * Checks if state indicates that media is playing.
     * @return true if in {@link PlaybackState#PLAYING} state
     */
    public boolean isPlaying() {
        return this == PLAYING;
    }

    /**
     * Checks if state indicates that media is paused.
     * @return true if in {@link PlaybackState#PAUSED} state
     */
    public boolean isPaused() {
        return this == PAUSED;
    }

    /**
     * Checks if state indicates that media is buffering.
     * @return true if in {@link #BUFFERING} state
     */
    public boolean isBuffering() {
        return this == BUFFERING;
    }

    /**
     * Checks if state indicates that media is seeking.
     * @return true if in {@link #SEEKING} state
     */
    public boolean isSeeking() {
        return this == SEEKING;
    }

    /**
     * Checks if state indicates that playback was completed.
     * @return true if playback was completed
     */
    public boolean isCompleted() {
        return this == COMPLETED;
    }

    /**
     * Checks if state indicates that player is in an error state.
     * @return true if in {@link PlaybackState#ERROR} state
     */
    public boolean isError() {
        return this == ERROR;
    }

    /**
     * Checks if state indicates that player is inactive state(do nothing).
     * @return true if in {@link PlaybackState#IDLE} or  {@link PlaybackState#COMPLETED}  or  {@link PlaybackState#ERROR}  or {@link PlaybackState#PAUSED} state
     */
    public boolean isInactive() {
        // PAUSED counts as inactive even though it is also prepared.
        return this == IDLE || this == COMPLETED || this == ERROR || this == PAUSED;
    }

    /**
     * Checks if state indicates that player is busy state.
     */
    public boolean isBusy() {
        // The transitional states in which the player is waiting rather than playing.
        return isPreparing() || isBuffering() || isSeeking();
    }

    /**
     * Checks if the media can be stopped.
     */
    public boolean canStop() {
        // Any state from PREPARING through SEEKING can be stopped.
        return this != IDLE && this != ERROR && this != COMPLETED;
    }

}
